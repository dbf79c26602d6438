/*
 * A screen with a single invite button that opens a share chooser for a plain-text message made of
 * the app name, a newline and the app's store link.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.tariq.recipe.easyhomestylemeatloafrecipes.R;

public class InviteFriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        findViewById(R.id.inviteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the store link is built from the package name, as the recipe share builds it
                String msg = getString(R.string.app_name) + "\n"
                        + "https://play.google.com/store/apps/details?id=" + getPackageName();
                // ACTION_SEND with type text/plain, with the subject set to the app name and the
                // body set to the message built above.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                // The chooser wraps the share intent, so the user picks a target each time; the
                // intent itself travels inside it as EXTRA_INTENT.
                startActivity(Intent.createChooser(intent, getString(R.string.nav_item_support_invite)));
            }
        });
    }
}
