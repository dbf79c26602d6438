/*
 * An empty common type, so that a single listener can receive items from every drawer list.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers;

public class BaseDrawerItem {
}
