/*
 * Shows the signed-in user's profile and lets the user change the name, gender, photo, phone
 * number and linked Facebook account. The user record is loaded from Prefs under "user_data" into
 * the static mUserData, shown in the views, and replaced, re-saved or pushed through EventBus
 * whenever a server call returns a new one. The photo takes one of two paths. Gallery and camera
 * results pass through PhotoCropActivity and leave a local file in picturePath, while a Facebook
 * picture arrives through returnImage and sets isFb. Phone changes go through Account Kit or
 * UpdatePhoneFragment, and Facebook linking goes through the base class's login flow and then two
 * REST calls. Tapping Done compares the fields with mUserData and sends only the requests that are
 * needed.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.PhotoCropActivity;
import com.ralsarix.multipurposeapp.interfaces.OnPickImageListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.GetSampledImage;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.ListUserResult;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoFetchUserByNumber;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetUpdatedUser;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends SocialLoginFragment implements View.OnClickListener, GetSampledImage.SampledImageAsyncResp, OnPickImageListener {

    /**
     * Static, so every instance shares the same current user record; init, the update callbacks
     * and onEvent each overwrite it.
     */
    public static UserLoginResult mUserData;
    /**
     * Request code for the Account Kit activity. It is not final, so it cannot be a case label,
     * and onActivityResult tests it in the default branch.
     */
    public int APP_REQUEST_CODE = 99;
    private Toolbar toolbar;
    private AppCompatActivity activity;
    private ImageView ivProfilePic;
    private EditText tvName;
    private TextView tvChangeText, tvLinked, tvPhone, tvGender;
    private TextView tvChange;
    private TextView tvDone;
    private Prefs mPrefs;
    /**
     * One bottom sheet reused by both the photo picker and the gender picker; each picker puts a
     * new content view in it before showing it.
     */
    private BottomSheetDialog pickImageDialog;
    /**
     * Path of the new photo, either local or from Facebook. Empty means no new photo, and both the
     * Done check and updateUser rely on that.
     */
    private String picturePath = "";
    /**
     * True when picturePath came from Facebook through returnImage, false after a gallery or
     * camera pick; updateUser uses it to choose the upload route.
     */
    private boolean isFb = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binds the views. Listeners other than the back button are attached later in setListener,
        // once init has run.
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        ivProfilePic = view.findViewById(R.id.ivProfilePic);
        tvName = view.findViewById(R.id.tvName);
        tvChangeText = view.findViewById(R.id.tvChangeText);
        tvLinked = view.findViewById(R.id.tvLinked);
        tvChange = view.findViewById(R.id.tvChange);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvDone = view.findViewById(R.id.tvDone);
        tvGender = view.findViewById(R.id.tvGender);
        tvDone.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ivBack).setOnClickListener(this);
        // The toolbar color comes from a theme string that Color.parseColor must accept, such as
        // "#RRGGBB"; any other format throws.
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: init sets activity and mUserData, and both getPermissions and the
        // Facebook check below read them.
        super.onActivityCreated(savedInstanceState);
        init();
        setListener();
        getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Relies on init having found a saved user. With no Facebook id the row offers to link an
        // account; otherwise it offers a change and shows the extra change button.
        if (mUserData.facebookId == null) {
            tvLinked.setText(R.string.link_fb_text);
        } else {
            tvLinked.setText(R.string.change_fb_text);
            tvChange.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the fragment's views and the buttons inside the bottom sheet, telling
        // them apart by view id.
        switch (view.getId()) {
            case R.id.tvCancel:
                cancelDialog();
                break;
            case R.id.ivBack:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.tvLinked:
            case R.id.tvChange:
                // Linking or changing the Facebook account sets isforId to true, while the
                // Facebook-photo path below sets it to false; logout then clears any current
                // session before logging in again.
                isforId = true;
                logout();
                break;
            case R.id.tvFbImage:
                cancelDialog();
                setImageListener(this);
                if (GeneralFunctions.isOnline(getActivity())) {
                    isforId = false;
                    mFacebookLogin.setFacebookLoginListener(this);

                    mFacebookLogin.performLogin();
                } else {
                    GeneralFunctions.showNetworkError(getView(), false);
                }
                break;
            case R.id.tvCaptureImage:
                cancelDialog();
                // The camera writes straight into a new file through a FileProvider uri. The
                // authority is the package name plus ".provider", so it must match the provider
                // declared for the app.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f;
                try {

                    f = GeneralFunctions.setUpImageFile(Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS);
                    if (f == null)
                        throw new IOException("image file not created");
                    picturePath = f.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", f));

                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the camera still opens, but picturePath is empty, so the crop step
                    // gets no path and Done sees no new photo.
                    picturePath = "";
                }
                // The camera opens even when the file could not be made. In that case the later
                // crop step gets an empty picturePath.
                startActivityForResult(takePictureIntent, Constants.CAMERA_REQUEST);
                break;
            case R.id.tvGallery:
                cancelDialog();
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, Constants.GALLERY_REQUEST);
                break;
            case R.id.tvPhone:
                GeneralFunctions.hideKeyboard(activity);
                // SettingsFile decides whether phone changes use Account Kit verification or the
                // plain UpdatePhoneFragment screen.
                if (SettingsFile.SHOW_ACCOUNT_KIT_LOGIN) {
                    phoneLogin();
                } else {
                    GeneralFunctions.startFragmentTransaction(getFragmentManager(), new UpdatePhoneFragment(), "profile", R.id.rlContainer, false, true, Constants.ENTER_FROM_RIGHT_EXIT_RIGHT).commit();

                }
                break;
            case R.id.ivProfilePic:
            case R.id.tvChangeText:
                pickImage();
                break;
            case R.id.tvGender:

                pickGender();
                break;
            case R.id.tvDone:
                // Updates run only when something differs. The name and gender are compared
                // without regard to case, so changing "ann" to "Ann" counts as no change, and a
                // non-empty picturePath always counts as a change.
                if (!(tvName.getText().toString().trim().equalsIgnoreCase(mUserData.fullName) && tvGender.getText().toString().trim().equalsIgnoreCase(mUserData.gender) && picturePath.isEmpty()))
                    updateUser();
                break;
            default:
                break;
        }

    }

    /**
     * Reuses the photo-picker layout as a two-choice gender sheet. The Facebook option and its
     * divider are hidden, and the capture and gallery rows are relabelled male and female.
     */
    private void pickGender() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_pic, null, false);
        if (pickImageDialog == null) {
            pickImageDialog = new BottomSheetDialog(getActivity());
        }
        pickImageDialog.setContentView(view);
        pickImageDialog.show();
        ((TextView) pickImageDialog.findViewById(R.id.tvFbImage)).setText(getString(R.string.msg_select_gender));
        pickImageDialog.findViewById(R.id.tvFbImage).setVisibility(View.GONE);
        pickImageDialog.findViewById(R.id.view1).setVisibility(View.GONE);
        ((TextView) pickImageDialog.findViewById(R.id.tvCaptureImage)).setText(getString(R.string.male));
        ((TextView) pickImageDialog.findViewById(R.id.tvGallery)).setText(getString(R.string.female));
        // Each choice only sets the text of tvGender and closes the sheet; nothing reaches the
        // server until Done is tapped.
        pickImageDialog.findViewById(R.id.tvGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvGender.setText(getString(R.string.female));
                pickImageDialog.dismiss();
            }
        });
        pickImageDialog.findViewById(R.id.tvCaptureImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvGender.setText(getString(R.string.male));
                pickImageDialog.dismiss();
            }
        });
        // Cancel goes through the fragment's onClick, which ends in cancelDialog.
        pickImageDialog.findViewById(R.id.tvCancel).setOnClickListener(this);

    }

    /**
     * Null-safe because the sheet field is cleared when the photo picker is dismissed.
     */
    private void cancelDialog() {
        if (pickImageDialog != null)
            pickImageDialog.dismiss();
    }


    /**
     * With a current Facebook token, the app's permissions are deleted through the Graph API and
     * the SDK logs out before fetchFbId starts a fresh login. Without a token the fresh login
     * starts at once.
     */
    public void logout() {
        if (AccessToken.getCurrentAccessToken() == null) {
            fetchFbId();
        } else {
            GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    LoginManager.getInstance().logOut();
                    fetchFbId();
                }
            });
            graphRequest.executeAsync();
        }
    }

    /**
     * Registers this fragment both as the Facebook login listener and as the image listener, so
     * the login reports back through returnFBId or returnImage.
     */
    private void fetchFbId() {
        if (GeneralFunctions.isOnline(getActivity())) {
            mFacebookLogin.setFacebookLoginListener(this);
            setImageListener(this);
            mFacebookLogin.performLogin();
        } else {
            GeneralFunctions.showNetworkError(getView(), false);
        }

    }

    /**
     * The photo sheet sends all four buttons to onClick. Its dismiss listener nulls the field, so
     * the next call builds a new BottomSheetDialog.
     */
    private void pickImage() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_pic, null);
        if (pickImageDialog == null) {
            pickImageDialog = new BottomSheetDialog(getActivity());
        }
        pickImageDialog.setContentView(view);

        pickImageDialog.show();
        view.findViewById(R.id.tvFbImage).setOnClickListener(this);
        view.findViewById(R.id.tvGallery).setOnClickListener(this);
        view.findViewById(R.id.tvCaptureImage).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        pickImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pickImageDialog = null;
            }
        });


    }

    /**
     * Needs a host that is an AppCompatActivity, because of the cast. It registers with EventBus,
     * and onDestroy is where that registration ends.
     */
    private void init() {
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        mPrefs = Prefs.with(activity);
        // Reads the saved user record; the views are filled only when one exists.
        mUserData = mPrefs.getObject("user_data", UserLoginResult.class);
        if (mUserData != null)
            showUserData();

    }

    private void setListener() {
        tvChangeText.setOnClickListener(this);
        ivProfilePic.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        tvLinked.setOnClickListener(this);
        tvGender.setOnClickListener(this);
    }

    /**
     * onActivityResult for result of select photo from gallery and captured image also
     * and get the cropped result from cropActivity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves picturePath
            // and the views as they were.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case Constants.GALLERY_REQUEST:
                    case Constants.CAMERA_REQUEST:
                        // A gallery or camera photo replaces any Facebook photo chosen earlier, so
                        // updateUser will upload the file.
                        isFb = false;
                        boolean isGalleryImage = false;
                        if (requestCode == Constants.GALLERY_REQUEST) {
                            // A gallery pick returns a content uri. Its file path is read from the
                            // MediaStore DATA column of the first row of the cursor.
                            Uri selectedImage = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            // Get the cursor
                            Cursor cursor = getActivity().getContentResolver().
                                    query(selectedImage, filePathColumn, null, null, null);
                            try {
                                cursor.moveToFirst();

                                // Get the column index of MediaStore.Images.Media.DATA
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                // Gets the String value in the column
                                picturePath = cursor.getString(columnIndex);
                            } finally {
                                // Close the cursor, also when reading it throws;
                                cursor.close();
                            }
                            isGalleryImage = true;
                        }

                        // Both sources go to the crop screen. The flag tells PhotoCropActivity
                        // whether the path came from the gallery.
                        startCropIntent(isGalleryImage);
                        break;

                    case Constants.CROP_REQUEST:
                        // The crop screen returns the cropped file path under "result". That path
                        // replaces picturePath and is shown at once in the circular image view.
                        picturePath = data.getStringExtra("result");
                        Glide.with(activity).load(new File(picturePath)).asBitmap().centerCrop().into(
                                GeneralFunctions.getCircular(activity, ivProfilePic));
                        break;
                    default:
                        if (requestCode == APP_REQUEST_CODE) {
                            String toastMessage;
                            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
                            // Account Kit results are checked in this order: an error, then a
                            // cancellation, then success. Only success goes on to fetch the
                            // verified phone number.
                            if (loginResult.getError() != null) {
                                toastMessage = loginResult.getError().getErrorType().getMessage();
                            } else if (loginResult.wasCancelled()) {
                                toastMessage = "Login Cancelled";
                            } else {
                                if (loginResult.getAccessToken() != null) {
                                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                                } else {
                                    // Without an access token the toast shows the first ten
                                    // characters of the authorization code.
                                    toastMessage = String.format(
                                            "Success:%s...",
                                            loginResult.getAuthorizationCode().substring(0, 10));
                                }
                                getPhonefromFB();
                            }

                            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                        }
                        break;
                }


            }
        } catch (Exception e) {
            // Any failure while handling a result, such as missing intent data or an empty cursor,
            // is only printed; the screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * launch croping activity
     */
    private void startCropIntent(boolean isGal) {

        // Passes the source path under "bitmap" and the gallery flag under "isGal", and waits for
        // CROP_REQUEST.
        startActivityForResult(new Intent(activity, PhotoCropActivity.class).putExtra("bitmap", picturePath).putExtra("isGal", isGal), Constants.CROP_REQUEST);
    }

    /**
     * Shows the sampled image in the profile picture view.
     */

    @Override
    public void onSampledImageAsyncPostExecute(File file) {
        // Loads the sampled file, center-cropped, into the circular profile image view.
        Glide.with(this).load(Uri.fromFile(file)).asBitmap().centerCrop().into(
                GeneralFunctions.getCircular(getActivity(), ivProfilePic));

    }


    /**
     * get Permission For profile image capture
     */
    private void getPermissions(String... permissions) {

        // Asks only when the permission is missing and no rationale is due. If the user already
        // declined once, no new request is made here. The missing ones go in one request: a
        // second request made while one is pending is dropped.
        ArrayList<String> missing = new ArrayList<>();
        // A permission is added only when it is missing and no rationale is due, so a permission
        // the user has already declined is never requested again from here.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity
                        , permission)) {
                    missing.add(permission);
                }
            }
        }
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), Constants.CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only CAMERA_PERMISSION is matched, and its result triggers no further action here.
        switch (requestCode) {
            case Constants.CAMERA_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            }
        }

    }


    @Override
    public void returnImage(String imagePath, String name) {
        // A Facebook picture arrives here as a path. It is marked with isFb, so Done sends it
        // through the Facebook update call instead of a file upload.
        isFb = true;
        picturePath = imagePath;
        Glide.with(this).load(imagePath).asBitmap().centerCrop().into(GeneralFunctions.getCircular(activity, ivProfilePic));

    }

    /**
     * The single-argument image callback and setCountryCode are not needed on this screen and are
     * left empty.
     */
    @Override
    public void returnImage(String imagePath) {

    }



    @Override
    public void setCountryCode(String code) {

    }

    @Override
    public void returnFBId(String fbId) {
        Log.e("this is the fbid ", fbId);
        // The id from the login flow is first checked against the server before any link is made.
        checkUserAvailablility(fbId);

    }

    /**
     * Looks up users by Facebook id. An empty list means the id is free and gets linked. Otherwise
     * the first match is compared with the current user id, so the message says whether the id is
     * already linked to this account or to another one.
     */
    private void checkUserAvailablility(String fbId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("facebookId", fbId);
        RestClient.getRestClient().apiFetchUserByFb(hashMap).enqueue(new Callback<ListUserResult>() {
            @Override
            public void onResponse(Call<ListUserResult> call, Response<ListUserResult> response) {
                // Requires both a body and a 2xx status; anything else falls through to the
                // general Retrofit error.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                        if (response.body().result.size() == 0) {
                            apiLinkFacebook(fbId);
                        } else {
                            if (response.body().result.get(0).objectId.equalsIgnoreCase(ApplicationGlobal.mUserId))
                                GeneralFunctions.showSnack(getView(), "You are already linked to this account", false, false);
                            else
                                GeneralFunctions.showSnack(getView(), "This facebook Id already linked with other Account", false, false);

                        }
                    } else {
                        GeneralFunctions.showSnack(getView(), response.body().error, false, false);
                    }
                } else
                    GeneralFunctions.showRetrofitError(activity, false);

            }

            @Override
            public void onFailure(Call<ListUserResult> call, Throwable t) {
                t.printStackTrace();
                GeneralFunctions.showRetrofitError(activity, false);
            }
        });
    }

    private void apiLinkFacebook(String fbId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("facebookId", fbId);
        hashMap.put("timeZone", GeneralFunctions.getTimezone());
        hashMap.put("appVersion", "1.0");
        hashMap.put("objectId", ApplicationGlobal.mUserId);
        RestClient.getRestClient().apiLinkFacebook(hashMap).enqueue(new Callback<ListUserResult>() {
            @Override
            public void onResponse(Call<ListUserResult> call, Response<ListUserResult> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // The first returned user is saved as the new "user_data" and its objectId
                    // becomes the global user id; mUserData itself is not reassigned here.
                    mPrefs.save("user_data", response.body().result.get(0));
                    ApplicationGlobal.mUserId = response.body().result.get(0).objectId;
                    tvLinked.setText(R.string.change_fb_text);
                } else
                    GeneralFunctions.showRetrofitError(activity, false);

            }

            @Override
            public void onFailure(Call<ListUserResult> call, Throwable t) {
                t.printStackTrace();
                GeneralFunctions.showRetrofitError(activity, false);
            }
        });
    }

    /**
     * Called only after a successful Account Kit login. The phone number string passed on is the
     * country code followed by the national number, and the second argument is "+" plus the code.
     */
    private void getPhonefromFB() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                // For example, country code "44" and number "1234 567" give "441234 567" and
                // "+44".
                checkPhoneNumber(account.getPhoneNumber().getCountryCode() + account.getPhoneNumber().getPhoneNumber(), "+" + account.getPhoneNumber().getCountryCode());
            }

            @Override
            public void onError(AccountKitError accountKitError) {
                Log.e("AccountKit", accountKitError.toString());
            }
        });
    }

    /**
     * Starts Account Kit phone login with a token response; the result comes back to
     * onActivityResult under APP_REQUEST_CODE.
     */
    public void phoneLogin() {
        final Intent intent = new Intent(getActivity(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder
                = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.PHONE,
                AccountKitActivity.ResponseType.TOKEN);

        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    /**
     * Fetch the userData using phone no. entered to check whether it is already in server or not
     * <p>
     * if user is not available it means no other user has entered the number
     * we can then create an account.
     */

    private void checkPhoneNumber(final String number, final String countryCode) {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();

            // Spaces and plus signs are removed before the lookup, so "441234 567" becomes
            // "441234567".
            String strippedNumber = number.replace(" ", "").replace("+", "");
            Call<PojoFetchUserByNumber> call = RestClient.getRestClient().apiFetchUserByPhone(strippedNumber);
            call.enqueue(new Callback<PojoFetchUserByNumber>() {
                @Override
                public void onResponse(Call<PojoFetchUserByNumber> call, Response<PojoFetchUserByNumber> response) {
                    // The progress dialog closes on every response before its body is examined.
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                                // A match means the number is taken, by this user or another; only
                                // when no user has it is the phone updated.
                                if (response.body().result.size() > 0) {

                                    String message;
                                    if (response.body().result.get(0).objectId.equalsIgnoreCase(ApplicationGlobal.mUserId))
                                        message = "This Phone No. is already associated with your account";
                                    else
                                        message = "This Phone No. is already associated with another user";
                                    GeneralFunctions.showOkDialog(null, activity, message, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                } else {

                                    // The number is already stripped here, so stripping it again
                                    // in apiUpdatePhoneNumber changes nothing.
                                    apiUpdatePhoneNumber(strippedNumber, countryCode);
                                }

                            } else {
                                GeneralFunctions.showSnack(getView(), response.body().error, false, true);
                            }
                        } else {
                            GeneralFunctions.showRetrofitError(getView(), true);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoFetchUserByNumber> call, Throwable t) {
                    mProgressDialog.dismiss();

                    GeneralFunctions.showRetrofitError(getView(), true);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView(), true);
        }
    }

    /**
     * Sends the current user id with the stripped phone number and the "+" country code. On
     * success the returned user replaces mUserData, is saved, and its phone is shown.
     */
    private void apiUpdatePhoneNumber(String number, String countryCode) {
        HashMap<String, String> data = new HashMap<>();
        data.put("objectId", ApplicationGlobal.mUserId);
        data.put("appVersion", "1.0");
        data.put("timeZone", GeneralFunctions.getTimezone());
        String strippedNumber = number.replace(" ", "").replace("+", "");
        data.put("countryCode", countryCode);
        data.put("phone", strippedNumber);
        Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiUpdatePhoneNumber(data);
        call.enqueue(new Callback<PojoGetUpdatedUser>() {
            @Override
            public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                            mUserData = response.body().result;
                            mPrefs.save("user_data", response.body().result);
                            tvPhone.setText(response.body().result.phone);
                        } else {
                            GeneralFunctions.showSnack(getView(), response.body().error, false, false);

                        }
                    } else {
                        GeneralFunctions.showRetrofitError(getView(), false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                GeneralFunctions.showRetrofitError(getView(), false);
            }
        });

    }

    /**
     * Every request carries the user id, the app version, the time zone and the current name and
     * gender.
     */
    private void updateUser() {
        HashMap<String, String> data = new HashMap<>();
        data.put("objectId", mUserData.objectId);
        data.put("appVersion", "1.0");
        data.put("timeZone", GeneralFunctions.getTimezone());
        data.put("fullName", tvName.getText().toString().trim());
        data.put("gender", tvGender.getText().toString().trim());
        // A new photo takes one of two routes: a Facebook photo sends the inherited fbId through
        // the Facebook update call, and a local file goes to apiUploadFile with the same data.
        if (!picturePath.isEmpty()) {
            if (isFb) {
                data.put("facebookId", fbId);
                apiUpdateProfileUsingFb(data);
            } else {
                apiUploadFile(picturePath, data);
            }
        }

        // Without a new photo, the plain update call is made when the name or gender differs from
        // mUserData. This comparison is case-sensitive, unlike the check on Done.
        if (!tvName.getText().toString().trim().equals(mUserData.fullName) && picturePath.isEmpty())
            apiUpdateUser(data);

        if (!tvGender.getText().toString().trim().equals(mUserData.gender) && picturePath.isEmpty())
            apiUpdateUser(data);


    }

    /**
     * The Facebook profile call runs first. If the user record it returns still differs from the
     * typed name or gender, the same data is sent again through apiUpdateUser. Otherwise the new
     * record is posted on EventBus.
     */
    private void apiUpdateProfileUsingFb(HashMap<String, String> data) {
        mProgressDialog.show();
        Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiUpdateProfileWithFb(data);
        call.enqueue(new Callback<PojoGetUpdatedUser>() {
            @Override
            public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                mProgressDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                            mUserData = response.body().result;
                            mPrefs.save("user_data", response.body().result);
                            Log.e("tvNameText", tvName.getText().toString());
                            // For example, if the typed name is "Ann" and the returned fullName is
                            // "Anne", the equality fails, the condition holds, and apiUpdateUser
                            // follows.
                            if (!(tvName.getText().toString().trim().equals(mUserData.fullName) && tvGender.getText().toString().trim().equals(mUserData.gender))) {
                                apiUpdateUser(data);

                            } else {
                                // This fragment is registered on EventBus, so it receives this
                                // event itself through onEvent.
                                EventBus.getDefault().post(new CommonEvent(response.body().result));
                            }
                        } else {
                            GeneralFunctions.showSnack(getView(), response.body().error, false, false);

                        }
                    } else {
                        GeneralFunctions.showRetrofitError(getView(), false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                mProgressDialog.dismiss();
                GeneralFunctions.showRetrofitError(getView(), false);
            }
        });

    }

    /**
     * greenrobot EventBus calls methods named onEvent for posted events. An event with null data
     * is ignored; otherwise the record replaces mUserData and the views are refreshed.
     */
    public void onEvent(CommonEvent event) {
        if (event.mData != null) {
            mUserData = event.mData;
            showUserData();
        }
    }

    /**
     * Expects mUserData to be set. The phone row falls back to a prompt to link a phone when no
     * phone is stored.
     */
    private void showUserData() {
        tvGender.setText(mUserData.gender);
        tvName.setText(mUserData.fullName);
        if (mUserData != null && mUserData.phone != null)
            tvPhone.setText(mUserData.phone);
        else
            tvPhone.setText(R.string.link_phone);
        // The server's profile picture URL fills the circular image view, with a grey placeholder
        // while it loads.
        if (mUserData.profilePicture != null)
            Glide.with(this).load(mUserData.profilePicture.url).asBitmap().placeholder(R.drawable.grey_circle_placeholder_bg).centerCrop().into(
                    GeneralFunctions.getCircular(activity, ivProfilePic));
        if (mUserData.facebookId != null)
            Glide.with(this).load(getFacebookImage(mUserData.facebookId)).asBitmap().into(new SimpleTarget<Bitmap>(90, 90) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    Drawable drawable = new BitmapDrawable(getResources(), resource);
                    tvLinked.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in init.
        EventBus.getDefault().unregister(this);
    }
}
