/*
 * Subscription screen that offers a monthly and a yearly plan, passing the chosen product id to
 * MyApplication.subscribe. The close button finishes the activity. While the activity is resumed
 * it listens for a purchase-success notification and closes itself when one arrives. It stops
 * listening in onStop.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.NotificationCenter;

public class PremiumActivity extends Activity{
    private final String TAG = "Billing";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_premium);
        View closeButton = findViewById(R.id.close_button);



        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        {

            View monthButton = findViewById(R.id.monthButton);
            View yearButton = findViewById(R.id.yearButton);

            TextView monthlyPriceTextView = (TextView)findViewById(R.id.monthlyPriceTextView);
            TextView yearlyPriceTextView = (TextView)findViewById(R.id.yearlyPriceTextView);



            // Each button passes this activity and a fixed product id string to
            // MyApplication.subscribe. The outcome is not handled here; it comes back through the
            // notification registered in onResume.
            monthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().subscribe(PremiumActivity.this,"app.tariq.recipe.easyhomestylemeatloafrecipes.monthlysub");
                }
            });

            yearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().subscribe(PremiumActivity.this,"app.tariq.recipe.easyhomestylemeatloafrecipes.yearlysub");
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationCenter.defaultCenter().addFucntionForNotification("PURCHASE_SUCCESS_NOTIFICATION", purchaseSuccessRunnable);
    }

    @Override
    protected void onStop() {
        // Removal passes the same runnable instance that was added, so the final field gives both
        // calls an identical reference to match.
        NotificationCenter.defaultCenter().removeFucntionForNotification("PURCHASE_SUCCESS_NOTIFICATION", purchaseSuccessRunnable);
        super.onStop();
    }

    /**
     * Runs when PURCHASE_SUCCESS_NOTIFICATION is posted and closes this screen after a successful
     * purchase.
     */
    private final Runnable purchaseSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            PremiumActivity.this.finish();
        }
    };
}
