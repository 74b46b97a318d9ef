/*
 * Signs a user in by phone number from a welcome screen. The SettingsFile flags decide which of
 * two ways is shown. In the manual way, the user types a number, which is sent with the chosen
 * dial code to request a verification code, and the flow then moves to VerificationFragment. In
 * the Account Kit way, the phone number it verifies is looked up on the server: a known user is
 * saved and the activity closes, while an unknown one goes to LoginFragment. Facebook login, the
 * progress dialog and preferences come from SocialLoginFragment.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.interfaces.OnPickImageListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoFetchUserByNumber;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetUpdatedUser;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.hbb20.CountryCodePicker;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeFragment extends SocialLoginFragment implements View.OnClickListener, OnPickImageListener {

    /**
     * Request code for the Account Kit activity; onActivityResult reads a result only when it
     * carries this value.
     */
    private int APP_REQUEST_CODE = 99;
    private CountryCodePicker tvCountryCode;
    private TextView tvTermsConditions;
    private EditText etMobileNumber;
    /**
     * llWelcomeLayout holds the manual number entry and llAccountKit is the Account Kit button;
     * onViewCreated makes exactly one of them visible.
     */
    private LinearLayout llWelcomeLayout,llAccountKit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCountryCode = (CountryCodePicker) view.findViewById(R.id.tvCountryCode);
        tvTermsConditions = (TextView) view.findViewById(R.id.tvTermsConditions);
        etMobileNumber = (EditText) view.findViewById(R.id.etMobileNumber);
        llWelcomeLayout = (LinearLayout) view.findViewById(R.id.llWelcomeLayout);
        llAccountKit = (LinearLayout) view.findViewById(R.id.llAccountKit);

        // All four clickable views send their clicks to onClick, which picks the action from the
        // view id.
        llAccountKit.setOnClickListener(this);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        view.findViewById(R.id.llVerificationCode).setOnClickListener(this);
        LinearLayout llFbLayout = (LinearLayout) view.findViewById(R.id.llFbLayout);
        llFbLayout.setOnClickListener(this);

        // The Facebook button and the R.id.linear view are shown or hidden together.
        if (SettingsFile.SHOW_FACEBOOK_BTN) {
            llFbLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.linear).setVisibility(View.VISIBLE);
        } else {
            llFbLayout.setVisibility(View.GONE);
            view.findViewById(R.id.linear).setVisibility(View.GONE);
        }

        // The country code is filled in from the SIM only when the manual entry layout is visible,
        // because only that layout uses tvCountryCode.
        if (SettingsFile.SHOW_ACCOUNT_KIT_LOGIN) {
            llAccountKit.setVisibility(View.VISIBLE);
            llWelcomeLayout.setVisibility(View.GONE);
        } else {
            llAccountKit.setVisibility(View.GONE);
            llWelcomeLayout.setVisibility(View.VISIBLE);
            getCountryCode();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The SDK is initialized before the inherited mFacebookLogin helper is used, and logout is
        // called on it as the screen is set up.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        mFacebookLogin.logout();

        // Opens the terms page in flContainer with a bottom slide animation; the "terms" and
        // "privacy" arguments pick which text TermsNConditionsFragment shows.
        ClickableSpan termsAndConditions = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), TermsNConditionsFragment.newInstance("terms"), "", R.id.flContainer, false, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM).commit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the default link underline and colour so both linked phrases draw as
                // plain white text.
                ds.setUnderlineText(false);
                ds.setColor(Color.WHITE);
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), TermsNConditionsFragment.newInstance("privacy"), "", R.id.flContainer, false, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM).commit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.WHITE);
            }
        };
        SpannableString termsText = new SpannableString("By signing in you agree to our " + getActivity().getString(R.string.terms_conditions) + " & " + getActivity().getString(R.string.privacy_policy));
        // Each call gets a phrase from string resources and its span, and returns the string that
        // replaces termsText, so the second span is added on top of the first.
        termsText = GeneralFunctions.setSpannableString(termsText, getString(R.string.terms_conditions), termsAndConditions);
        termsText = GeneralFunctions.setSpannableString(termsText, getString(R.string.privacy_policy), privacyPolicy);
        tvTermsConditions.setText(termsText);
        // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod; the
        // transparent highlight hides the tap background.
        tvTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsConditions.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.llFbLayout:
                // Registers this fragment as the image listener before login, so
                // returnImage(filePath) can upload a picture; login is only tried when the device
                // is online.
                setImageListener(this);
                GeneralFunctions.hideKeyboard(getActivity());
                if (GeneralFunctions.isOnline(getActivity())) {
                    mFacebookLogin.setFacebookLoginListener(this);
                    mFacebookLogin.performLogin();
                } else {
                    GeneralFunctions.showNetworkError(getView(), true);
                }
                break;
            case R.id.llVerificationCode:
                GeneralFunctions.hideKeyboard(getActivity());
                getVerificationCode();
                break;
            case R.id.llAccountKit:
                GeneralFunctions.hideKeyboard(getActivity());
                phoneLogin();
                break;
        }
    }


    /**
     * Starts Account Kit phone login and asks for a token response. The custom theme is applied
     * only when the flag is set, and the result comes back to onActivityResult under
     * APP_REQUEST_CODE.
     */
    public void phoneLogin() {
        final Intent intent = new Intent(getActivity(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        if (SettingsFile.USE_DEFAULT_ACCOUNT_KIT_THEME) {
            configurationBuilder.setTheme(R.style.LoginTheme);
        }
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are only passed to the superclass.
        if (requestCode == APP_REQUEST_CODE) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            // An error shows its message in a snackbar, a cancel returns with no message, and a
            // success moves on to read the verified number.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                GeneralFunctions.showSnack(getView(), toastMessage, false, true);
            } else if (loginResult.wasCancelled()) {
                return;
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                } else {
                    toastMessage = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                }
                // The verified phone number is read from the current Account Kit account, not from
                // this result.
                getPhonefromFB();
            }
        }
    }

    private void getPhonefromFB() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                // Joins the dial code and the national number, for example "91" and "9876543210"
                // give "919876543210"; the dial code is also passed on its own so LoginFragment
                // can receive it.
                checkPhoneNumber(account.getPhoneNumber().getCountryCode() + account.getPhoneNumber().getPhoneNumber(), account.getPhoneNumber().getCountryCode());
            }

            @Override
            public void onError(AccountKitError accountKitError) {
                // On failure the error is only logged and no message is shown to the user.
                Log.e("AccountKit", accountKitError.toString());
            }
        });
    }

    /**
     * Empty callback bodies that the implemented interfaces require.
     */
    @Override
    public void returnImage(String filePath, String username) {

    }

    @Override
    public void returnFBId(String id) {
    }

    @Override
    public void returnImage(String filePath) {
        // Uploads the picked image through the inherited apiUploadFile.
        apiUploadFile(filePath);
    }

    /******
     * Get country code as per sim card.
     ******/
    private void getCountryCode() {
        // The SIM ISO code is upper-cased, for example "in" becomes "IN", and compared with the
        // second comma field of each CountryCodes entry. For an entry like "+91,IN", the first
        // field loses its '+' and 91 is set on the picker. The first match wins, and with no match
        // the picker keeps its current country.
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso().toUpperCase();
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        for (String aCountryCode : countryCodes) {
            String[] country = aCountryCode.split(",");
            if (country[1].trim().equals(countryCode.trim())) {
                country[0] = country[0].replace("+", "");
                tvCountryCode.setCountryForPhoneCode(Integer.parseInt(country[0]));
                break;
            }
        }
    }

    @Override
    public void setCountryCode(String countryName) {
    }

    /**
     * Looks up whether an account exists for the given number and routes either to sign-in
     * completion or to LoginFragment.
     */
    private void checkPhoneNumber(String phoneNumber, String countryCode) {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();

            // Removes spaces and '+' so only digits are sent, for example "+91 98765" becomes
            // "9198765".
            phoneNumber = phoneNumber.replace(" ", "").replace("+", "");
            Call<PojoFetchUserByNumber> call = RestClient.getRestClient().apiFetchUserByPhone(phoneNumber);
            // The anonymous callback needs an effectively final copy because phoneNumber was
            // reassigned.
            final String finalPhone = phoneNumber;
            call.enqueue(new Callback<PojoFetchUserByNumber>() {
                @Override
                public void onResponse(Call<PojoFetchUserByNumber> call, Response<PojoFetchUserByNumber> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                                UserLoginResult mData = null;
                                // An empty result list means no account exists for this number, so
                                // mData stays null.
                                if (response.body().result.size() > 0) {
                                    mData = response.body().result.get(0);
                                }
                                if (mData == null) {// if user doesn't exist redirect to fill information
                                    GeneralFunctions.startFragmentTransaction(getFragmentManager(), LoginFragment.newInstance(finalPhone, countryCode), "", R.id.flContainer, true, true, Constants.ENTER_FROM_RIGHT_EXIT_RIGHT).commit();
                                } else {
                                    // For an existing user, the user is saved under "user_data",
                                    // the global user id is set, and the installation is updated.
                                    // The user is then posted on EventBus for subscribers, and the
                                    // activity finishes.
                                    mPrefs.save("user_data", mData);
                                    ApplicationGlobal.mUserId = mData.objectId;
                                    GeneralFunctions.editInstallation(getActivity(), "");
                                    EventBus.getDefault().post(new CommonEvent(response.body().result.get(0)));
                                    getActivity().finish();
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
                    // The dialog is dismissed on both the response path and the failure path, so
                    // it never stays on screen after the call ends.
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), true);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView(), true);
        }
    }

    /**
     * Validates the typed number and, if it is valid, asks the server to send a verification code.
     */
    private void getVerificationCode() {
        String mobileNumber = etMobileNumber.getText().toString().trim();
        if (mobileNumber.isEmpty()) {
            GeneralFunctions.showSnack(getView(), getString(R.string.msg_empty_phone_no), false, true);
        } else if (mobileNumber.length() < 8 || mobileNumber.length() > 12) {
            GeneralFunctions.showSnack(getView(), getString(R.string.msg_invalid_phone_no), false, true);
        } else if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("appId", SettingsFile.APPLICATION_ID);
            // A fixed version string is sent together with the app id and app name.
            hashMap.put("appVersion", "1.0");
            hashMap.put("appName", getString(R.string.my_app_name));
            String countryCode = tvCountryCode.getSelectedCountryCode().replace("+", "");
            hashMap.put("countryCode", countryCode);
            // Adds the dial code in front of the number, for example "44" and "7700900123" give
            // "447700900123".
            mobileNumber = countryCode + mobileNumber;

            mobileNumber = mobileNumber.replace(" ", "").replace("+", "");
            hashMap.put("phone", mobileNumber);
            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiGetVerificationCode(hashMap);
            call.enqueue(new Callback<PojoGetUpdatedUser>() {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                                // The returned user result is passed to VerificationFragment,
                                // where the code is entered next.
                                UserLoginResult result = response.body().result;
                                GeneralFunctions.startFragmentTransaction(getFragmentManager(), VerificationFragment.newInstance(result), "", R.id.flContainer, true, true, Constants.ENTER_FROM_RIGHT_EXIT_RIGHT).commit();
                            } else {
                                GeneralFunctions.showSnack(getView(), response.body().error, false, true);
                            }
                        } else {
                            GeneralFunctions.showRetrofitError(getView(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Here an exception while reading the response also shows the Retrofit
                        // error to the user.
                        GeneralFunctions.showRetrofitError(getView(), true);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), true);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView(), true);
        }
    }

}
