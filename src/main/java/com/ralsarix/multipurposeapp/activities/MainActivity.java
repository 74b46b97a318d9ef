package com.ralsarix.multipurposeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.fragments.WelcomeFragment;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.appConfigData.pojoAppConfig;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher, which fetches the app config and goes straight on to HomeActivity, and the
 * sign-in host: opened with "login_required" it shows WelcomeFragment in flContainer, whose flow
 * finishes this activity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Ads are on; nothing in the project buys them off.
     */
    public static boolean SHOW_ADS = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the login extra this activity only forwards to HomeActivity and finishes.
        if (!getIntent().getBooleanExtra(Constants.EXTRA_LOGIN, false)) {
            // Only enqueued here; the callback only writes prefs, so it can complete after this
            // activity has finished.
            apiGetAppConfig();
            // Any push extras ("id", "key") go on to the home screen.
            startActivity(new Intent(this, HomeActivity.class).putExtras(getIntent()));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores WelcomeFragment, and adding it again would
        // stack a second one.
        if (savedInstanceState == null)
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), new WelcomeFragment(), "", R.id.flContainer, false, false, 0).commit();
    }

    /**
     * Fetches this app's config (its AdMob unit ids) and keeps it for the ad slots and ad rows.
     */
    private void apiGetAppConfig() {
        // Offline, nothing is fetched and any config saved earlier stays in use.
        if (GeneralFunctions.isOnline(this)) {
            final Prefs prefs = Prefs.with(this);
            HashMap<String, String> data = new HashMap<>();
            data.put("identifier", SettingsFile.APP_IDENTIFIER);
            Call<pojoAppConfig> call = RestClient.getRestClient().apiGetAppConfig(data);
            call.enqueue(new Callback<pojoAppConfig>() {
                @Override
                public void onResponse(Call<pojoAppConfig> call, Response<pojoAppConfig> response) {
                    // A failed or empty response leaves the stored config as it was.
                    if (response.isSuccessful() && response.body() != null)
                        prefs.save(Constants.PREFERENCES_APP_CONFIG_DATA, response.body().result);
                }

                @Override
                public void onFailure(Call<pojoAppConfig> call, Throwable t) {
                }
            });
        }
    }
}
