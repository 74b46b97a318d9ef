/*
 * Runs Facebook sign-in for the fragments that extend this class, then works with the app's REST
 * backend. onActivityCreated builds the FacebookLogin helper, the progress dialog and Prefs, and
 * every later callback uses them, so they all assume it has already run. After a successful login
 * the profile is fetched, and onGetprofileSuccess takes one of three routes: a backend login for
 * WelcomeFragment, handing back only the Facebook id when isforId is set, or handing back a
 * profile image URL. The upload methods send a file and pass the returned file name to
 * apiUpdateUser, which saves the user, posts a CommonEvent and lets subclass checks close the
 * screen or refresh ProfileFragment data.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.ralsarix.multipurposeapp.interfaces.FacebookLoginListener;
import com.ralsarix.multipurposeapp.interfaces.OnPickImageListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.DownloadImage;
import com.ralsarix.multipurposeapp.utils.FacebookLogin;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.RetrofitUtils;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetUpdatedUser;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoUploadImage;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialLoginFragment extends Fragment implements FacebookLoginListener {

    /**
     * Created in onActivityCreated, so it is null until then.
     */
    FacebookLogin mFacebookLogin;
    /**
     * Set only through setImageListener and may stay null, so every use checks it first.
     */
    OnPickImageListener mListener;
    /**
     * One shared dialog: it is shown before the profile fetch, an upload or an update, and
     * dismissed in their callbacks.
     */
    Dialog mProgressDialog;
    Prefs mPrefs;
    /**
     * objectId starts empty and is filled by a successful apiFbLogin, and the one-argument
     * apiUploadFile sends it as is. fbId is set in onGetprofileSuccess and read later when the
     * login response asks for the Facebook picture.
     */
    String objectId="",fbId;
    /**
     * When true, and the fragment is not a WelcomeFragment, the profile callback hands back only
     * the Facebook id.
     */
    boolean isforId=false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the host activity, so it is built here; all three fields below are used by the
        // callbacks later in this class.
        mFacebookLogin=new FacebookLogin(getActivity(),this);
        mProgressDialog= GeneralFunctions.createProgressDialog(getActivity());
        mPrefs= Prefs.with(getActivity());
        printHashKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is handed on to the FacebookLogin
        // helper.
        mFacebookLogin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFbLoginSuccess() {
        // Stays visible until one of the routes in onGetprofileSuccess, or the apiFbLogin
        // response, dismisses it.
        mProgressDialog.show();
        mFacebookLogin.getUserProfile();
    }

    @Override
    public void onFbLoginCancel() {

    }

    @Override
    public void onFbLoginError(FacebookException error) {
        GeneralFunctions.showRetrofitError(getView(),true);
    }

    @Override
    public void onGetprofileSuccess(JSONObject object, GraphResponse response) {
        // A null profile object leads to no action at all.
        if (object!=null){
            try {
                // getString throws JSONException when a key is absent; the catch below only prints
                // it, so a profile without "gender" stops the WelcomeFragment login with no
                // message.
                fbId = object.getString("id");
                String username = object.getString("name");
                // The route depends on the concrete subclass: only WelcomeFragment goes on to the
                // backend login.
                if(this instanceof WelcomeFragment) {
                    HashMap<String, String> data = new HashMap();
                    data.put("facebookId", fbId);
                    data.put("fullName", username);
                    data.put("appId", SettingsFile.APPLICATION_ID);
                    data.put("appVersion", "1.0");
                    data.put("timeZone", GeneralFunctions.getTimezone());
                    data.put("gender",object.getString("gender"));

                    apiFbLogin(data);
                }else if (isforId){
                    mProgressDialog.dismiss();
                    if (mListener!=null)
                        mListener.returnFBId(fbId);
                }else {
                    mProgressDialog.dismiss();
                    Log.d("FBID",fbId);

                    returnImage(getFacebookImage(fbId),username);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setImageListener(OnPickImageListener mListener) {
        this.mListener = mListener;
    }

    // Logs the key hash of the package's signing certificates
    private void printHashKey(){
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo("punjabistatus.desi.com.punjabistatus", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Each signature is hashed on its own, and each digest is logged as Base64 text.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public String getFacebookImage(String id){
        return "http://graph.facebook.com/" + id + "/picture?width=600&height=600";
    }

    private void returnImage(String url,String username) {
        if (mListener!=null)
            mListener.returnImage(url,username);
    }

    /**
     * Only sends the request when online; otherwise it shows a network error.
     */
    public void apiFbLogin(HashMap<String, String> data) {
        if(GeneralFunctions.isOnline(getActivity())){
            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiLogin(data);
            call.enqueue(new Callback<PojoGetUpdatedUser>() {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                    // Dismisses the dialog shown in onFbLoginSuccess.
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            // An HTTP success can still carry an app-level failure code; in that
                            // case the body's error text is shown.
                            if (response.body().code==Constants.RESULT_CODE_SUCCESSFUL){
                                UserLoginResult mResult = response.body().result;
                                // Kept so that a later one-argument apiUploadFile can name this
                                // user.
                                objectId = mResult.objectId;
                                mPrefs.save("user_data",mResult);
                                // Only the exact string "YES" starts the download; the result goes
                                // to mListener through DownloadImage.
                                if (mResult.fetchFBPicture != null && mResult.fetchFBPicture.equals("YES")) {
                                    new DownloadImage(getActivity(),mListener).execute(getFacebookImage(fbId));
                                }
                                mPrefs.save("user_data",mResult);
                                ApplicationGlobal.mUserId=mResult.objectId;
                                GeneralFunctions.editInstallation(getActivity(),"");
                                EventBus.getDefault().post(new CommonEvent(response.body().result));
                                // The event is posted before the host activity is finished, so
                                // subscribers get the new user first.
                                getActivity().finish();
                            }else {
                                GeneralFunctions.showSnack(getView(), response.body().error, false, true);
                            }
                        }
                        else {
                            GeneralFunctions.showRetrofitError(getView(), true);
                        }
                    }catch (Exception ex){
                        // Problems such as a null body are caught and only printed.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(),true);
                }
            });
        }else {
            GeneralFunctions.showNetworkError(getView(),true);
        }
    }

    /**
     * Builds the update request itself from objectId, so it relies on an earlier successful
     * apiFbLogin; before that it sends an empty objectId.
     */
    public void apiUploadFile(String fileName) {
        if(GeneralFunctions.isOnline(getActivity())){
            Call<PojoUploadImage> call = RestClient.getRestImageClient().apiUploadFile(RetrofitUtils.ImagetoRequestBody(new File(fileName)));

            call.enqueue(new Callback<PojoUploadImage>() {
                @Override
                public void onResponse(Call<PojoUploadImage> call, Response<PojoUploadImage> response) {
                    mProgressDialog.dismiss();
                    try {
                        if(response.isSuccessful()){
                            // An empty url ends the flow with no message and no update.
                            if(!response.body().url.isEmpty()){
                                GeneralFunctions.showSnack(getView(),"IMAGE UPLOADED",false,true);
                                HashMap<String, String> data = new HashMap();
                                data.put("objectId",objectId);
                                data.put("fileName",response.body().name);
                                data.put("appVersion", "1.0");
                                data.put("timeZone",GeneralFunctions.getTimezone());
                                apiUpdateUser(data);
                            }
                        }else{
                            GeneralFunctions.showRetrofitError(getView(),true);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoUploadImage> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(getView(),true);
                }
            });
        }else {
            GeneralFunctions.showNetworkError(getView(),true);
        }
    }

    /**
     * Uses the map the caller passes in: it puts "fileName" into that same HashMap, overwriting
     * any existing value, before passing it to apiUpdateUser.
     */
    public void apiUploadFile(String fileName,HashMap<String,String> data) {
        if(GeneralFunctions.isOnline(getActivity())){
            mProgressDialog.show();
            Call<PojoUploadImage> call = RestClient.getRestImageClient().apiUploadFile(RetrofitUtils.ImagetoRequestBody(new File(fileName)));

            call.enqueue(new Callback<PojoUploadImage>() {
                @Override
                public void onResponse(Call<PojoUploadImage> call, Response<PojoUploadImage> response) {
                    mProgressDialog.dismiss();
                    try {
                        if(response.isSuccessful()){
                            if(!response.body().url.isEmpty()){
                                GeneralFunctions.showSnack(getView(),"IMAGE UPLOADED",false,true);
                                data.put("fileName",response.body().name);
                                apiUpdateUser(data);
                            }
                        }else{
                            GeneralFunctions.showRetrofitError(getView(),true);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoUploadImage> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(),true);
                }
            });
        }else {
            GeneralFunctions.showNetworkError(getView(),true);
        }
    }

    /**
     * The dialog is shown before the online check, which is why the offline branch dismisses it.
     */
    public void apiUpdateUser(HashMap<String,String> mHashMap) {
        mProgressDialog.show();
        if(GeneralFunctions.isOnline(getActivity())){
            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiUpdateUser(mHashMap);
            call.enqueue(new Callback<PojoGetUpdatedUser>() {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                    mProgressDialog.dismiss();
                    try{
                        if(response.isSuccessful()){
                            // On success the order is: save to Prefs, post the event, update
                            // ProfileFragment data, possibly finish the activity, then show the
                            // snack.
                            if(response.body().code==Constants.RESULT_CODE_SUCCESSFUL){
                                UserLoginResult pojoGetUser=response.body().result;
                                mPrefs.save("user_data",pojoGetUser);
                                EventBus.getDefault().post(new CommonEvent(pojoGetUser));
                                updateUserData(pojoGetUser);
                                closeLoginFrag();

                                GeneralFunctions.showSnack(getView(),"Successfully updated",false,false);
                            }else{
                                GeneralFunctions.showSnack(getView(),response.body().error,false,false);
                            }
                        }else{
                            GeneralFunctions.showRetrofitError(getView(), true);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), true);
                }
            });
        }else {
            mProgressDialog.dismiss();
            GeneralFunctions.showNetworkError(getView(), true);
        }
    }

    private void closeLoginFrag(){
        // Only a LoginFragment closes its activity after an update; other subclasses stay open.
        if(this instanceof LoginFragment)
            getActivity().finish();
    }

    private void updateUserData(UserLoginResult mData){
        // Gives a ProfileFragment the fresh user data from the server.
        if(this instanceof ProfileFragment)
            ((ProfileFragment) this).mUserData=mData;
    }
}
