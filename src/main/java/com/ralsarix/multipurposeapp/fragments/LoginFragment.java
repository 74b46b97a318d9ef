/*
 * Collects a full name, a gender and an optional profile picture to finish a phone-number login,
 * then sends them to the login API. The picture comes from the gallery or camera by way of
 * PhotoCropActivity, or from a Facebook login handled by the parent SocialLoginFragment.
 * validateData builds the request map from the form and the fragment arguments, and
 * apiLoginWithPhone posts it. On success it saves the user, then either downloads the Facebook
 * picture, uploads the local picture or finishes the activity. picturePath, pickedPath and isFb
 * carry picture state across activity results and callbacks, and one bottom sheet field is shared
 * by the picture and gender choosers.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.PhotoCropActivity;
import com.ralsarix.multipurposeapp.interfaces.OnPickImageListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.DownloadImage;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.GetSampledImage;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetUpdatedUser;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves the screen's own views and the gender sheet; the two OnPickImageListener
 * returnImage overloads receive Facebook results and image paths to upload.
 */
public class LoginFragment extends SocialLoginFragment implements View.OnClickListener, GetSampledImage.SampledImageAsyncResp, OnPickImageListener {

    /**
     * Set only when the fragment is built from a UserLoginResult; while it is non-null, its
     * countryCode and to values replace the countryCode and phone fields in the request.
     */
    private UserLoginResult mData;
    /**
     * pickedPath is the uncropped source handed to the crop screen, while picturePath is the image
     * sent after login, set by a crop result or by Facebook.
     */
    private String countryCode, phone, picturePath, pickedPath;
    /**
     * When true, picturePath came from Facebook, so a successful login downloads it with
     * DownloadImage instead of uploading it directly; a crop result sets it back to false.
     */
    private boolean isFb = false;

    private ImageView ivPic;
    private EditText etFullName;
    private TextView tvGender;
    /**
     * Holds the one visible bottom sheet, either the picture chooser or the gender chooser; the
     * dismiss listeners set it back to null, so a non-null value means a sheet is already open.
     */
    private BottomSheetDialog pickImageDialog;

