/* Stand-in for the Facebook SDK's LoginManager. A login opens nothing: it answers the callback
 * registered last, on the main thread, with success and a new current AccessToken for the stand-in
 * account (id from the system property fb.id) holding the requested permissions plus those already
 * granted. With the system property fb.cancel=true the next login reports onCancel instead (the
 * property is then cleared). */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * callbackManager is unused; the real SDK answers only via CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * fragment is unused here; the real SDK launches login from it.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) return;
                if (Boolean.getBoolean("fb.cancel")) {
                    System.clearProperty("fb.cancel");
                    target.onCancel();
                    return;
                }
                Set<String> granted = new HashSet<>();
                if (permissions != null) granted.addAll(permissions);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) granted.addAll(current.getPermissions());
                AccessToken token = new AccessToken(System.getProperty("fb.id", "100000000000001"), granted);
                AccessToken.setCurrentAccessToken(token);
                target.onSuccess(new LoginResult());
            }
        });
    }
}
