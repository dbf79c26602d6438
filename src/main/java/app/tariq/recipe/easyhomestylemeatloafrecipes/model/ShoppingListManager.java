/*
 * Keeps the shopping list in memory as groups of lines, one ShoppingListItem per recipe id, and
 * stores it under a preferences key as a JSON array. loadShoppingList must run before any other
 * method, since they all read shoppingList; edits change memory only until saveShoppingList writes
 * the array back. Lines inside a group are found by text alone through
 * ShoppingListTextItem.equals, so a line's purchased flag does not affect matching.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListManager {
    /*
      Shopping list structure
    [
      {
        "recipe_id": 2,
        "recipe_name": "",
        "items": [
          {
            "txt": "",
            "purchased": false
          },
          {
            "txt": "",
            "purchased": true
          }
        ]
      },
      {
        "recipe_id": 3,
        "recipe_name": "",
        "items": [
          {
            "txt": "",
            "purchased": true
          }
        ]
      }
    ]
    */
    public ArrayList<ShoppingListItem> shoppingList;

    public void loadShoppingList() {
        this.shoppingList = new ArrayList<>();
        try {
            // A missing key gives "[]" and therefore an empty list.
            String str = MyApplication.getInstance().sharedPreferences.getString(MyConstants.key_shopping_list, "[]");
            JSONArray items_array = new JSONArray(str);
            for (int i = 0; i < items_array.length(); i++) {
                // An entry that is not an object throws here and ends loading in the catch,
                // keeping the groups read before it.
                JSONObject item_object = items_array.getJSONObject(i);
                ShoppingListItem item = new ShoppingListItem(item_object);
                this.shoppingList.add(item);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void saveShoppingList() {
        // Joins each group's JSON text with ", " and trims the final separator: groups A and B
        // become "[A, B]", while an empty list skips the trim and stores "[]".
        String str = "[";
        for (int i = 0; i < shoppingList.size(); i++) {
            str += this.shoppingList.get(i).convertToJsonString() + ", ";
        }
        if (shoppingList.size() >= 1)
            str = str.substring(0, str.length() - 2);
        str += "]";
        MyApplication.getInstance().sharedPreferences.edit().putString(MyConstants.key_shopping_list, str).apply();
    }

    /**
     * Only groups with a matching recipe id are searched, and a line matches on its text whatever
     * its purchased flag.
     */
    public boolean isItemInShoppingList(int recipe_id, String item_txt) {
        boolean found = false;

        for (int i = 0; i < shoppingList.size(); i++) {
            ShoppingListItem currentItem = shoppingList.get(i);
            if (currentItem.recipe_id == recipe_id) {
                if (currentItem.items.contains(new ShoppingListTextItem(item_txt))) {
                    found = true;
                    break;
                }
            }

        }

        return found;
    }

    /**
     * Returns the first group with the id, or null; addToShoppingList creates at most one group
     * per id.
     */
    private ShoppingListItem getItemForRecipedID(int recipe_id) {
        for (ShoppingListItem item :
                shoppingList) {
            if (item.recipe_id == recipe_id)
                return item;
        }
        return null;
    }

    /**
     * recipe_name and recipe_servings are used only when the recipe has no group yet; an existing
     * group keeps the name and servings it was created with. Adding text that is already present
     * does nothing.
     */
    public void addToShoppingList(int recipe_id, String item_txt, String recipe_name, int recipe_servings) {
        ShoppingListItem item = getItemForRecipedID(recipe_id);
        if (item == null) {
            ShoppingListItem shoppingListItem = new ShoppingListItem(recipe_id, item_txt, recipe_name, recipe_servings);
            shoppingList.add(shoppingListItem);
        } else {
            if (!item.items.contains(new ShoppingListTextItem(item_txt)))
                item.items.add(new ShoppingListTextItem(item_txt));
        }

    }

    public void removeFromShoppigList(int recipe_id, String item_txt) {
        ShoppingListItem item = getItemForRecipedID(recipe_id);
        if (item != null) {
            // Removes the line with this text; a group left with no lines is dropped so an emptied
            // group does not stay in the list.
            item.items.remove(new ShoppingListTextItem(item_txt));
            if (item.items.size() == 0)
                shoppingList.remove(item);
        }
    }

    /**
     * Drops the recipe's whole group together with all its lines.
     */
    public void removeFromShoppigList(int recipe_id) {
        ShoppingListItem item = getItemForRecipedID(recipe_id);
        if (item != null) {
            shoppingList.remove(item);
        }
    }

    public void togglePurchaseState(int recipe_id, String item_txt) {
        ShoppingListItem item = getItemForRecipedID(recipe_id);
        if (item != null) {
            ShoppingListTextItem textItem = null;
            // indexOf finds the line by text, so the flag flips on the stored line itself; an
            // unknown recipe or text changes nothing.
            int index = item.items.indexOf(new ShoppingListTextItem(item_txt));
            if (index >= 0)
                textItem = item.items.get(index);

            if (textItem != null)
                textItem.purchased = !textItem.purchased;
        }
    }
}