    /**
     * The UserLoginResult goes under the "code" key, and onViewCreated checks for a Parcelable
     * there to decide which constructor path was used.
     */
    public static LoginFragment newInstance(UserLoginResult data) {
        LoginFragment mFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("code", data);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Here "code" holds a String, so onViewCreated reads both values back as strings through
     * string-resource keys, which must match "phone" and "code".
     */
    public static LoginFragment newInstance(String phone, String countryCode) {
        LoginFragment mFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", countryCode);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding runs after the superclass setup; the Facebook row and its divider are shown only
        // when SettingsFile.SHOW_FACEBOOK_BTN is set.
        super.onViewCreated(view, savedInstanceState);
        ivPic = (ImageView) view.findViewById(R.id.ivPic);
        etFullName = (EditText) view.findViewById(R.id.etFullName);
        tvGender = (TextView) view.findViewById(R.id.tvGender);
        tvGender.setOnClickListener(this);
        view.findViewById(R.id.rlImage).setOnClickListener(this);
        view.findViewById(R.id.llFbLayout).setOnClickListener(this);

        if (SettingsFile.SHOW_FACEBOOK_BTN) {
            view.findViewById(R.id.llFbLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.linear).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.llFbLayout).setVisibility(View.GONE);
            view.findViewById(R.id.linear).setVisibility(View.GONE);
        }

        view.findViewById(R.id.llLetsGo).setOnClickListener(this);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        // With no Parcelable under "code", the phone and country code strings are used instead;
        // these feed validateData only when mData stays null.
        if (getArguments() == null || getArguments().getParcelable("code") == null) {
            phone = getArguments().getString(getString(R.string.phone).toLowerCase());
            countryCode = getArguments().getString(getString(R.string.code));
        } else {
            mData = getArguments().getParcelable("code");
        }
        // Camera and storage access are asked for up front, each time the view is created, since
        // the camera option writes its photo to a file.
        getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A permission is requested only when it is missing and no rationale is due. When a rationale
     * is due, nothing is requested here. The missing ones go in one request with code 100: a
     * second request made while one is pending is dropped.
     */
    private void getPermissions(String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permission) != PackageManager.PERMISSION_GRANTED) {

                // Request only when no explanation needs to be shown
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permission)) {
                    missing.add(permission);
                }
            }
        }
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions(getActivity(),
                    missing.toArray(new String[0]),
                    Constants.CAMERA_PERMISSION);
    }

    /**
     * Only the CAMERA_PERMISSION code is matched, and its grant result is not acted on; any other
     * request code falls through the switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }

                return;
            }
        }
    }

    /**
     * A fresh sheet is created only when none is open. The gallery option starts ACTION_PICK on
     * external images, and the camera option writes to a new file exposed through FileProvider
     * with the package name plus ".provider" as authority.
     */
    private void pickImage() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_upload_image, null);
        if (pickImageDialog == null) {
            pickImageDialog = new BottomSheetDialog(getActivity());
            pickImageDialog.setContentView(view);
            pickImageDialog.show();
        }
        view.findViewById(R.id.tvGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first runs the dismiss listener, which clears pickImageDialog before
                // the picker activity starts.
                cancelDialog();
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                LoginFragment.this.startActivityForResult(i, Constants.GALLERY_REQUEST);
            }
        });
        view.findViewById(R.id.tvCaptureImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Create the File where the photo should go

                try {
                    // pickedPath is set before the camera starts, because the camera result
                    // carries no path. Request 2 then crops the file at this path. If the file
                    // can't be made (setUpImageFile throws or returns null), the camera is not
                    // launched.
                    File f = GeneralFunctions.setUpImageFile(Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS);
                    if (f == null)
                        throw new IOException("image file not created");
                    pickedPath = f.getAbsolutePath();
                    // The camera receives a content Uri rather than a raw file path, so the
                    // FileProvider authority built here has to match the one the app declares.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", f));
                } catch (IOException e) {
                    e.printStackTrace();
                    GeneralFunctions.showSnack(getView(), getString(R.string.msg_retrofit_error), false, true);
                    return;
                }

                LoginFragment.this.startActivityForResult(takePictureIntent, Constants.CAMERA_REQUEST);
            }
        });
        // Cancel goes through the fragment's onClick, which only dismisses the sheet.
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        // Clearing the field on dismiss lets the next tap on the picture or gender row build a new
        // sheet.
        pickImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pickImageDialog = null;
            }
        });
    }

    private void cancelDialog() {
        if (pickImageDialog != null) {
            pickImageDialog.dismiss();
        }
    }


    /**
     * Checks run in order and stop at the first problem. A name of only spaces trims to empty and
     * sets an error on the field. Gender fails while its label still reads the select_gender
     * placeholder. Only when both pass is the request map built and sent.
     */
    private void validateData() {
        if (etFullName.getText().toString().trim().isEmpty()) {
            etFullName.setError(getString(R.string.msg_empty_fullname));
        } else if (tvGender.getText().toString().equals(getString(R.string.select_gender))) {
            GeneralFunctions.showSnack(getView(), getString(R.string.msg_select_gender), false, true);
        } else {
            etFullName.setError(null);
            HashMap<String, String> data = new HashMap<>();
            data.put("fullName", etFullName.getText().toString().trim());
            // The version sent is the fixed string "1.0", and the time zone comes from
            // GeneralFunctions.getTimezone().
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            // The phone number comes from the parcelled login result when there is one, otherwise
            // from the strings passed to newInstance.
            if (mData != null) {
                data.put("countryCode", mData.countryCode);
                data.put("phone", mData.to);
            } else {
                data.put("countryCode", countryCode);
                data.put("phone", phone);
            }
            // Gender is sent as the displayed label, which is the male or female string picked in
            // the gender sheet.
            data.put("gender", tvGender.getText().toString());
            apiLoginWithPhone(data);
        }
    }

    /**
     * tvCaptureImage and tvGallery reach this method only from the gender sheet, where they are
     * relabelled female and male; the picture sheet gives them their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                cancelDialog();
                break;
            case R.id.tvCaptureImage:
                cancelDialog();
                tvGender.setText(getString(R.string.female));
                break;
            case R.id.tvGallery:
                cancelDialog();
                tvGender.setText(getString(R.string.male));
                break;
            case R.id.tvGender:
                selectGenderDialog();
                break;
            case R.id.ivClose:
                // Closing pops the back stack immediately, so the fragment leaves at once.
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.rlImage:
                this.pickImage();
                break;
            case R.id.llLetsGo:
                validateData();
                break;
            case R.id.llFbLayout:
                // The listener is registered before the login starts, so the Facebook name and
                // picture come back through returnImage. Without a network connection, only a
                // network error is shown.
                setImageListener(this);
                if (GeneralFunctions.isOnline(getActivity())) {
                    mFacebookLogin.setFacebookLoginListener(this);
                    mFacebookLogin.performLogin();
                } else {
                    GeneralFunctions.showNetworkError(getView(), true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The crop screen receives pickedPath under the "bitmap" extra and whether it came from the
     * gallery; its result arrives as CROP_REQUEST.
     */
    private void startCropIntent(boolean isGal) {
        startActivityForResult(new Intent(getActivity(), PhotoCropActivity.class).putExtra("bitmap", pickedPath).putExtra("isGal", isGal), Constants.CROP_REQUEST);
    }

    /**
     * Request codes: 1 is the gallery, 2 is the camera and 3 is the crop result. Both picks go
     * through PhotoCropActivity, and only when they return RESULT_OK. Only request 3 replaces
     * picturePath, with the cropped file path from the "result" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful gallery or camera result leads to cropping. For the camera,
            // pickedPath was already set before launch, so only the gallery branch has to fill it.
            if ((requestCode == Constants.GALLERY_REQUEST || requestCode == Constants.CAMERA_REQUEST) && resultCode == Activity.RESULT_OK) {
                boolean isGalleryImage=false;
                if (requestCode == Constants.GALLERY_REQUEST) {
                    // The gallery Uri is turned into a file path through the DATA column, because
                    // the crop screen takes a path string. Any failure here, such as an empty
                    // cursor, is caught by the outer catch.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        pickedPath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    isGalleryImage=true;
                }

                // Example: a camera shot returns RESULT_OK, isGalleryImage stays false, and the
                // file saved at pickedPath is sent to crop with isGal false.
                startCropIntent(isGalleryImage);
            }
            // The crop result is read without checking resultCode. Any exception, for example when
            // there is no result Intent, is caught below and the current picture is left as it
            // was.
            if (requestCode == Constants.CROP_REQUEST) {
                picturePath = data.getStringExtra("result");
                isFb = false;
                // The cropped file is drawn into ivPic through the circular target from
                // GeneralFunctions.getCircular.
                Glide.with(getActivity()).load(new File(picturePath)).asBitmap().centerCrop().into(GeneralFunctions.getCircular(getActivity(), ivPic));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSampledImageAsyncPostExecute(File file) {
        // The sampled file is shown in the same circular form as a cropped picture.
        Glide.with(this).load(Uri.fromFile(file)).asBitmap().centerCrop().into(GeneralFunctions.getCircular(getActivity(), ivPic));
    }

    @Override
    public void returnImage(String imagePath, String username) {
        // A Facebook picture is marked with isFb, so after login it is downloaded rather than
        // uploaded. The Facebook name also fills the full-name field and can still be edited.
        isFb = true;
        this.picturePath = imagePath;
        Glide.with(this).load(imagePath).asBitmap().centerCrop().into(GeneralFunctions.getCircular(getActivity(), ivPic));
        etFullName.setText(username);
    }

    @Override
    public void returnImage(String imagePath) {
        // Any path delivered through this overload is uploaded right away through apiUploadFile.
        apiUploadFile(imagePath);
    }

    @Override
    public void setCountryCode(String code) {

    }

    @Override
    public void returnFBId(String fbId) {
    }

    /**
     * Reuses the picture-upload layout for the gender choice. It retitles the header, relabels the
     * two options as male and female and routes their clicks to onClick, which writes the choice
     * into tvGender.
     */
    private void selectGenderDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_upload_image, null);
        if (pickImageDialog == null) {
            pickImageDialog = new BottomSheetDialog(getActivity());
            pickImageDialog.setContentView(view);
            pickImageDialog.show();
        }
        ((TextView)view.findViewById(R.id.tvChange)).setText(getString(R.string.select_gender));
        TextView tvGallery = ((TextView)view.findViewById(R.id.tvGallery));
        tvGallery.setOnClickListener(this);
        tvGallery.setText(getString(R.string.male));
        TextView tvCaptureImage = ((TextView)view.findViewById(R.id.tvCaptureImage));
        tvCaptureImage.setOnClickListener(this);
        tvCaptureImage.setText(getString(R.string.female));
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        pickImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pickImageDialog = null;
            }
        });
    }

    private void startDownload() {
        // Runs DownloadImage on picturePath with this fragment as the listener.
        new DownloadImage(getActivity(), this).execute(picturePath);
    }

    /**
     * Offline, it only shows a network error and makes no call. Otherwise the call is queued, and
     * both outcomes dismiss the inherited mProgressDialog before anything else.
     */
    public void apiLoginWithPhone(HashMap<String, String> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiLogin(data);

            call.enqueue(new Callback<PojoGetUpdatedUser>() {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> resultCall, Response<PojoGetUpdatedUser> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            // Success needs both an HTTP success and a body code equal to
                            // RESULT_CODE_SUCCESSFUL; otherwise the server's error text is shown.
                            if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                                UserLoginResult result = response.body().result;
                                objectId = result.objectId;
                                // The user is saved under "user_data" before any picture step
                                // runs.
                                mPrefs.save("user_data", result);

                                // Without a picture the activity finishes at once; with one, the
                                // picture step starts instead and the activity is not finished
                                // here.
                                if (picturePath != null && !picturePath.isEmpty()) {
                                    if (isFb) {
                                        startDownload();
                                    } else {
                                        apiUploadFile(picturePath);
                                    }
                                } else
                                    getActivity().finish();


                                // These steps run right after the picture step is started, without
                                // waiting for it to complete.
                                ApplicationGlobal.mUserId = objectId;

                                //Edit Installation for the logged-in user
                                GeneralFunctions.editInstallation(getActivity(), "");
                                // The event carries the same login result object that was saved.
                                EventBus.getDefault().post(new CommonEvent(response.body().result));
                            } else {
                                GeneralFunctions.showSnack(getView(), response.body().error, false, true);
                            }
                        } else {
                            GeneralFunctions.showRetrofitError(getView(), true);
                        }
                    } catch (Exception e) {
                        // Exceptions here, such as from a missing body, are only printed, and no
                        // message is shown to the user.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // A transport failure shows the generic error message, and nothing is saved.
                    GeneralFunctions.showRetrofitError(getView(), true);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView(), true);
        }
    }
}
