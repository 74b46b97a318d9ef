package com.ralsarix.multipurposeapp.interfaces;

/**
 * This interface provides callback for opening image picker dialog and return image file string to the activity
 *
 */
public interface OnPickImageListener {

    /*this method will return absolute file path of the picked image*/
    void returnImage(String absoluteFilePath);

    /*this method will called with facebook id when user login with Facebook Acct*/
    void returnFBId(String id);

    /*this method will called with country code*/
    void setCountryCode(String code);

      /*this method will return file path of the picked image along with the user's name*/
    void returnImage(String imagePath, String username);

}
