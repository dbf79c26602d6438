/*
 * One row of the suggested-apps list, filled from one "id|name|icon address" entry: the store
 * package id, the name shown and the address of the icon.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers;

public class SuggestedApp_DrawerItem extends BaseDrawerItem {
    public String appID;
    public String appName;
    public String appIconAddress;

    public SuggestedApp_DrawerItem(String appID, String appName, String appIconAddress) {
        this.appID = appID;
        this.appName = appName;
        this.appIconAddress = appIconAddress;
    }
}
