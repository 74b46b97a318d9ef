package com.ralsarix.multipurposeapp.interfaces;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * This interface provides callback of facebook login for facebook sdk login and provides user profile data and token
 *
 */
public interface FacebookLoginListener {


    /*this method will called when it is successfull to get data from facebook*/
    void onGetprofileSuccess(JSONObject object ,  GraphResponse response);
    /*this method will called when it is successfull to login*/
    void onFbLoginSuccess();

    /*this method will called when there is any error in login process*/
    void onFbLoginError(FacebookException error);

    /*this method will called when login process is cancelled*/
    void onFbLoginCancel();
}
