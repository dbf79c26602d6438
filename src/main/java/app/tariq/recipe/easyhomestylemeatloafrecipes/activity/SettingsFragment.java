/*
 * Shows the app's version and a contact link that opens an email chooser addressed to
 * MyConstants.developer_email, with the app name as the subject.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.tariq.recipe.easyhomestylemeatloafrecipes.BuildConfig;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        TextView versionTextView = rootView.findViewById(R.id.versionTextView);
        // VERSION_NAME is fixed when the app is built, so the text reads the translated word for
        // version, a colon and that value.
        versionTextView.setText(getString(R.string.version) + ": " + BuildConfig.VERSION_NAME);

        rootView.findViewById(R.id.contactTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the handlers to apps that send email; the
                // address comes from MyConstants.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MyConstants.developer_email));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(intent, getString(R.string.contact_us)));
            }
        });
        return rootView;
    }
}
