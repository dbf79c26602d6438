/*
 * Holds the app's shared constants: server endpoints and image base addresses, storage and
 * intent-extra keys, shared-element transition names, prompt thresholds, animation defaults,
 * subscription product IDs, a notification name and the base64 string given to the billing
 * library. MyApplication reads the subscription IDs, the notification name and that base64 string,
 * so renaming one of them changes billing behaviour there.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import android.view.animation.AccelerateDecelerateInterpolator;

public class MyConstants
{
    public static final String singleRecipePHP = "http://recipes-data.example/" + "recipeutils/recipes/get_recipe.php";

    public static final String RecipeListClickCounter = "RecipeListClickCounter";

    public static final String key_fav = "Favorites";
    public static final String key_shopping_list = "ShoppingList";
    public static final String key_new_recipes = "NewRecipes";

    public static final String developer_email = "recipes.dev@mail.example";

    /**
     * Unlike most other members, these fields are static but not final, so their values can be
     * reassigned at runtime.
     */
    public static class sites{
        public static String allrecipes = "allrecipes";
        public static String cookpad = "cookpad";
    }

    public static class images_sizes{
        public static String thumbs = "thumbs";
        public static String full = "full";
    }

    //transitions
    public static final String transition_name_title = "titleTransition";
    /**
     * A shared-element transition only pairs views whose transition names are equal, so both
     * screens must use the same string.
     */
    public static final String transition_name_category = "categoryTransition";
    public static final String transition_name_icon = "iconTransition";
    public static final String transition_name_servings = "servingsTransition";

    /**
     * Every base address ends with a slash, so a file name can be appended directly.
     */
    public static final String allrecipes_full_base_address = "http://recipes-data.example/data/recipes/allrecipes/full/";
    public static final String allrecipes_thumbs_base_address = "http://recipes-data.example/data/recipes/allrecipes/thumbs/";
    public static final String cookpad_icons_full_base_address = "http://recipes-data.example/data/recipes/cookpad/full/";
    public static final String cookpad_icons_thumbs_base_address = "http://recipes-data.example/data/recipes/cookpad/thumbs/";

    public static final String KEY_SELECTED_RECIPE_STRING = "KEY_SELECTED_RECIPE_STRING";
    public static final String KEY_POSITION = "position";
    public final static String KEY_ID = "KEY_ID";
    public final static String KEY_TYPE = "RecipeType";

    public static final int DAYS_UNTIL_PROMPT = 2;
    public static final int LAUNCHES_UNTIL_PROMPT = 7;

    /**
     * A single interpolator instance is shared by everything that reads this field.
     */
    public static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    public static final int DEFAULT_DURATION = 300;

    public static final String VIEW_INFO_EXTRA = "VIEW_INFO_EXTRA";
    public static final String view_x = "view_x";
    public static final String view_y = "view_y";
    public static final String view_w = "view_w";
    public static final String view_h = "view_h";

    /**
     * These IDs are used both to fetch the listings and to check subscription state in
     * MyApplication, so they must match the products configured for the app.
     */
    public static final String YEARLY_SUB_ID = "app.tariq.recipe.easyhomestylemeatloafrecipes.yearlysub";
    public static final String MONTHLY_SUB_ID = "app.tariq.recipe.easyhomestylemeatloafrecipes.monthlysub";

    /**
     * Posted by MyApplication.onProductPurchased; an observer has to register under this exact
     * string to receive it.
     */
    public static final String PURCHASE_SUCCESS_NOTIFICATION = "PURCHASE_SUCCESS_NOTIFICATION";

   /**
    * Passed to BillingProcessor.newBillingProcessor in MyApplication.onCreate.
    */
   public static final String my_app_base64_string = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6Do7Riqd1FTkf6FfnBid5vScFbPiIKQeJ9e9DKsm1VD33y+GkVmwlazUEUU7e3s0RUGIAO1IBndveWHQH909Ta9I7i2dJTm3MtSu+aIpKOERF9km5mC+ZFLSIdmZNWLxzZ0W1I1IlSvOzwJz6TnC9vIhzDrxG9zKLkbBmSEAnuvhC5+quqGmeDW1zQ9M447QntdVAtiKmRRrkgr1xEIoDvq1L0+pMDe+Z+yoL9rz8+NFygOagoInSPQpB4X7/cO/3BHJQZUpF7NZWFh1LXOrT5KjwsQZhSiEEfvFxbT89HJnVC46xVn3U01STkR3b3q0E0f0QOHHKdPCypk4daMLtwIDAQAB";
}
