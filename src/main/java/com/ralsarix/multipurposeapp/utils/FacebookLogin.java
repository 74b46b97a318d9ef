package com.ralsarix.multipurposeapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralsarix.multipurposeapp.interfaces.FacebookLoginListener;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;

/**
 * Wraps the Facebook login: the login is started from the given fragment or activity, whose
 * onActivityResult must be handed to {@link #onActivityResult}; results go to the listener.
 */
public class FacebookLogin {

    private Activity mActivity;
    private Fragment mFragment;
    /**
     * Results only arrive if the host's onActivityResult is forwarded to this manager.
     */
    private CallbackManager mCallbackManager;
    private FacebookLoginListener mListener;

    /**
     * Login started from the fragment; a fragment that is a FacebookLoginListener gets the results.
     */
    public FacebookLogin(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        // Otherwise mListener stays null until setFacebookLoginListener is called, and results are
        // dropped.
        if (fragment instanceof FacebookLoginListener)
            mListener = (FacebookLoginListener) fragment;
        mCallbackManager = CallbackManager.Factory.create();
        // The callback belongs to this instance's CallbackManager, so results are delivered
        // through this object's onActivityResult.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (mListener != null)
                    mListener.onFbLoginSuccess();
            }

            @Override
            public void onCancel() {
                if (mListener != null)
                    mListener.onFbLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                if (mListener != null)
                    mListener.onFbLoginError(error);
            }
        });
    }

    /**
     * Login started from the activity; set the listener with setFacebookLoginListener.
     */
    public FacebookLogin(Activity activity, Activity resultActivity) {
        // The first activity is not kept. resultActivity becomes mActivity and mFragment stays
        // null.
        this(resultActivity, (Fragment) null);
    }

    public void setFacebookLoginListener(FacebookLoginListener listener) {
        mListener = listener;
    }

    /**
     * Asks for the read permissions; for a login started from the fragment.
     */
    public void performLogin() {
        // Needs mFragment, so it applies only to the fragment constructor.
        LoginManager.getInstance().logInWithReadPermissions(mFragment, Arrays.asList("public_profile", "email"));
    }

    /**
     * Asks for the publish permission; for a login started from the activity.
     */
    public void performLoginforPublish() {
        LoginManager.getInstance().logInWithPublishPermissions(mActivity, Collections.singletonList("publish_actions"));
    }

    /**
     * Requests id, name and gender of the logged-in user and passes them to onGetprofileSuccess.
     */
    public void getUserProfile() {
        // The callback also fires when the request fails. object can then be null; the error is in
        // response.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (mListener != null)
                    mListener.onGetprofileSuccess(object, response);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void logout() {
        // Only clears the Facebook SDK login. The app's stored user is not touched here.
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host's onActivityResult, or none of the callbacks fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
