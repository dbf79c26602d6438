/*
 * Holds the app's recipe state in memory: the category list read from the bundled
 * categories/summary.json, the category currently open, and two saved recipe lists, favourites and
 * new recipes, which persist as JSON arrays in the application's SharedPreferences. Callers load
 * the lists with loadAllFavPlusNewRecipes, change them with addToType and removeFromType, and
 * write them back with the save methods; changes are not persisted until a save is called. Recipes
 * in both lists are matched by id alone.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeManager {
    private static final String TAG = "RecipeManager";

    /**
     * Null until initializeAllCategories runs; setCurrentCategory(int) indexes into it.
     */
    public ArrayList<CategoryModel> categories;
    /**
     * Both saved lists stay null until loadAllFavPlusNewRecipes runs, and the lookup, add, remove
     * and save methods all read them, so that load must come first.
     */
    public ArrayList<RecipeModel> favRecipeList;
    public ArrayList<RecipeModel> newRecipeList;

    private CategoryModel currentCategory = null;

    public void loadAllFavPlusNewRecipes() {
        loadAllFavoriteRecipes();
        loadAllNewRecipes();
    }

    private void loadAllFavoriteRecipes() {
        this.favRecipeList = new ArrayList<>();
        try {
            // A missing key yields "[]", which parses to an empty list; an entry that is not a
            // JSON object is skipped by the inner catch while the rest still load.
            String jsonString = MyApplication.getInstance().sharedPreferences.getString(MyConstants.key_fav, "[]");
            JSONArray recipes_array = new JSONArray(jsonString);
            for (int i = 0; i < recipes_array.length(); i++) {
                try {
                    JSONObject recipe_object = recipes_array.getJSONObject(i);
                    RecipeModel recipeModel = RecipeModel.loadRecipeFromJsonObject(recipe_object);
                    this.favRecipeList.add(recipeModel);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void loadAllNewRecipes() {
        this.newRecipeList = new ArrayList<>();
        try {
            String jsonString = MyApplication.getInstance().sharedPreferences.getString(MyConstants.key_new_recipes, "[]");
            JSONArray recipes_array = new JSONArray(jsonString);
            for (int i = 0; i < recipes_array.length(); i++) {
                try {
                    JSONObject recipe_object = recipes_array.getJSONObject(i);
                    RecipeModel recipeModel = RecipeModel.loadRecipeFromJsonObject(recipe_object);
                    this.newRecipeList.add(recipeModel);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type.Fav selects the favourites list and any other value, Normal included, selects the
     * new-recipe list; the loop stops at the first recipe with a matching id.
     */
    public boolean isRecipeInSaved(Type type, RecipeModel recipeModel) {
        ArrayList<RecipeModel> list;
        if (type == Type.Fav)
            list = this.favRecipeList;
        else
            list = this.newRecipeList;

        boolean found = false;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == recipeModel.id) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * The membership check keeps each id at most once per list, so adding a recipe whose id is
     * already present does nothing even if its other fields differ.
     */
    public void addToType(Type type, RecipeModel recipeModel) {
        if (!this.isRecipeInSaved(type, recipeModel)) {
            if (type == Type.Fav)
                this.favRecipeList.add(recipeModel);
            else
                this.newRecipeList.add(recipeModel);
        }
    }

    public void removeFromType(Type type, RecipeModel recipeModel) {
        ArrayList<RecipeModel> list;
        if (type == Type.Fav)
            list = this.favRecipeList;
        else
            list = this.newRecipeList;

        // Removes only the first entry with a matching id; addToType does not add a second one.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == recipeModel.id) {
                list.remove(i);
                break;
            }
        }
    }

    public void saveFavPlusNew() {
        saveFavorites();
        saveNew();
    }

    public void saveFavorites() {
        JSONArray recipes_array = new JSONArray();
        for (int i = 0; i < this.favRecipeList.size(); i++) {
            recipes_array.put(this.favRecipeList.get(i).convertToJsonObject());
        }
        // The whole list replaces the stored value; apply() updates the in-memory preferences at
        // once and writes to disk in the background.
        MyApplication.getInstance().sharedPreferences.edit().putString(MyConstants.key_fav, recipes_array.toString()).apply();
    }

    public void saveNew() {
        JSONArray recipes_array = new JSONArray();
        for (int i = 0; i < this.newRecipeList.size(); i++) {
            recipes_array.put(this.newRecipeList.get(i).convertToJsonObject());
        }
        MyApplication.getInstance().sharedPreferences.edit().putString(MyConstants.key_new_recipes, recipes_array.toString()).apply();

    }


    public CategoryModel getCurrentCategory() {
        return currentCategory;
    }

    /**
     * Recipes are loaded only when the category has none yet, so reopening a category reuses its
     * parsed list instead of reading the asset again.
     */
    public void setCurrentCategory(CategoryModel currentCategory) {
        this.currentCategory = currentCategory;
        if (this.currentCategory.recipes == null)
            this.currentCategory.loadRecipes();
    }

    public void setCurrentCategory(int position) {
        // position must be a valid index into categories, which initializeAllCategories fills.
        this.currentCategory = this.categories.get(position);
        if (this.currentCategory.recipes == null)
            this.currentCategory.loadRecipes();
    }

    public void initializeAllCategories() {
        this.categories = new ArrayList<>();
        try {
            String jsonString = MyTools.loadJsonStringFromAssetFile("categories/summary.json");
            JSONArray categories_array = new JSONArray(jsonString);
            // An entry that is not an object makes getJSONObject throw, which ends the loop in the
            // outer catch; categories read before it stay in the list.
            for (int i = 0; i < categories_array.length(); i++) {
                JSONObject category_object = categories_array.getJSONObject(i);
                CategoryModel categoryModel = CategoryModel.loadCategoryFromJsonObject(category_object);
                this.categories.add(categoryModel);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fav and New select the two saved lists; Normal has no list of its own and falls into the
     * new-list branch of the checks above.
     */
    public enum Type {Fav, New, Normal}
}
