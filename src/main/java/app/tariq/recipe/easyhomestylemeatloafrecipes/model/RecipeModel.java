/*
 * Holds one recipe and converts it between Java fields and JSON objects whose keys are short codes
 * such as "n" for name and "ing" for ingredients. loadRecipeFromJsonObject reads the recipe
 * entries found in category asset files and in saved preference lists, filling defaults for
 * optional keys, while convertToJsonObject and convertToJsonString produce the same keys in the
 * other direction. JSON errors while reading are printed rather than thrown, and a partly filled
 * model is returned.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeModel {
    /**
     * Key constants shared by the reader and convertToJsonObject; convertToJsonString spells the
     * same keys out literally, so renaming a key means changing both places.
     */
    private static final String id_entry = "id";
    private static final String name_entry = "n";
    private static final String author_entry = "a";
    private static final String instructions_entry = "ins";
    private static final String description_entry = "des";
    private static final String prep_time_entry = "pt";
    private static final String cook_time_entry = "ct";
    private static final String total_time_entry = "tt";
    private static final String icon_entry = "i";
    private static final String other_images_entry = "o";
    private static final String rating_entry = "r";
    private static final String servings_entry = "s";
    private static final String site_entry = "st";
    private static final String ingredients_entry = "ing";
    private static final String nutrients_entry = "nut";
    private static final String tags_entry = "tags";

    /**
     * RecipeManager uses this as the only identity when checking for and removing saved recipes.
     */
    public int id;
    public String name;
    public String author;
    public String instructions;
    public String description;
    public String prep_time;
    public String cook_time;
    public String total_time;
    public String icon;
    public String other_images;
    public String rating;
    public int servings;
    public String site;
    /**
     * The three arrays are null when their key is missing, which differs from an empty array for a
     * key that has no elements.
     */
    public String[] ingredients;
    public String[] tags;
    public String[] nutrients;


    public RecipeModel() {
    }

    /**
     * Starts from an empty model so that text which is not valid JSON still yields a non-null
     * result with default fields.
     */
    public static RecipeModel loadRecipeFromJsonString(String jsonString) {
        RecipeModel recipeModel = new RecipeModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            recipeModel = loadRecipeFromJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recipeModel;
    }

    public static RecipeModel loadRecipeFromJsonObject(JSONObject recipe_object) {
        RecipeModel recipeModel = new RecipeModel();
        try {
            // id, name and author are required: if one is missing, the exception skips every later
            // step to the outer catch, so a recipe lacking "a" keeps its id and name while all
            // optional strings stay null and servings stays 0, instead of getting the "" defaults
            // below.
            recipeModel.id = recipe_object.getInt(id_entry);
            recipeModel.name = recipe_object.getString(name_entry);
            recipeModel.author = recipe_object.getString(author_entry);
            // Each optional field has its own try so that a missing key affects only that field:
            // an absent string becomes "" and absent servings becomes 0.
            try {
                recipeModel.instructions = recipe_object.getString(instructions_entry);
            } catch (JSONException ex) {
                recipeModel.instructions = "";
            }
            try {
                recipeModel.description = recipe_object.getString(description_entry);
            } catch (JSONException ex) {
                recipeModel.description = "";
            }
            try {
                recipeModel.prep_time = recipe_object.getString(prep_time_entry);
            } catch (JSONException ex) {
                recipeModel.prep_time = "";
            }
            try {
                recipeModel.cook_time = recipe_object.getString(cook_time_entry);
            } catch (JSONException ex) {
                recipeModel.cook_time = "";
            }
            try {
                recipeModel.total_time = recipe_object.getString(total_time_entry);
            } catch (JSONException ex) {
                recipeModel.total_time = "";
            }
            try {
                recipeModel.icon = recipe_object.getString(icon_entry);
            } catch (JSONException ex) {
                recipeModel.icon = "";
            }
            try {
                recipeModel.other_images = recipe_object.getString(other_images_entry);
            } catch (JSONException ex) {
                recipeModel.other_images = "";
            }
            try {
                recipeModel.rating = recipe_object.getString(rating_entry);
            } catch (JSONException ex) {
                recipeModel.rating = "";
            }
            try {
                recipeModel.servings = recipe_object.getInt(servings_entry);
            } catch (JSONException ex) {
                recipeModel.servings = 0;
            }
            try {
                recipeModel.site = recipe_object.getString(site_entry);
            } catch (JSONException ex) {
                recipeModel.site = "";
            }

            try {
                // Elements become text through toString, so a numeric element such as 2 is stored
                // as "2"; a missing key leaves the array null.
                JSONArray ings = recipe_object.getJSONArray(ingredients_entry);
                recipeModel.ingredients = new String[ings.length()];
                for (int i = 0; i < ings.length(); i++) {
                    recipeModel.ingredients[i] = ings.get(i).toString();
                }
            } catch (JSONException ex) {
                recipeModel.ingredients = null;
            }

            try {
                JSONArray tags = recipe_object.getJSONArray(tags_entry);
                recipeModel.tags = new String[tags.length()];
                for (int i = 0; i < tags.length(); i++) {
                    recipeModel.tags[i] = tags.get(i).toString();
                }
            } catch (JSONException ex) {
                recipeModel.tags = null;
            }

            try {
                JSONArray nuts = recipe_object.getJSONArray(nutrients_entry);
                recipeModel.nutrients = new String[nuts.length()];
                for (int i = 0; i < nuts.length(); i++) {
                    recipeModel.nutrients[i] = nuts.get(i).toString();
                }
            } catch (JSONException ex) {
                recipeModel.nutrients = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return recipeModel;
    }

    /**
     * Builds the JSON text by hand in a fixed key order with the short keys; the name, author,
     * instructions, description and three time fields go through JSONObject.quote, which escapes
     * them and adds the surrounding quotes.
     */
    public String convertToJsonString() {
        String s = "{";
        s += "\"id\": " + this.id + ", ";
        s += "\"n\": " + JSONObject.quote(this.name) + ", ";
        s += "\"a\": " + JSONObject.quote(this.author) + ", ";
        s += "\"ins\": " + JSONObject.quote(this.instructions) + ", ";
        s += "\"des\": " + JSONObject.quote(this.description) + ", ";
        s += "\"ct\": " + JSONObject.quote(this.cook_time) + ", ";
        s += "\"pt\": " + JSONObject.quote(this.prep_time) + ", ";
        s += "\"tt\": " + JSONObject.quote(this.total_time) + ", ";
        s += "\"i\": \"" + this.icon + "\", ";
        s += "\"o\": \"" + this.other_images + "\", ";
        s += "\"r\": \"" + this.rating + "\", ";
        s += "\"s\": " + this.servings + ", ";
        s += "\"st\": \"" + this.site + "\"";

        // Each element is followed by ", " and the last two characters are cut before the bracket
        // closes: ingredients "a" and "b" give ["a", "b"], while an empty array skips the cut and
        // gives []. A null array leaves the key out.
        if (this.ingredients != null) {
            s += ", \"ing\": [";
            for (int i = 0; i < this.ingredients.length; i++) {
                s += JSONObject.quote(this.ingredients[i]) + ", ";
            }
            s = s.substring(0, s.length() - (this.ingredients.length > 0 ? 2 : 0)) + "]";
        }

        if (this.nutrients != null) {
            s += ", \"nut\": [";
            for (int i = 0; i < this.nutrients.length; i++) {
                s += JSONObject.quote(this.nutrients[i]) + ", ";
            }
            s = s.substring(0, s.length() - (this.nutrients.length > 0 ? 2 : 0)) + "]";
        }

        if (this.tags != null) {
            s += ", \"tags\": [";
            for (int i = 0; i < this.tags.length; i++) {
                s += JSONObject.quote(this.tags[i]) + ", ";
            }
            s = s.substring(0, s.length() - (this.tags.length > 0 ? 2 : 0)) + "]";
        }
        s += "}";
        return s;
    }

    /**
     * Produces the form that RecipeManager saves; null arrays leave their key out, so reading the
     * object back with loadRecipeFromJsonObject restores them as null, and an empty array comes
     * back empty.
     */
    public JSONObject convertToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(id_entry, this.id);
            jsonObject.put(name_entry, this.name);
            jsonObject.put(author_entry, this.author);
            jsonObject.put(instructions_entry, this.instructions);
            jsonObject.put(description_entry, this.description);
            jsonObject.put(cook_time_entry, this.cook_time);
            jsonObject.put(prep_time_entry, this.prep_time);
            jsonObject.put(total_time_entry, this.total_time);
            jsonObject.put(icon_entry, this.icon);
            jsonObject.put(other_images_entry, this.other_images);
            jsonObject.put(rating_entry, this.rating);
            jsonObject.put(servings_entry, this.servings);
            jsonObject.put(site_entry, this.site);

            if (this.ingredients != null) {
                JSONArray jsonArray = new JSONArray();
                for (String ingredient :
                        this.ingredients) {
                    jsonArray.put(ingredient);
                }
                jsonObject.put(ingredients_entry, jsonArray);
            }

            if (this.nutrients != null) {
                JSONArray jsonArray = new JSONArray();
                for (String nutrient :
                        this.nutrients) {
                    jsonArray.put(nutrient);
                }
                jsonObject.put(nutrients_entry, jsonArray);
            }

            if (this.tags != null) {
                JSONArray jsonArray = new JSONArray();
                for (String tag :
                        this.tags) {
                    jsonArray.put(tag);
                }
                jsonObject.put(tags_entry, jsonArray);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
