/*
 * Builds the shopping-list screen by hand from the application-wide shopping list. onCreateView
 * inflates the layout, wires the search button to open a web store search for the typed text, then
 * calls createView. createView adds one vertical block per recipe to rootLayout: a header row with
 * a delete button, the recipe name and servings, a divider, one row per text item, and a closing
 * divider. Click handlers read recipe ids and items back from view tags, change the shared
 * shoppingListManager, then remove or restyle only the affected views instead of rebuilding the
 * screen. onPause writes the list out through saveShoppingList.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.ShoppingListItem;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.ShoppingListTextItem;

import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShoppingListFragment extends Fragment
{
    private Button searchButton;
    private EditText searchEditText;
    /**
     * Set in onCreateView; createView finds rootLayout through it, so createView must run only
     * after inflation has assigned it.
     */
    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_shopping_list, container, false);

        // The long-press handler on item rows also writes into this field, so long-pressing an
        // item fills in a search for it.
        searchEditText = rootView.findViewById(R.id.searchEditText);
        searchButton = rootView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                String url = null;
                try {
                    // The typed text is lowercased and then URL-encoded as UTF-8, so "Ground Beef"
                    // becomes "ground+beef" in the k query parameter.
                    url = "https://www.amazon.com/s?tag=YOUR_ASSOCIATE_TAG&k="+ URLEncoder.encode(searchEditText.getText().toString().toLowerCase(),"UTF-8");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this path is not
                    // expected to run; if it did, no activity would be started.
                    e.printStackTrace();
                }
            }
        });

        // Item views are built into the freshly inflated rootView before it is returned to the
        // fragment manager.
        createView();
        return rootView;
    }
    /**
     * Appends views for every recipe in the shared shopping list to rootLayout; it never clears
     * rootLayout first, so calling it twice on the same rootView would show each block twice.
     */
    public void createView()
    {
        // The hosting activity serves as the context for creating views and for reading strings,
        // styles and colours.
        Context context = getActivity();
        final LinearLayout rootLayout = rootView.findViewById(R.id.rootLayout);

        for(ShoppingListItem shoppingListItem : MyApplication.getInstance().shoppingListManager.shoppingList)
        {
            // Declared final so both delete handlers can reach it: the recipe delete removes this
            // whole block, the item delete removes rows from it.
            final LinearLayout shopingListItemLayout = new LinearLayout(context);
            shopingListItemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            shopingListItemLayout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout headerLayout = new RelativeLayout(context);
            headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ImageButton deleteButton = new ImageButton(context);
            // Sizes, margins and padding here are raw pixels, not dp, so the 30 by 30 button's
            // on-screen size changes with screen density.
            RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(30, 30);
            deleteButtonParams.setMargins(10, 10, 10, 10);
            deleteButton.setLayoutParams(deleteButtonParams);
            deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
            deleteButton.setPadding(2,2,2,2);

            deleteButton.setImageResource(R.drawable.cross);

            // The recipe id is stored as a tag under a resource-id key so the click handler reads
            // it from the clicked view rather than from the loop variable.
            deleteButton.setTag(R.id.my_shopping_item_recipe_id,shoppingListItem.recipe_id);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int recipeID = (int)v.getTag(R.id.my_shopping_item_recipe_id);
                    // The recipe is removed from the manager first, then its block is dropped from
                    // rootLayout, so the screen matches the data without rebuilding.
                    MyApplication.getInstance().shoppingListManager.removeFromShoppigList(recipeID);
                    rootLayout.removeView(shopingListItemLayout);
                }
            });
            // The name view places itself RIGHT_OF this id; each header is its own RelativeLayout,
            // so giving every delete button the same id does not clash.
            deleteButton.setId(R.id.my_recipe_delete_id);
            headerLayout.addView(deleteButton);

            TextView recipeNameTextView = new TextView(context);
            TextViewCompat.setTextAppearance(recipeNameTextView, R.style.heading2);
            RelativeLayout.LayoutParams recipeNameTextViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            recipeNameTextViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.my_recipe_delete_id);
            // LEFT_OF points at the servings view added further down; RelativeLayout resolves
            // sibling rules at layout time, so the name fills the space between the button and the
            // servings text.
            recipeNameTextViewParams.addRule(RelativeLayout.LEFT_OF, R.id.my_servings_id);
            recipeNameTextView.setLayoutParams(recipeNameTextViewParams);
            recipeNameTextView.setText(shoppingListItem.recipe_name);
            recipeNameTextView.setGravity(Gravity.START);

            headerLayout.addView(recipeNameTextView);

            TextView servingsTextView = new TextView(context);
            TextViewCompat.setTextAppearance(servingsTextView, R.style.heading3);
            servingsTextView.setId(R.id.my_servings_id);
            RelativeLayout.LayoutParams servingsTextViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            servingsTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            servingsTextView.setLayoutParams(servingsTextViewParams);

            // Servings of zero or less show as "?", otherwise the number, so a value of 4 gives
            // the servings label followed by ": 4" and a value of 0 gives ": ?".
            servingsTextView.setText(context.getString(R.string.servings)+ ": " +(shoppingListItem.recipe_servings<=0?"?":shoppingListItem.recipe_servings));
            headerLayout.addView(servingsTextView);

            shopingListItemLayout.addView(headerLayout);

            View divider = new View(context);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            dividerParams.setMargins(2, 5, 2, 10);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            shopingListItemLayout.addView(divider);

            // Each text item gets one horizontal row holding a delete button and the item text.
            for(ShoppingListTextItem shoppingListTextItem : shoppingListItem.items) {

                LinearLayout shoppingListTextItemLayout = new LinearLayout(context);
                shoppingListTextItemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                shoppingListTextItemLayout.setOrientation(LinearLayout.HORIZONTAL);

                ImageButton deleteButton2 = new ImageButton(context);
                LinearLayout.LayoutParams deleteButtonParams2 = new LinearLayout.LayoutParams(30, 30);
                deleteButtonParams2.gravity = Gravity.CENTER;
                deleteButtonParams2.setMargins(10, 10, 10, 10);
                deleteButton2.setLayoutParams(deleteButtonParams2);
                deleteButton2.setScaleType(ImageView.ScaleType.FIT_XY);
                deleteButton2.setPadding(2, 2, 2, 2);

                deleteButton2.setImageResource(R.drawable.cross);

                // The button carries the recipe id, the item object and its own row layout, so its
                // handler needs no loop variables to find what to remove.
                deleteButton2.setTag(R.id.my_shopping_item_recipe_id, shoppingListItem.recipe_id);
                deleteButton2.setTag(R.id.my_shopping_item_text_id, shoppingListTextItem);
                deleteButton2.setTag(R.id.my_parent_layout, shoppingListTextItemLayout);
                deleteButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int recipeID = (int) v.getTag(R.id.my_shopping_item_recipe_id);
                        ShoppingListTextItem shoppingListTextItem = (ShoppingListTextItem) v.getTag(R.id.my_shopping_item_text_id);
                        LinearLayout parentLayout = (LinearLayout) v.getTag(R.id.my_parent_layout);
                        // The entry is removed by recipe id and item text, then only its row
                        // leaves the block; the header and both dividers stay even when no rows
                        // remain.
                        MyApplication.getInstance().shoppingListManager.removeFromShoppigList(recipeID, shoppingListTextItem.txt);
                        shopingListItemLayout.removeView(parentLayout);
                    }
                });
                shoppingListTextItemLayout.addView(deleteButton2);

                TextView txtTextView = new TextView(context);
                txtTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtTextView.setPadding(5, 10, 5, 10);
                txtTextView.setText(shoppingListTextItem.txt);
                // The initial strike-through mirrors the stored purchased flag, so bought items
                // show crossed out when the screen opens.
                setTextViewStrikeThrogh(txtTextView,shoppingListTextItem.purchased);
                txtTextView.setTag(R.id.my_shopping_item_recipe_id, shoppingListItem.recipe_id);
                txtTextView.setTag(R.id.my_shopping_item_text_id, shoppingListTextItem);
                txtTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int recipeID = (int) v.getTag(R.id.my_shopping_item_recipe_id);
                        ShoppingListTextItem shoppingListTextItem = (ShoppingListTextItem) v.getTag(R.id.my_shopping_item_text_id);
                        // After toggling through the manager, the strike-through is re-read from
                        // the tagged item's purchased field, so the display relies on the manager
                        // updating that same object.
                        MyApplication.getInstance().shoppingListManager.togglePurchaseState(recipeID, shoppingListTextItem.txt);
                        setTextViewStrikeThrogh((TextView) v,shoppingListTextItem.purchased);
                    }
                });
                txtTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press copies the item text into the search box and onto the
                        // clipboard, then shows a short Snackbar; any exception along the way is
                        // only printed.
                        try {
                            ShoppingListTextItem shoppingListTextItem = (ShoppingListTextItem) v.getTag(R.id.my_shopping_item_text_id);
                            if (shoppingListTextItem != null) {
                                searchEditText.setText(shoppingListTextItem.txt);
                                ClipboardManager myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData myClip = ClipData.newPlainText("Shopping item: ", shoppingListTextItem.txt);
                                if (myClipboard != null) {
                                    myClipboard.setPrimaryClip(myClip);
                                }
                                Snackbar snackbar = Snackbar.make(v, "Item Coppied...", Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true consumes the long press, so the click listener's purchase
                        // toggle does not also fire for it.
                        return true;
                    }
                });
                shoppingListTextItemLayout.addView(txtTextView);

                shopingListItemLayout.addView(shoppingListTextItemLayout);
            }

            View divider2 = new View(context);
            LinearLayout.LayoutParams divider2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            // The closing divider has a 20 pixel bottom margin against the first divider's 10, and
            // uses the accent colour, to set recipe blocks apart.
            divider2Params.setMargins(2,5,2,20);
            divider2.setLayoutParams(divider2Params);
            divider2.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            shopingListItemLayout.addView(divider2);

            rootLayout.addView(shopingListItemLayout);
        }
    }

    /**
     * Sets or clears only the strike-through bit with OR or AND-NOT, leaving every other paint
     * flag as it was, so repeated calls with the same value change nothing.
     */
    private void setTextViewStrikeThrogh(TextView view, boolean enabled)
    {
        if (enabled)
        {
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
        {
            view.setPaintFlags(view.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

    @Override
    public void onPause() {
        // Saving on every pause keeps deletions and purchase toggles made while the screen was
        // visible, and happens before the superclass handles the pause.
        MyApplication.getInstance().shoppingListManager.saveShoppingList();
        super.onPause();
    }
}
