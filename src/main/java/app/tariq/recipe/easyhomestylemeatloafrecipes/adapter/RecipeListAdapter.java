/*
 * Feeds a RecyclerView with recipe cards taken from the shared recipe manager, picking favourites,
 * new recipes or the current category by list type. For unsubscribed users of the normal list it
 * caps the category at a free limit and appends a premium button as the last item. Tapping a card,
 * or jumping to a recipe by id, stores the chosen view holder in shared state and fetches the full
 * recipe JSON through Volley, tagged with the recipe id. On success it opens the detail screen
 * with shared-element transitions from that card. Search text runs through a Filter that rebuilds
 * the items from the same source list and retitles the action bar, and onStop cancels the fetch
 * for the last selected recipe.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.PremiumActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeDetailActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeListActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeListFragment;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeManager;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeModel;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.Alerts;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
    /**
     * The two view types decide whether a position is inflated as a recipe card or as a container
     * that hosts the premium Button.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int PREMIUM_BUTTON_VIEW_TYPE = 1;
    /**
     * Unsubscribed users of a normal list see at most this many recipes: a 250-recipe category
     * shows its first 100, while a 40-recipe one shows all 40.
     */
    private final int freeRecipesLimit = 100;
    private RecipeManager.Type type = RecipeManager.Type.Normal;
    private AppCompatActivity myActivityContext;
    /**
     * Holds RecipeModel objects, optionally followed by one Button as the final element, so
     * readers must check the element type before casting.
     */
    private ArrayList<Object> items;
    private ValueFilter valueFilter;
    private RecyclerView recyclerView;
    private int layoutResourceId;
    private static final String TAG = "RecipeListAdapter";
    /**
     * Shared by click handling, jump-by-id, downloadRecipe, showDetailActivityWith and onStop;
     * downloadRecipe dereferences it, so it must be set before that call.
     */
    MenuItemViewHolder selectedViewHolder;

    public RecipeListAdapter(AppCompatActivity myActivityContext, int layoutResourceId, RecipeManager.Type type, RecyclerView recyclerView){
        super();
        this.layoutResourceId = layoutResourceId;
        this.myActivityContext = myActivityContext;
        this.type = type;
        this.recyclerView = recyclerView;
        // Builds the item list in the constructor so getItemCount is valid before the first layout
        // pass.
        restartItemsFrom(getOriginalList());
    }

    /**
     * Fav and New return the manager's own lists. Normal returns the category list itself for
     * subscribers, and otherwise a new list holding the first min(size, 100) recipes.
     */
    private ArrayList<RecipeModel> getOriginalList() {
        ArrayList<RecipeModel> originalList;
        if (type == RecipeManager.Type.Fav) {
            originalList = MyApplication.getInstance().recipeManager.favRecipeList;
        }else if (type == RecipeManager.Type.New){
            originalList = MyApplication.getInstance().recipeManager.newRecipeList;
        } else {
            ArrayList<RecipeModel> fullList = MyApplication.getInstance().recipeManager.getCurrentCategory().recipes;
            if (MyApplication.getInstance().isSubscribed())//subscribed
                originalList = fullList;
            else {
                originalList = new ArrayList<>();
                // Copying the subList into a new list keeps the truncated view independent of the
                // category's backing list.
                originalList.addAll(fullList.subList(0, Math.min(fullList.size(), freeRecipesLimit)));
            }
        }
        return originalList;
    }

    /**
     * Always copies into a fresh list, so filtering and the added button never alter the manager's
     * lists.
     */
    private void restartItemsFrom(ArrayList<RecipeModel> originalList) {
        items = new ArrayList<>();
        items.addAll(originalList);
        //if not premium add premium button
        if (!MyApplication.getInstance().isSubscribed())
            if (type == RecipeManager.Type.Normal)
                addPremiumButton();
    }

    /**
     * Creates a new Button each call and stores it as a data item; onBindViewHolder later places
     * it inside the container card.
     */
    public void addPremiumButton() {
        Button premiumButton = new Button(myActivityContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,10,20,10);
        premiumButton.setLayoutParams(layoutParams);
        premiumButton.setBackgroundColor(myActivityContext.getResources().getColor(R.color.normalGreen));
        premiumButton.setText(R.string.go_premium_for_more_recipes);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myActivityContext, PremiumActivity.class);
                myActivityContext.startActivity(intent);
            }
        });
        // Appended last because getItemViewType identifies the button purely by being at the final
        // position.
        items.add(premiumButton);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public int getItemViewType(int position) {
        if (MyApplication.getInstance().isSubscribed())
            return MENU_ITEM_VIEW_TYPE;
        else {
            if (position == items.size()-1) {
                if (type == RecipeManager.Type.Normal) {
                    return PREMIUM_BUTTON_VIEW_TYPE;
                }
            }
        }
        return MENU_ITEM_VIEW_TYPE;
    }
    public Object getItem(int position) {
        return items.get(position);
    }
    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Recipe cards get a fixed size from the fragment's thumbnail width at a 4:5 ratio, so a
        // width of 200 gives a height of 250.
        if (viewType != PREMIUM_BUTTON_VIEW_TYPE) {
            //Inflate your layout and pass it to view holder
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
            int thumbsWidth = RecipeListFragment.thumbsWidth;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(thumbsWidth, (int) (thumbsWidth *1.25));
            layoutParams.setMargins(10, 10, 10, 10);
            v.setLayoutParams(layoutParams);
            viewHolder = new MenuItemViewHolder(v);
        } else {
            // The button row inflates an empty card whose content is filled in at bind time.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_cardview, parent, false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(30, 10, 30, 10);
            v.setLayoutParams(layoutParams);
            viewHolder = new PremiumButtonViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Recomputes the view type rather than checking the holder class; any exception, such as a
        // cast mismatch, is only logged with its position and the bind is abandoned.
        int viewType = getItemViewType(position);
        try {
            if (viewType != PREMIUM_BUTTON_VIEW_TYPE) {
                MenuItemViewHolder holder = (MenuItemViewHolder) viewHolder;
                //convert returned items to RecipeModel
                RecipeModel recipe = (RecipeModel) items.get(position);
                // The thumbnail URL is the fixed thumbs path plus recipe.icon, and Picasso shows
                // the default drawable until the image loads.
                String url = "http://recipes-host.example/data/recipes/allrecipes/thumbs/" + recipe.icon;
                Picasso.get().load(url).placeholder(R.drawable.ic_default).into(holder.imageView);
                holder.titleTextView.setText(recipe.name);
                holder.servingsTextView.setText(myActivityContext.getString(R.string.servings) + ":" + recipe.servings);
                // The bound recipe is what onClick and downloadRecipe read to find the id to
                // fetch.
                holder.recipe = recipe;
            } else {
                PremiumButtonViewHolder buttonViewHolder = (PremiumButtonViewHolder) viewHolder;
                ViewGroup cardView = (ViewGroup) buttonViewHolder.itemView;
                // The same Button instance may move between recycled container cards. A view can
                // have only one parent, so it is detached from its old parent first, or addView
                // would throw IllegalStateException.
                Button premiumButton = (Button) items.get(position);
                //first remove anything if any
                if (cardView.getChildCount() > 0)
                    cardView.removeAllViews();
                //remove from parent first
                if (premiumButton.getParent() != null)
                    ((ViewGroup) premiumButton.getParent()).removeView(premiumButton);
                cardView.addView(premiumButton);
            }
        } catch (Exception e){
            Log.e(TAG, "position = " + position + "\n and Error is: " + e.getMessage() );
        }
    }

    /**
     * Public entry point used to open a recipe by id without a tap, reusing the same
     * selection-and-download path.
     */
    public void jumpToRecipeWithID(int keyId) {
        selectViewHolderWithIDAndJump(keyId);
    }

    private void selectViewHolderWithIDAndJump(int keyId) {
        // Returns -1 when the id is not among the current items, for example when it is filtered
        // out or beyond the free limit, and then nothing happens.
        final int position = getAdapterPositionOfItemWithID(keyId);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            // Returns null when the target row has not been laid out yet, which is usual right
            // after scrolling to a distant position.
            RecyclerView.ViewHolder selectedVH = recyclerView.findViewHolderForAdapterPosition(position);
            if (selectedVH == null) {
                // The scroll is laid out after this returns: look again once it has been.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder selectedVH = recyclerView.findViewHolderForAdapterPosition(position);
                        // The instanceof check also rejects null, so a row that is still missing
                        // after layout is silently skipped.
                        if (selectedVH instanceof RecipeListAdapter.MenuItemViewHolder) {
                            selectedViewHolder = (RecipeListAdapter.MenuItemViewHolder) selectedVH;
                            downloadRecipe();
                        }
                    }
                });
            }
            // Runs only when the holder was found immediately, so the posted runnable and this
            // branch never both download.
            if (selectedVH != null)
                if (selectedVH instanceof RecipeListAdapter.MenuItemViewHolder) {
                    selectedViewHolder = (RecipeListAdapter.MenuItemViewHolder) selectedVH;
                    downloadRecipe();
                }
        }
    }

    /**
     * A linear scan that skips the Button and returns the first match, so with duplicate ids the
     * earliest position wins.
     */
    private int getAdapterPositionOfItemWithID(int recipeID) {
        int position = -1;
        for (int i=0; i< items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof RecipeModel) {
                if (((RecipeModel) object).id == recipeID) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Declared as an inner class so its click handler can write the adapter's selectedViewHolder
     * and read type and the activity.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView servingsTextView, titleTextView;
        public ImageView imageView;
        public ProgressBar progressBar;
        public RecipeModel recipe;
        MenuItemViewHolder(View itemView) {
            //Define your view holder's parts here
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            servingsTextView = itemView.findViewById(R.id.servingsTextView);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sets the shared selection before downloading. Favourites bump MainActivity's
            // interstitial counter and normal lists bump RecipeListActivity's, with any exception
            // there ignored; New lists increment no counter.
            selectedViewHolder = this;
            if (type == RecipeManager.Type.Fav)
                MainActivity.getInstance().counterForInterstitial++;
            else if (type == RecipeManager.Type.Normal)
                if ((myActivityContext instanceof RecipeListActivity)) {
                    try {
                        ((RecipeListActivity) myActivityContext).incrementCounterForInterstitial();
                    } catch (Exception ignored){
                    }
                }
            downloadRecipe();
        }
    }

    /**
     * Holds only the container card; its content is the Button added at bind time.
     */
    public class PremiumButtonViewHolder extends RecyclerView.ViewHolder{

        PremiumButtonViewHolder(View premiumButton) {
            super(premiumButton);
        }
    }

    /**
     * Reads the id from selectedViewHolder at call time, shows that card's spinner and queues a
     * GET tagged with the id string, which is the tag onStop uses to cancel it.
     */
    private void downloadRecipe() {
        // the answer belongs to the item tapped now, even if another is tapped before it comes
        final MenuItemViewHolder holder = selectedViewHolder;
        final int selectedRecipeID = selectedViewHolder.recipe.id;
        selectedViewHolder.progressBar.setVisibility(View.VISIBLE);
        String url = "http://recipes-host.example/apiutils/recipes/get_recipe.php?id=" + selectedRecipeID + "&site=" + MyConstants.sites.allrecipes;
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hiding the spinner is posted through runOnUiThread on the holder captured when
                // the request was made.
                myActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
                // Restores the selection to the captured holder so the transition starts from the
                // card whose recipe was actually loaded.
                selectedViewHolder = holder;
                // The whole JSON response travels to the detail screen as a string extra, together
                // with the id and the list type.
                showDetailActivityWith(selectedRecipeID, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                myActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
                try {
                    // Only timeout and no-connection errors show a dialog with a retry; every
                    // error, including other kinds, is logged.
                    if (error instanceof TimeoutError) {
                        Alerts.timeoutErrorAlert(myActivityContext, onClickTryAgain);
                    } else if (error instanceof NoConnectionError){
                        Alerts.internetConnectionErrorAlert(myActivityContext, onClickTryAgain);
                    }
                    Log.e("Response_Error", error.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Access the RequestQueue through your singleton class.
        MyApplication.getInstance().addToRequestQueue(jsObjRequest, ""+ selectedRecipeID);
    }

    /**
     * Retry calls downloadRecipe again, which fetches whatever selectedViewHolder holds when the
     * dialog button is pressed.
     */
    private DialogInterface.OnClickListener onClickTryAgain = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            downloadRecipe();
        }
    };

    /**
     * On Lollipop and above it tags the icon, title and servings views with names made of a prefix
     * plus the id, such as the icon prefix followed by 42, so the detail screen must use the same
     * names. Older versions instead pass the icon's captured screen location and disable the
     * default window animation.
     */
    public void showDetailActivityWith(int keyId, String recipeToGo){
        Intent intent = new Intent(myActivityContext, RecipeDetailActivity.class);
        intent.putExtra(MyConstants.KEY_ID, keyId);
        intent.putExtra(MyConstants.KEY_TYPE, type);
        intent.putExtra(MyConstants.KEY_SELECTED_RECIPE_STRING, recipeToGo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String iconTransitionName = MyConstants.transition_name_icon + keyId;
            selectedViewHolder.imageView.setTransitionName(iconTransitionName);
            // element2 - you can add here other view elements (must have unique names)
            String titleTransitionName = MyConstants.transition_name_title + keyId;
            selectedViewHolder.titleTextView.setTransitionName(titleTransitionName);

            String servingsTextViewName = MyConstants.transition_name_servings + keyId;
            selectedViewHolder.servingsTextView.setTransitionName(servingsTextViewName);

            Pair<View, String> iconPair = Pair.create(selectedViewHolder.imageView, iconTransitionName);
            Pair<View, String> titlePair = Pair.create(selectedViewHolder.titleTextView, titleTransitionName);
            Pair<View, String> serPair = Pair.create(selectedViewHolder.servingsTextView, servingsTextViewName);

            ActivityOptionsCompat options2 = ActivityOptionsCompat.makeSceneTransitionAnimation(myActivityContext, iconPair, titlePair, serPair);

            myActivityContext.startActivity(intent, options2.toBundle());
        }
        else {
            Bundle viewInfoBundle = MyTools.captureViewLocation(selectedViewHolder.imageView);
            intent.putExtra(MyConstants.VIEW_INFO_EXTRA, viewInfoBundle);
            myActivityContext.startActivity(intent);
            myActivityContext.overridePendingTransition(0,0);
        }
    }

    /**
     * Cancels only the request for the most recently selected recipe, matched by its id tag.
     */
    public void onStop() {
        if (selectedViewHolder != null && selectedViewHolder.recipe != null)
            MyApplication.getInstance().cancelPendingRequests(""+ selectedViewHolder.recipe.id);
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every search.
        if (valueFilter == null)
            valueFilter = new ValueFilter();
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        private String filterText;

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering (CharSequence constraint){
            filterText = constraint.toString();
            FilterResults results = new FilterResults();
            // Always filters the source list rather than the current items, so widening the search
            // text after narrowing it brings recipes back; the premium button is never part of
            // this list.
            ArrayList<RecipeModel> originalList = getOriginalList();
            // constraint is the search text
            if (constraint != null && constraint.length() > 0) {
                ArrayList<RecipeModel> filterList = new ArrayList<>();
                for (int i = 0; i < originalList.size(); i++) {
                    // Matches case-insensitive substrings, so "loaf" matches "Classic Meatloaf".
                    if (originalList.get(i).name.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // add to viewable list since it matches the search
                        filterList.add(originalList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = originalList.size();
                // Empty search text yields the whole source list, which resets the view.
                results.values = originalList;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults (CharSequence constraint, FilterResults results){
            // Rebuilding through restartItemsFrom re-appends the premium button for unsubscribed
            // normal lists before the full refresh.
            restartItemsFrom((ArrayList<RecipeModel>)results.values);
            notifyDataSetChanged();
            String title;
            if (type == RecipeManager.Type.Fav)
                title = myActivityContext.getString(R.string.nav_item_favorites);
            else title = MyApplication.getInstance().recipeManager.getCurrentCategory().cat_name;
            // A non-empty search appends a marker to the title, for example
            // "Beef_filtered(onion)"; otherwise the plain title is restored.
            if (constraint != null && constraint.length() > 0)
                myActivityContext.getSupportActionBar().setTitle(title + "_filtered(" + constraint + ")");
            else myActivityContext.getSupportActionBar().setTitle(title);
        }
    }
}
