/*
 * Describes one recipe category: loadCategoryFromJsonObject fills its summary fields from an entry
 * with short keys, and loadRecipes later reads the category's own asset file,
 * categories/<filename>.json, and turns its "recipes" array into RecipeModel objects. Recipes are
 * therefore loaded lazily, after the summary, and need filename to be set first.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model;

import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryModel {
    private static final String cat_number_entry = "cnu";
    private static final String cat_name_entry = "cn";
    private static final String cat_recipes_count_entry = "crc";
    private static final String caticon_entry = "ci";
    private static final String filename_entry = "filename";
    private static final String recipes_entry = "recipes";

    public int cat_number;
    public String cat_name;
    public int cat_recipes_count;
    public String caticon;
    public String filename;
    /**
     * Stays null until loadRecipes gets past reading the file's "recipes" array;
     * RecipeManager.setCurrentCategory checks for null to decide whether to load.
     */
    public ArrayList<RecipeModel> recipes;

    public CategoryModel() {
    }

    public void loadRecipes() {
        String jsonString = MyTools.loadJsonStringFromAssetFile("categories/" + filename + ".json");
        // If the file text or its "recipes" array fails to parse, the outer catch leaves recipes
        // null, so the next load attempt tries again; a single bad entry is skipped by the inner
        // catch and the remaining ones still load.
        try {
            JSONObject main_object = new JSONObject(jsonString);
            JSONArray recipes_array = main_object.getJSONArray(recipes_entry);
            this.recipes = new ArrayList<>();
            for (int i = 0; i < recipes_array.length(); i++) {
                try {
                    JSONObject recipe_object = recipes_array.getJSONObject(i);
                    RecipeModel recipeModel = RecipeModel.loadRecipeFromJsonObject(recipe_object);
                    this.recipes.add(recipeModel);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static CategoryModel loadCategoryFromJsonObject(JSONObject jsonObject) {
        CategoryModel categoryModel = new CategoryModel();
        try {
            // Keys are read in order and the first missing one jumps to the catch, so later fields
            // keep their defaults: a missing "cnu", for example, leaves cat_name set but
            // cat_number, the count, the icon and filename at 0 or null. The object is returned
            // even then.
            categoryModel.cat_name = jsonObject.getString(cat_name_entry);
            categoryModel.cat_number = jsonObject.getInt(cat_number_entry);
            categoryModel.cat_recipes_count = jsonObject.getInt(cat_recipes_count_entry);
            categoryModel.caticon = jsonObject.getString(caticon_entry);
            categoryModel.filename = jsonObject.getString(filename_entry);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return categoryModel;
    }
}
