/*
 * Shows one recipe passed in as a JSON string extra and lets the user act on it. onCreate parses
 * the recipe, updateUI fills the fixed views, builds one checkbox row per ingredient and one
 * numbered row per instruction line, and wires the buttons that open the photo and nutrition
 * dialogs. Ingredient checkboxes add or remove entries in the app-wide shopping list and save it.
 * The menu toggles the recipe in favorites and shares it as plain text. The image enters and exits
 * either through platform shared-element transitions (Lollipop and later) or through a manual
 * scale and translate animation built from a location bundle in the intent.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeManager;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeModel;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Holds the parsed recipe and the views that several callbacks need; selectedRecipe is assigned
 * once in onCreate and every handler below reads it.
 */
public class RecipeDetailActivity extends AppCompatActivity {

    private Toolbar mTopBar;
    private RecipeModel selectedRecipe;
    /**
     * The saved list the screen was opened from; favButtonTapped uses it only to decide whether
     * the favorites list needs reloading.
     */
    private RecipeManager.Type type;
    /**
     * Location of the launching view, read from the intent only on the pre-Lollipop path; on newer
     * versions it is never assigned and stays null.
     */
    private Bundle mStartValues;
    /**
     * Starts as an empty bundle so it is non-null before prepareScene replaces it with the image's
     * measured location.
     */
    private Bundle mEndValues = new Bundle();
    private ImageView imageView;
    private TextView servingsTextView;
    /**
     * Appended to each transition name so the names carry this recipe's ID.
     */
    int selectedRecipeID;
    /**
     * One checkbox per ingredient, in ingredient order; it is created only when the recipe has an
     * ingredient list, otherwise it stays null.
     */
    private ArrayList<CheckBox> ingCheckBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);

        mTopBar = findViewById(R.id.topbar);
        setSupportActionBar(mTopBar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching screen must supply the KEY_ID and KEY_SELECTED_RECIPE_STRING extras.
        // KEY_TYPE may be absent, which leaves type null; it is only compared with Fav.
        type = (RecipeManager.Type) getIntent().getSerializableExtra(MyConstants.KEY_TYPE);
        selectedRecipeID = getIntent().getExtras().getInt(MyConstants.KEY_ID);
        // Parsed once here; all views, dialogs, the share text and the favorite toggle read this
        // object.
        selectedRecipe = RecipeModel.loadRecipeFromJsonString(getIntent().getExtras().getString(MyConstants.KEY_SELECTED_RECIPE_STRING));
        setTitle(selectedRecipe.name);

        // Must run before handleSharedElementTransition, because updateUI is what assigns the
        // imageView and servingsTextView fields that the transition code uses.
        updateUI();

        handleSharedElementTransition();


        // The banner is added only for users who are not subscribed.
        if (!MyApplication.getInstance().isSubscribed()){
            MyTools.showAdmobBannerInlayout(this, findViewById(R.id.bannerLayout));
        }
    }


    /**
     * Fills every static view from selectedRecipe and builds the ingredient and instruction rows
     * in code. It runs once per onCreate, so the rows are appended to their containers exactly
     * once.
     */
    private void updateUI() {

        // ================ icon ==================
        imageView = findViewById(R.id.imageView);
        // Icon names of three characters or fewer count as no icon, so the image keeps its layout
        // default and gets no click listener; for example "a.jpg" (5 chars) loads, while "" is
        // skipped.
        if (selectedRecipe.icon.length() > 3){
            String baseurl = "";
            // The site is compared case-insensitively; every site that is not allrecipes takes the
            // second thumbnail path.
            if (selectedRecipe.site.equalsIgnoreCase(MyConstants.sites.allrecipes)) {
                baseurl = "http://recipes.example/data/recipes/allrecipes/thumbs/";
            }
            else{ // cookpad
                baseurl = "http://recipes.example/data/recipes/cookpad/thumbs/";
            }
            final String iconurl = baseurl + selectedRecipe.icon;
            Picasso.get().load(iconurl).placeholder(R.drawable.ic_default).into(imageView);
            imageView.setClickable(true);
            // The tag stores the bare file name so the click handler can hand it to showImage,
            // which builds both the thumbnail and the full-size URL from it.
            imageView.setTag(selectedRecipe.icon);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImage((String)view.getTag());
                }
            });
        }

        // ============== times ============
        TextView prepTimeTextView = findViewById(R.id.prepTimeTextView);
        // Time values are shown exactly as stored, with no parsing or formatting.
        prepTimeTextView.setText(selectedRecipe.prep_time);

        TextView cookTimeTextView = findViewById(R.id.cookTimeTextView);
        cookTimeTextView.setText(selectedRecipe.cook_time);

        TextView totalTimeTextView = findViewById(R.id.totalTimeTextView);
        totalTimeTextView.setText(selectedRecipe.total_time);

        // ================ author ==================
        TextView authorTextView = findViewById(R.id.authorTextView);
        authorTextView.setText(getString(R.string.author) + " : " + selectedRecipe.author);

        // ================== description ==================
        TextView descriptionTextView = findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(selectedRecipe.description);

        // ================== servings ==================
        servingsTextView = findViewById(R.id.servingsTextView);
        // A servings value of zero or less shows blank text; 4 shows the servings label, a colon
        // and 4.
        if (selectedRecipe.servings > 0)
            servingsTextView.setText(getString(R.string.servings) + ":" + selectedRecipe.servings);
        else
            servingsTextView.setText("");

        // ========= ingredients ==========
        if (selectedRecipe.ingredients != null) {
            // add all to shopping cart
           final Button saveShoppinListButton = findViewById(R.id.addAllIngredientsButton);
            saveShoppinListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each ingredient is added with the recipe ID, name and servings, and every
                    // checkbox is set to checked so the rows match the list.
                    for (String ingredient: selectedRecipe.ingredients) {
                        MyApplication.getInstance().shoppingListManager.addToShoppingList(selectedRecipe.id, ingredient, selectedRecipe.name, selectedRecipe.servings);
                        for (CheckBox c :ingCheckBoxes) {
                            c.setChecked(true);
                        }
                    }
                    // One save covers every add made in the loop above.
                    MyApplication.getInstance().shoppingListManager.saveShoppingList();
                }
            });

           // Filled in the same order as selectedRecipe.ingredients while the rows are built.
           ingCheckBoxes = new ArrayList<CheckBox>();
           LinearLayout ingredientItemsLayout = findViewById(R.id.ingredientItemsLayout);
           for (String ingredientItem: selectedRecipe.ingredients) {
               LinearLayout itemLayout = new LinearLayout(this);
               itemLayout.setOrientation(LinearLayout.HORIZONTAL);
               LinearLayout.LayoutParams linearlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
               itemLayout.setLayoutParams(linearlayoutParam);

               // This single params object is shared by the checkbox and the text view of the row.
               LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

               CheckBox checkBox = new CheckBox(this);
               checkBox.setLayoutParams(wrapParam);
               checkBox.setPadding(5,5,5,5);
               // The ingredient text is stored on the view under a resource-ID key, and the click
               // listener reads it back from the view it receives.
               checkBox.setTag(R.id.my_ingredient_tag_id, ingredientItem);

               // The initial state comes from the current shopping list, matched by recipe ID and
               // ingredient text, so choices made earlier show as checked when the screen is
               // reopened.
               if (MyApplication.getInstance().shoppingListManager.isItemInShoppingList(selectedRecipe.id, ingredientItem))
                   checkBox.setChecked(true);
               else
                   checkBox.setChecked(false);

               checkBox.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // By the time onClick runs, the CheckBox has already toggled, so isChecked
                       // gives the new state: checked adds the item, unchecked removes it.
                       if (((CheckBox) view).isChecked()) {
                           String item = (String) view.getTag(R.id.my_ingredient_tag_id);
                           MyApplication.getInstance().shoppingListManager.addToShoppingList(selectedRecipe.id, item, selectedRecipe.name, selectedRecipe.servings);
                       }
                       else {
                           String item = (String) view.getTag(R.id.my_ingredient_tag_id);
                           MyApplication.getInstance().shoppingListManager.removeFromShoppigList(selectedRecipe.id, item);
                       }
                       // The list is saved after every single toggle, so each change is stored
                       // right away.
                       MyApplication.getInstance().shoppingListManager.saveShoppingList();
                   }
               });
               ingCheckBoxes.add(checkBox);

               TextView textView = new TextView(this);
               textView.setLayoutParams(wrapParam);
               textView.setPadding(5,5,5,5);
               textView.setText(ingredientItem);

               itemLayout.addView(checkBox);
               itemLayout.addView(textView);

               ingredientItemsLayout.addView(itemLayout);
           }
        }

        // ========= instructions ==========
        LinearLayout instructionItemsLayout = findViewById(R.id.instructionItemsLayout);
        int index = 0;
        // Each line of the instructions becomes one numbered row; "Mix\nBake" gives rows 1 "Mix"
        // and 2 "Bake". instructions must be non-null, and an empty string still yields one empty
        // row.
        String[] steps = selectedRecipe.instructions.split("\\n");
        while (index < steps.length){
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setLayoutParams(linearlayoutParam);

            LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView numberTextView = new TextView(this);
            numberTextView.setLayoutParams(wrapParam);
            numberTextView.setPadding(10,10,10,10);
            // Numbering is one-based, so steps[0] is shown as 1.
            numberTextView.setText((index + 1) + "");

            TextView stepTextView = new TextView(this);
            stepTextView.setLayoutParams(wrapParam);
            stepTextView.setPadding(10,10,10,10);
            stepTextView.setText(steps[index]);

            itemLayout.addView(numberTextView);
            itemLayout.addView(stepTextView);

            instructionItemsLayout.addView(itemLayout);
            index++;
        }

        // nutritionButtonLayout
        LinearLayout nutritionButtonLayout = findViewById(R.id.nutritionButtonLayout);
        // The layouts are made clickable so taps on the whole area reach the listener.
        nutritionButtonLayout.setClickable(true);
        nutritionButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nutritionButtonTapped();
            }
        });
        // morePhotosButtonLayout
        LinearLayout morePhotosButtonLayout = findViewById(R.id.morePhotosButtonLayout);
        morePhotosButtonLayout.setClickable(true);
        morePhotosButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePhotosButtonTapped();
            }
        });
    }

    /**
     * Shows the recipe's extra photos as a two-column grid in a full-screen dialog. other_images
     * is a comma-separated list of file names; values of three characters or fewer count as none
     * and show a toast instead.
     */
    private void morePhotosButtonTapped() {
        if (selectedRecipe.other_images != null && selectedRecipe.other_images.length() > 3 ) {
            // For example "a.jpg,b.jpg,c.jpg" splits into three names, which gives rows at i = 0
            // (a, b) and i = 2 (c only).
            String[] imageItems = selectedRecipe.other_images.split(",");

            LayoutInflater inflater = getLayoutInflater();
            LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_more_photots, null);
            TableLayout imagesTable = dialogLayout.findViewById(R.id.table);

            for (int i = 0; i < imageItems.length; i += 2) {

                View rowLayout = inflater.inflate(R.layout.dialog_more_photos_row, null);

                final String firstimagename = imageItems[i];
                // The thumbnail URL is the allrecipes thumbs path plus the name; the tag keeps
                // only the bare name for showImage.
                String firstimgurl = "http://recipes.example/data/recipes/allrecipes/thumbs/" + firstimagename;
                ImageView imageView1 = rowLayout.findViewById(R.id.imageview1);
                Picasso.get().load(firstimgurl).placeholder(R.drawable.ic_default).into(imageView1);
                imageView1.setClickable(true);
                imageView1.setTag(firstimagename);
                imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showImage((String)view.getTag());
                    }
                });

                // With an odd count the last row fills only its first image view and leaves the
                // second untouched.
                if ((i+1) < imageItems.length) {
                    final String secondimagename = imageItems[i + 1];
                    String secondimgurl = "http://recipes.example/data/recipes/allrecipes/thumbs/" + secondimagename;
                    ImageView imageView2 = rowLayout.findViewById(R.id.imageview2);
                    Picasso.get().load(secondimgurl).placeholder(R.drawable.ic_default).into(imageView2);
                    imageView2.setClickable(true);
                    imageView2.setTag(secondimagename);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showImage((String)view.getTag());
                        }
                    });
                }

                imagesTable.addView(rowLayout);
            }

            // The light theme makes the dialog fill the screen, and the content is added with
            // match-parent params.
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(dialogLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            dialog.setCancelable(true);
            dialog.show();

            // The cancel icon is looked up in the inflated layout, which is now the dialog's
            // content, so its listener closes this dialog.
            ImageView cancelImage = dialogLayout.findViewById(R.id.cancelImageView);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // do animation for display of option
            imagesTable.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            // Both animations start after show so they play as the dialog appears.
            cancelImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));

        }
        else {
            Toast.makeText(this, R.string.no_more_photos, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a tapped image in a transparent full-screen dialog. It first loads the thumbnail, and
     * only after that succeeds does it request the full-size image, using the thumbnail as
     * placeholder so the view never goes blank. Tapping the image dismisses the dialog. Any
     * exception thrown while building or showing the dialog is caught here.
     */
    private void showImage(String imgname) {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // The same site path as the icon: any site other than allrecipes uses the cookpad path.
            String site = selectedRecipe.site.equalsIgnoreCase(MyConstants.sites.allrecipes) ? MyConstants.sites.allrecipes : MyConstants.sites.cookpad;
            String loMedImgUrl = "http://recipes.example/data/recipes/" + site + "/thumbs/" + imgname;
            final String hiMedImgUrl = "http://recipes.example/data/recipes/" + site + "/full/" + imgname;

            final ImageView imageView = new ImageView(this);
            // If the thumbnail fails, onError does nothing, so the full-size image is never
            // requested and the view stays empty.
            Picasso.get().load(loMedImgUrl).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The current drawable is the loaded thumbnail, so it stays visible until the
                    // full image replaces it.
                    Picasso.get().load(hiMedImgUrl).placeholder(imageView.getDrawable()).into(imageView);
                }

                @Override
                public void onError(Exception e) {
                }
            });
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Lists nutrients in a dialog table. Each entry is split on " > " into name and amount: "Fat >
     * 10g" shows "Fat" and "10g", while an entry without the separator shows only its name. A null
     * or empty array shows a toast instead.
     */
    private void nutritionButtonTapped(){
        if (selectedRecipe.nutrients != null && selectedRecipe.nutrients.length != 0) {
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_nutrition, null);

            TableLayout nutritionTable = dialogLayout.findViewById(R.id.table);
            for (String nutrient : selectedRecipe.nutrients) {
                String[] array = nutrient.split(" > ");

                View nutritionItemLayout = inflater.inflate(R.layout.dialog_nutrition_row, null);
                TextView itemTextView = nutritionItemLayout.findViewById(R.id.itemTextView);
                itemTextView.setText(array[0]);
                if (array.length > 1) {
                    TextView quantityTextView = nutritionItemLayout.findViewById(R.id.quantityTextView);
                    quantityTextView.setText(array[1]);
                }
                nutritionTable.addView(nutritionItemLayout);
            }

            // This dialog uses the default dialog theme, unlike the full-screen light theme of the
            // photo dialogs.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogLayout);
            dialog.setCancelable(true);
            dialog.show();

            ImageView cancelImage = dialogLayout.findViewById(R.id.cancelImageView);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // do animation for display of option
            nutritionTable.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            cancelImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
        }
        else {
            Toast.makeText(this, R.string.no_nutrition_information, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the first menu item's icon to match the favorite state, which relies on the favorite
     * entry being at position 0 of the menu resource. Any exception leaves the icon the resource
     * defines.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recipe_detail, menu);

        try {
            MenuItem item = menu.getItem(0);
            if (MyApplication.getInstance().recipeManager.isRecipeInSaved(RecipeManager.Type.Fav, selectedRecipe)) {
                item.setIcon(R.drawable.ic_favorite_minus);
            } else {
                item.setIcon(R.drawable.ic_favorite_plus);
            }
        }
        catch (Exception e){}

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handled IDs return true to consume the event; anything else goes to the superclass.
        switch(id){
            case R.id.fav:
                favButtonTapped(item);
                return true;
            case R.id.share:
                shareButtonTapped();
                return true;
            case android.R.id.home:
                // Lollipop and later reverse the shared-element transition; older versions finish
                // and run the manual exit animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    supportFinishAfterTransition();
                } else {
                    finish();
                    runExitAnimation();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a plain-text summary of the recipe (name, description, ingredients one per line,
     * numbered steps, store link) and opens the system chooser with an ACTION_SEND intent.
     */
    private void shareButtonTapped(){
        String mailSubject = "RecipeModel from " + getString(R.string.app_name);
        String msg = "recipe name: " + selectedRecipe.name + "\n\n";
        msg += "overview:" + "\n" + selectedRecipe.description + "\n\n";

        msg += "ingredients:" + "\n";
        // With a null ingredient list the heading is still written, with nothing under it.
        if (selectedRecipe.ingredients != null)
            for (String string : selectedRecipe.ingredients) {
                msg += "\n" + string;
            }

        msg += "\n\ninstructions:" + "\n";
        // The steps are numbered the same way as on screen: "Mix\nBake" becomes "1. Mix" and "2.
        // Bake".
        String[] steps = selectedRecipe.instructions.split("\\n");
        int index = 0;
        while (index < steps.length){
            msg += "\n" + (index + 1) + ". " + steps[index];
            index++;
        }

        msg += "\n\nfor more recipes install:";
        // The store link is built from this app's package name.
        msg += "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(intent, "Share Using:"));
    }

    /**
     * Toggles the recipe in favorites, swaps the menu icon to match, shows a toast and saves
     * favorites after either branch.
     */
    private void favButtonTapped(MenuItem item){
        String text = "";

        // check if in fav
        if (MyApplication.getInstance().recipeManager.isRecipeInSaved(RecipeManager.Type.Fav, selectedRecipe))
        {
            MyApplication.getInstance().recipeManager.removeFromType(RecipeManager.Type.Fav, selectedRecipe);
            item.setIcon(R.drawable.ic_favorite_plus);

            // update list in fav
            if (type ==  RecipeManager.Type.Fav) {
                // Only a screen opened from the favorites list reloads that list, so the removed
                // recipe disappears from it.
                MainActivity.getInstance().favListFragment.reloadFavItems();
            }

            text = "recipe removed from favorites";
        }
        else{
            MyApplication.getInstance().recipeManager.addToType(RecipeManager.Type.Fav, selectedRecipe);
            item.setIcon(R.drawable.ic_favorite_minus);
            text = "recipe addes to your favorites";
        }

        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        // The toast sits at the top right, offset down by the action bar height so it shows just
        // below the bar.
        toast.setGravity(Gravity.TOP|Gravity.RIGHT, 0, MyTools.getActionBarHeight(this));
        toast.show();

        // Saving after both branches stores adds and removals alike.
        MyApplication.getInstance().recipeManager.saveFavorites();
    }

    /**
     * Lollipop and later only need matching transition names; older versions set up the manual
     * enter animation.
     */
    private void handleSharedElementTransition(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each name is a shared prefix constant plus the recipe ID.
            imageView.setTransitionName(MyConstants.transition_name_icon + selectedRecipeID);
            if (mTopBar != null)
                mTopBar.setTransitionName(MyConstants.transition_name_title + selectedRecipeID);
            servingsTextView.setTransitionName(MyConstants.transition_name_servings + selectedRecipeID);
        }
        else {
            mStartValues = getIntent().getBundleExtra(MyConstants.VIEW_INFO_EXTRA);

            // The pre-draw listener waits until layout has finished so the image's final location
            // can be measured. It removes itself first so it runs only once, and returning true
            // lets the frame draw.
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    prepareScene();
                    runEnterAnimation();

                    return true;
                }
            });
        }
    }

    /**
     * Measures the image's laid-out location into mEndValues, then applies the scale and
     * translation offsets that MyTools derives from the start and end bundles. The image therefore
     * starts at the launching view's place and size before the enter animation.
     */
    private void prepareScene(){
        mEndValues = MyTools.captureViewLocation(imageView);

        float startScaleX = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_w);
        float startScaleY = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_h);

        int startTransX = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_x);
        int startTransY = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_y);

        imageView.setScaleX(startScaleX);
        imageView.setScaleY(startScaleY);
        imageView.setTranslationX(startTransX);
        imageView.setTranslationY(startTransY);

    }

    /**
     * Animates from the offsets set by prepareScene back to scale 1 and translation 0, which is
     * the image's own laid-out position.
     */
    private void runEnterAnimation(){
        imageView.setVisibility(View.VISIBLE);

        imageView.animate().setDuration(MyConstants.DEFAULT_DURATION)
                .setInterpolator(MyConstants.DEFAULT_INTERPOLATOR)
                .scaleX(1).scaleY(1)
                .translationX(0).translationY(0)
                .start();
    }

    /**
     * Recomputes the same offsets used by prepareScene and animates toward them, so the image
     * returns to where it started. The end action finishes the activity and passes 0, 0 to
     * overridePendingTransition to turn off the default window animation.
     */
    private void runExitAnimation(){
        float endScaleX = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_w);
        float endScaleY = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_h);
        int endTranslationX = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_x);
        int endTranslationY = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_y);

        imageView.animate().setDuration(MyConstants.DEFAULT_DURATION)
                .setInterpolator(MyConstants.DEFAULT_INTERPOLATOR)
                .scaleX(endScaleX).scaleY(endScaleY)
                .translationX(endTranslationX).translationY(endTranslationY)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    /**
     * Same version split as the home button: a platform reverse transition on Lollipop and later,
     * the manual exit animation before that. super.onBackPressed is then called in both cases.
     */
    @Override
    public void onBackPressed(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        }
        else
            runExitAnimation();

        super.onBackPressed();
    }
}
