/*
 * One row of the main or support drawer list: the title it shows and the drawable resource id of
 * its icon.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers;

public class Main_DrawerItem extends BaseDrawerItem {
    public String title;
    public int imageResourceID;

    public Main_DrawerItem(String title, int imageResourceID) {
        this.title = title;
        this.imageResourceID = imageResourceID;
    }
}
