/*
 * Groups the shopping-list lines that came from one recipe, together with that recipe's id, name
 * and servings. A group is built either new, holding one unpurchased line, or from a stored JSON
 * object, and convertToJsonString writes the same keys back, so ShoppingListManager can store each
 * group in preferences and rebuild it later.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListItem {
    /*
    {
        "recipe_id": 1,
        "recipe_name": "",
        "recipe_servings": 2,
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
    }*/
    public int recipe_id;
    public String recipe_name;
    /**
     * Within a group a line is identified by its text, since ShoppingListTextItem compares text
     * only.
     */
    public ArrayList<ShoppingListTextItem> items;
    public int recipe_servings;

    /**
     * Starts the group with exactly one line, not yet purchased; ShoppingListManager uses this
     * when a recipe has no group yet.
     */
    public ShoppingListItem(int recipe_id, String shopping_item_txt, String recipe_name, int recipe_servings) {
        this.recipe_id = recipe_id;
        this.recipe_name = recipe_name;
        this.recipe_servings = recipe_servings;
        this.items = new ArrayList<>(1);
        this.items.add(new ShoppingListTextItem(shopping_item_txt));
    }

    public ShoppingListItem(JSONObject item_object) {
        try {
            // recipe_id, recipe_name and items are required; if one is missing the outer catch
            // ends the constructor before items is created, leaving it null.
            this.recipe_id = item_object.getInt("recipe_id");
            this.recipe_name = item_object.getString("recipe_name");
            try {
                // A missing servings count defaults to 0 instead of failing the whole group.
                this.recipe_servings = item_object.getInt("recipe_servings");
            } catch (JSONException ex) {
                this.recipe_servings = 0;
            }
            JSONArray items_array = item_object.getJSONArray("items");
            this.items = new ArrayList<>(items_array.length());
            for (int j = 0; j < items_array.length(); j++) {
                // Each element is parsed again from its text, so it must be a JSON object; an
                // element that is not, or a line without "txt", stops the loop in the outer catch,
                // keeping the lines already added.
                JSONObject obj = new JSONObject(items_array.get(j).toString());
                String str;
                boolean purchased;
                str = obj.getString("txt");
                try {
                    // A line without a "purchased" key counts as not purchased.
                    purchased = obj.getBoolean("purchased");
                } catch (JSONException ex) {
                    purchased = false;
                }
                this.items.add(new ShoppingListTextItem(str, purchased));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Writes the keys the JSON constructor reads, including each line's purchased flag, so that
     * constructor can rebuild the group from this text.
     */
    public String convertToJsonString() {
        JSONObject item_object = new JSONObject();
        try {
            item_object.put("recipe_id", this.recipe_id);
            item_object.put("recipe_name", this.recipe_name);
            item_object.put("recipe_servings", this.recipe_servings);
            JSONArray items_array = new JSONArray();
            for (ShoppingListTextItem item :
                    this.items) {
                JSONObject obj = new JSONObject();
                obj.put("txt", item.txt);
                obj.put("purchased", item.purchased);
                items_array.put(obj);
            }
            item_object.put("items", items_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item_object.toString();
    }
}
