/*
 * Main screen that hosts a navigation drawer and shows one content fragment at a time in the body
 * container. onCreate builds each content fragment once, sets this activity as the drawer's
 * listener, and opens the home categories fragment. Drawer taps arrive in onDrawerItemSelected,
 * and items are matched to fragments or actions by their title text. When MyApplication does not
 * report a subscription, each resume adds a banner and may show an interstitial; whether it does
 * depends on a shared counter and the single cached ad in mInterstitialAd. The most recently
 * created instance is kept in a static field so other code can reach it.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.BaseDrawerItem;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.Main_DrawerItem;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.SuggestedApp_DrawerItem;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeManager;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.AppRater;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    public static final String TAG = "MainActivity" ;
    private Toolbar mToolbar;

    /**
     * These are public so other code can reach the two list fragments directly; onCreate sets each
     * one's list kind through its type field.
     */
    public RecipeListFragment favListFragment;
    public RecipeListFragment newListFragment;
    private CategoriesFragment categoriesFragment;
    private FragmentDrawer drawerFragment;
    private Fragment settingsFragment ;
    private Fragment shopingListFragment;

    /**
     * Holds at most one loaded ad. It is null until a load completes, and becomes null again after
     * the ad is dismissed, fails to show or fails to load. A null value is what makes
     * showInterstitialIfNecessary start a new load.
     */
    InterstitialAd mInterstitialAd;
    private static MainActivity mInstance = null;
    /**
     * Starts at 1 and is reset to 0 after an ad is shown. With the threshold of 2 below,
     * showInterstitialIfNecessary does nothing until the counter has been raised to 2 or more.
     */
    public int counterForInterstitial = 1;
    public final int DetailsAppearCount_Before_interstitialShouldShow = 2;


    /**
     * Returns the instance stored in onCreate, or null if no MainActivity has been created yet.
     */
    public static synchronized MainActivity getInstance() {
        return mInstance;
    }



    /**
     * The load runs asynchronously: this method returns at once, and the ad can only be used after
     * onAdLoaded stores it in mInterstitialAd.
     */
    public void createAndLoadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(this, this.getString(R.string.admob_inter1_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        // The callback is attached as soon as the ad arrives, before any show, so
                        // a dismissal or failed show always clears the cached reference.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(TAG, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                // A failed show also drops the ad, so the next due check requests
                                // a fresh one instead of retrying this one.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(TAG, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.toString());
                        // On a failed load nothing is retried here; another attempt happens only
                        // when showInterstitialIfNecessary next finds the counter due and no ad
                        // held.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Returns true only when an ad was actually shown. With counter 2 and an ad held, it shows the
     * ad, sets counter to 0 and returns true. With counter 2 and no ad, it starts a load, leaves
     * counter at 2 and returns false, so a later call can show the ad once it has loaded. With
     * counter 1, it returns false and loads nothing.
     */
    public Boolean showInterstitialIfNecessary() {
        Boolean ret = false;

        if (counterForInterstitial >= DetailsAppearCount_Before_interstitialShouldShow) {
            if (mInterstitialAd == null) {
                createAndLoadInterstitial();
            }
            else {
                mInterstitialAd.show(this);
                ret = true;
                counterForInterstitial = 0;
            }
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed users get neither the interstitial check nor the banner.
        if(!MyApplication.getInstance().isSubscribed()) {
            //show interstitial if due, otherwise load one
            showInterstitialIfNecessary();

            //add banner
            RelativeLayout bannerlayout = findViewById(R.id.bannerLayout);
            MyTools.showAdmobBannerInlayout(this,bannerlayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppRater.app_launched(this);

        mInstance = this;
        mToolbar = findViewById(R.id.toolbar);

        // The toolbar must be installed first so that getSupportActionBar, both here and in
        // replaceFragment, returns the toolbar's action bar.
        setSupportActionBar(mToolbar);


        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The drawer fragment is declared in the layout, so it exists once setContentView has run;
        // setUp receives the drawer layout and toolbar it operates on.
        drawerFragment = (FragmentDrawer)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // Each content fragment is created once and reused, so switching back shows the same
        // instance again. They must exist before the displayViewFor call below, which selects
        // categoriesFragment.
        categoriesFragment = new CategoriesFragment();
        favListFragment = new RecipeListFragment();
        favListFragment.type = RecipeManager.Type.Fav;
        newListFragment = new RecipeListFragment();
        newListFragment.type = RecipeManager.Type.New;
        settingsFragment = new SettingsFragment();
        shopingListFragment = new ShoppingListFragment();


        displayViewFor(new Main_DrawerItem(this.getString(R.string.nav_item_home),R.mipmap.ic_launcher));

    }

    /**
     * Back first closes the drawer if its fragment is visible, then returns to the home categories
     * screen from any other screen, and finishes the activity only from home.
     */
    @Override
    public void onBackPressed() {
        if (drawerFragment.isVisible()) {
            drawerFragment.mDrawerLayout.closeDrawers();
            return;
        }
        if (!categoriesFragment.isVisible()) {
            replaceFragment(categoriesFragment,getString(R.string.app_name));
            return;
        }
        finish();
    }


    @Override
    public void onDrawerItemSelected(FragmentDrawer.DrawerItemType type, BaseDrawerItem baseDrawerItem) {
        // Each cast relies on the drawer sending the subclass that matches the type; a mismatched
        // item would throw ClassCastException.
        switch (type) {
            case Main : {
                displayViewFor((Main_DrawerItem)baseDrawerItem);
            }
            break;
            case Support:
                handleSupportItem((Main_DrawerItem)baseDrawerItem);
                break;

            case SuggestedApp:
                handleSuggestedAppTap((SuggestedApp_DrawerItem)baseDrawerItem);
                break;
            default:
                break;
        }
    }

    /**
     * Titles are compared case-insensitively with string resources; any other support title does
     * nothing.
     */
    private void handleSupportItem(Main_DrawerItem item) {

        if (item.title.equalsIgnoreCase(getString(R.string.nav_item_support_stars))) {
            showAppStoreAppWithPackage(getPackageName());
        }
        else if (item.title.equalsIgnoreCase(getString(R.string.nav_item_support_invite))) {
            Intent i = new Intent(this,InviteFriendsActivity.class);
            startActivity(i);
        }
    }

    private void handleSuggestedAppTap(SuggestedApp_DrawerItem item) {
        showAppStoreAppWithPackage(item.appID);
    }


    /**
     * The market scheme opens the store app. If no activity handles it, startActivity throws
     * ActivityNotFoundException, and the same package id is opened as a web URL instead.
     */
    public void showAppStoreAppWithPackage(String package_id){
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+ package_id));
            startActivity(i);
        }catch (ActivityNotFoundException anfe)
        {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + package_id));
            startActivity(i);
        }
    }


    /**
     * The go-premium item starts PremiumActivity and then still runs the title checks below.
     * Unless its title also matches one of them, fragment stays null and the current content is
     * left in place. Home shows the app name as its title, while the other items use their own
     * title.
     */
    private void displayViewFor(Main_DrawerItem item) {

        Fragment fragment = null;
        String title  = "";
        if(item.title.equalsIgnoreCase(getString(R.string.go_premium))) {
            Intent intent = new Intent(this, PremiumActivity.class);
            startActivity(intent);
        }


        if (item.title.equals(getString(R.string.nav_item_home))) {
            fragment = categoriesFragment;
            title = getString(R.string.app_name);
        } else if (item.title.equals(getString(R.string.nav_item_favorites))) {
            fragment = favListFragment;
            title = item.title;
        } else if (item.title.equals(getString(R.string.nav_item_settings))) {
            fragment = settingsFragment;
            title = item.title;
        }
        else if (item.title.equals(getString(R.string.shopping_list))) {
            fragment = shopingListFragment;
            title = item.title;
        }




        if (fragment != null) {

            replaceFragment(fragment,title);

        }

    }



    /**
     * The fragment replaces whatever is in container_body, using the zoom animations. commit
     * schedules the transaction rather than running it at once, but the toolbar title is set
     * straight away.
     */
    public void replaceFragment(Fragment fragment,String title) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.zoom_enter, R.anim.zoom_exit);
        ft.replace(R.id.container_body, fragment);
        ft.commit();
        getSupportActionBar().setTitle(title);

    }

}
