/*
 * Feeds category cards into a RecyclerView and filters them by name. The items list is rebuilt
 * from the recipe manager's categories in the constructor and from filter results in
 * publishResults; all entries are CategoryModel objects shown with one view type. Tapping a card
 * shows a progress dialog, sets the current category on a background thread, then on the UI thread
 * opens the recipe list activity, with a shared-element transition on Lollipop and later or the
 * view's captured location otherwise. Filtering matches category names case-insensitively and sets
 * the action bar title to show the active filter.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.CategoriesFragment;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeListActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.CategoryModel;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    /**
     * The single view type; getItemViewType returns it for every position.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;

    private static final String TAG = CategoriesAdapter.class.getSimpleName();

    /**
     * Each thumbnail URL is this root followed by the category's caticon value.
     */
    private static final String CATEGORY_THUMBS_ROOT_URL = "http://recipes-media.example/data/recipes/allrecipes/thumbs/";

    private int layoutResourceId;

    private ArrayList<Object> items;

    private AppCompatActivity myActivityContext;

    /**
     * Shared by all holders: assigned when a card is tapped and dismissed from the UI-thread
     * callback that opens the recipe list.
     */
    private ProgressDialog progress;

    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ValueFilter valueFilter;

    public CategoriesAdapter(AppCompatActivity activityContext, int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
        myActivityContext = activityContext;
        ArrayList<CategoryModel> categories = MyApplication.getInstance().recipeManager.categories;
        restartItemsFrom(categories);
    }

    /**
     * Copies the categories into a new list, so later changes to the passed list are not seen;
     * callers must call notifyDataSetChanged themselves, as publishResults does.
     */
    public void restartItemsFrom(ArrayList<CategoryModel> categories) {
        items = new ArrayList<Object>();
        items.addAll(categories);
    }

    @Override
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResourceId, viewGroup,
                false);
        // Cards take the fragment's static thumbsWidth with a 2:1 shape; a width of 400 gives a
        // height of 200.
        view.setLayoutParams(new FrameLayout.LayoutParams(CategoriesFragment.thumbsWidth, (int) (CategoriesFragment.thumbsWidth*0.5)));
        // The margins go onto the params just assigned, which are set again so the view lays out
        // with them.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        layoutParams.setMargins(10,10,10,10);
        view.setLayoutParams(layoutParams);

        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            MenuItemViewHolder holder = (MenuItemViewHolder) viewHolder;

            CategoryModel category = (CategoryModel) items.get(position);

            // The same thumbnail URL is loaded into all three image views, each showing the
            // default drawable until its image arrives.
            Picasso.get().load(CATEGORY_THUMBS_ROOT_URL + category.caticon).placeholder(R.drawable.ic_default).into(holder.imageView1);
            Picasso.get().load(CATEGORY_THUMBS_ROOT_URL + category.caticon).placeholder(R.drawable.ic_default).into(holder.imageView2);
            Picasso.get().load(CATEGORY_THUMBS_ROOT_URL + category.caticon).placeholder(R.drawable.ic_default).into(holder.imageView3);

            holder.titleTextView.setText(category.cat_name);
            // Prefixing an empty string turns the int count into text; passing the int itself to
            // setText would be read as a string resource id.
            holder.totalRecipesTextView.setText(""+category.cat_recipes_count);

            // The click path reads the category from here, so it must be set on every bind.
            holder.category = category;

        } catch (Exception e) {
            // A failed bind is only logged with its position, leaving the holder's views as they
            // stood before the failure.
            Log.e(TAG, "position = " + position + "\n and Error is: " + e.getMessage());
        }
    }
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        TextView titleTextView;
        TextView totalRecipesTextView;
        Button amazonLinkButton;
        public CategoryModel category;
        /**
         * Remembered so the no-argument showRecipeList can replay the last tap on the same view.
         */
        View lastViewTapped;

        MenuItemViewHolder(View view) {
            super(view);

            imageView1 = view.findViewById(R.id.imageview1);
            imageView2 = view.findViewById(R.id.imageview2);
            imageView3 = view.findViewById(R.id.imageview3);
            titleTextView = view.findViewById(R.id.title_text_view);
            totalRecipesTextView = view.findViewById(R.id.totalRecipesTextView);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Bumps a counter kept on the main activity on each card tap, before opening the list.
            MainActivity.getInstance().counterForInterstitial++;
            lastViewTapped = view;
            showRecipeList(view);
        }

        public void showRecipeList(){
            showRecipeList(lastViewTapped);
        }
        public void showRecipeList(final View view ) {
            // Indeterminate dialog whose title carries the count, so a category of 12 recipes
            // shows "loading 12 recipes".
            progress = ProgressDialog.show(myActivityContext, "loading "+category.cat_recipes_count+" recipes",
                    "please wait...", true);
            new Thread(new Runnable() {
                public void run() {
                    // The current category is set off the UI thread; the activity is started only
                    // after this call returns, through runOnUiThread.
                    MyApplication.getInstance().recipeManager.setCurrentCategory(category);

                    myActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Dismissing comes first, so a failure while starting the activity
                                // still leaves the dialog closed.
                                progress.dismiss();

                                Intent intent = new Intent(myActivityContext, RecipeListActivity.class);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                {
                                    // Joining a constant prefix with the category number gives
                                    // each category's card its own transition name.
                                    String transitionName = MyConstants.transition_name_category + category.cat_number;
                                    view.setTransitionName(transitionName);
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(myActivityContext, view, transitionName);
                                    myActivityContext.startActivity(intent, options.toBundle());

                                }
                                else
                                {
                                    // No shared-element transitions here: pass the view's location instead
                                    intent.putExtra(MyConstants.VIEW_INFO_EXTRA, MyTools.captureViewLocation(view));

                                    myActivityContext.startActivity(intent);
                                    // Passing 0, 0 turns off the default window animation for this
                                    // activity start.
                                    myActivityContext.overridePendingTransition(0, 0);
                                }
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }

                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public Filter getFilter()
    {
        if(valueFilter==null) {valueFilter=new ValueFilter();}
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        /**
         * Holds the last constraint as text, or null when none was given; written on the filter's
         * worker thread.
         */
        public String filterText;
        //Invoked in a worker thread to filter the data according to the
        //constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            filterText = constraint != null ? constraint.toString() : null;
            FilterResults results = new FilterResults();
            ArrayList<CategoryModel> categories = MyApplication.getInstance().recipeManager.categories;
            // A null or empty constraint returns the manager's full category list itself;
            // otherwise both sides are upper-cased before the contains test, so "beef" matches
            // "Ground Beef".
            if(constraint != null && constraint.length()>0)
            {

                ArrayList<CategoryModel>arrayList= new ArrayList<>();
                for(int i=0;i<categories.size();i++)
                {
                    CategoryModel category = categories.get(i);

                    if(category.cat_name.toUpperCase().contains(constraint.toString().toUpperCase()))
                    {
                        arrayList.add(category);
                    }

                }

                results.count=arrayList.size();
                results.values=arrayList;
            }
            else
            {
                results.count=categories.size();
                results.values=categories;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the
        //user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // performFiltering always puts an ArrayList of CategoryModel here, which
            // restartItemsFrom copies before the full redraw.
            restartItemsFrom((ArrayList) results.values);
            notifyDataSetChanged();
            if(constraint!=null && constraint.length()>0)
            {
                // The title shows the active filter, such as "Filter(beef)"; an empty or null
                // constraint restores the app name.
                myActivityContext.getSupportActionBar().setTitle("Filter("+constraint+")");
            }
            else myActivityContext.getSupportActionBar().setTitle(myActivityContext.getString(R.string.app_name));
        }
    }
}
