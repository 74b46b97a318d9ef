package com.ralsarix.multipurposeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.fragments.WelcomeFragment;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;

/**
 * The launcher, which goes straight on to HomeActivity, and the sign-in host: opened with
 * "login_required" it shows WelcomeFragment in flContainer, whose flow finishes this activity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Ads are on; nothing in the project buys them off.
     */
    public static boolean SHOW_ADS = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra(Constants.EXTRA_LOGIN, false)) {
            // Any push extras ("id", "key") go on to the home screen.
            startActivity(new Intent(this, HomeActivity.class).putExtras(getIntent()));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null)
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), new WelcomeFragment(), "", R.id.flContainer, false, false, 0).commit();
    }
}
