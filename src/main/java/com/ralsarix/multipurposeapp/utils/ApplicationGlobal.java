package com.ralsarix.multipurposeapp.utils;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

/**
 * Application class: loads the flavour settings and the signed-in user's id at start.
 */
public class ApplicationGlobal extends Application {

    /**
     * objectId of the signed-in user; never null, "" when signed out.
     */
    public static String mUserId = "";

    /**
     * True until the in-app messages were fetched once in this process.
     */
    public static boolean showInApp = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set again on every process start, so the in-app messages are fetched once per process.
        showInApp = true;
        FacebookSdk.sdkInitialize(getApplicationContext());
        SettingsFile.setSettingValues(this);
        UserLoginResult user = Prefs.with(this).getObject(Constants.PREFERENCES_USER_DETAILS, UserLoginResult.class);
        // A missing stored user, or one without an objectId, counts as signed out: "".
        mUserId = user != null && user.objectId != null ? user.objectId : "";
    }
}
