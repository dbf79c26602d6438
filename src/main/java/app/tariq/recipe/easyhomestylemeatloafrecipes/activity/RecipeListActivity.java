/*
 * Runs the recipe list screen: a toolbar whose home button leaves the screen, an enter and exit
 * animation for the root view, and a gate for full-screen interstitial ads. On Lollipop and later
 * the root view gets a transition name built from the current category number, so the framework's
 * shared element transition can play. On older versions, the start bounds from the intent extra
 * are applied to the root view before its first draw and then animated away, and the exit
 * animation goes back to those bounds. A click count kept in shared preferences is checked on each
 * resume for users who are not subscribed; once it reaches the threshold, a loaded ad is shown and
 * the count is reset, or a load is started so a later resume can show one.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class RecipeListActivity extends AppCompatActivity {
    public static final String TAG = "RecipeListActivity";
    private View rootView;
    private Toolbar mTopBar;


    private Bundle mStartValues;
    private Bundle mEndValues = new Bundle();
    InterstitialAd mInterstitialAd;

    /**
     * Field initializers run when the activity is constructed, before onCreate, so the application
     * instance and its preferences must already exist; the count is read once per activity
     * instance.
     */
    private SharedPreferences preferences = MyApplication.getInstance().sharedPreferences;
    private int counterForInterstitial = preferences.getInt(MyConstants.RecipeListClickCounter, 0);
    /**
     * Example: a stored count of 2 becomes 3 after one more increment, and the next resume then
     * meets the threshold.
     */
    private final int  ListClickCount_Before_interstitialShouldShow = 3;
    /**
     * Keeps the in-memory count and the stored value in step; apply() writes asynchronously, so
     * the count carries over to later instances of this screen.
     */
    public void incrementCounterForInterstitial(){
        counterForInterstitial++;
        preferences.edit().putInt(MyConstants.RecipeListClickCounter,counterForInterstitial).apply();
    }

    private void resetCounterForInterstitial(){
        counterForInterstitial = 0;
        preferences.edit().putInt(MyConstants.RecipeListClickCounter,counterForInterstitial).apply();
    }

    /**
     * Loading is asynchronous: mInterstitialAd stays null until onAdLoaded runs. The content
     * callbacks set it back to null after a dismissal or a failed show, so the same ad is never
     * shown twice and the next threshold hit starts a new load.
     */
    public void createAndLoadInterstitial(){

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                this.getString(R.string.admob_inter2_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG,loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Example: count 3 with no ad loaded starts a load, returns false and keeps the count, so the
     * next resume tries again; count 3 with an ad shows it, resets the count to 0 and returns
     * true; count 2 does nothing.
     */
    public Boolean showInterstitialIfNecessary(){
        Boolean shown = false;
        if(counterForInterstitial >= ListClickCount_Before_interstitialShouldShow){
            if(mInterstitialAd != null) {
                mInterstitialAd.show(this);
                shown = true;
                resetCounterForInterstitial();
            }else createAndLoadInterstitial();
        }
        return shown;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Subscribers never see or load an interstitial from this screen.
        if(!MyApplication.getInstance().isSubscribed())showInterstitialIfNecessary();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_list);
        mTopBar = findViewById(R.id.topbar);
        setSupportActionBar(mTopBar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(android.R.id.content);
        // Must follow setContentView and the rootView lookup, because the transition setup works
        // on rootView.
        handleSharedElementTransition();

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    supportFinishAfterTransition();
                } else {
                    finish();
                    runExitAnimation();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void handleSharedElementTransition(){

        /**
         * Lollipop and later use the shared element transition;
         * older versions animate the root view by hand.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Build the transition name from the current category number
            String transitionName = MyConstants.transition_name_category + MyApplication.getInstance().recipeManager.getCurrentCategory().cat_number;
            // The framework matches shared elements by transition name, so this must equal the
            // name the launching screen gave its view for the same category.
            rootView.setTransitionName(transitionName);
        }else {
            mStartValues = getIntent().getBundleExtra(MyConstants.VIEW_INFO_EXTRA);

            // A pre-draw listener runs after layout, so captureViewLocation measures the root
            // view's real final bounds before anything appears on screen.
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the scene setup and enter animation run only once, not on
                    // every frame.
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    prepareScene();
                    runEnterAnimation();
                    return true;
                }
            });
        }
    }


    /**
     * Puts the laid-out root view where the launching view was by applying MyTools' scale and
     * translation deltas between the start bundle from the intent and the end bundle captured
     * here; runEnterAnimation then animates from this state.
     */
    private void prepareScene(){

        mEndValues = MyTools.captureViewLocation(rootView);

        float scaleX = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_w);
        float scaleY = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_h);
        int deltaX = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_x);
        int deltaY = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_y);

        rootView.setScaleX(scaleX);
        rootView.setScaleY(scaleY);
        rootView.setTranslationX(deltaX);
        rootView.setTranslationY(deltaY);

    }


    /**
     * Animating to scale 1 and translation 0 returns the view to its laid-out bounds, which undoes
     * prepareScene.
     */
    private void runEnterAnimation() {
        rootView.setVisibility(View.VISIBLE);
        rootView
                .animate()
                .setDuration(MyConstants.DEFAULT_DURATION)
                .setInterpolator(MyConstants.DEFAULT_INTERPOLATOR)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .start();
    }

    /**
     * Recomputes the same deltas as prepareScene and animates toward them, so the view shrinks
     * back to the launching view's bounds before the activity closes.
     */
    private void runExitAnimation() {

        float scaleX = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_w);
        float scaleY = MyTools.scaleDelta(mStartValues, mEndValues, MyConstants.view_h);
        int deltaX = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_x);
        int deltaY = MyTools.translationDelta(mStartValues, mEndValues, MyConstants.view_y);

        rootView
                .animate()
                .setDuration(MyConstants.DEFAULT_DURATION)
                .setInterpolator(MyConstants.DEFAULT_INTERPOLATOR)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .translationX(deltaX)
                .translationY(deltaY)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Zero animation resources stop the default window transition from playing
                        // on top of the custom exit animation.
                        overridePendingTransition(0, 0);
                    }
                })
                .start();

    }


    @Override
    public void onBackPressed() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        }else {
            runExitAnimation();
        }

        super.onBackPressed();
    }

}
