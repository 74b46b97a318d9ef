/*
 * Second step of changing the account phone number. It asks the server to send a confirmation code
 * for the number and dial code passed in as arguments, then checks what the user types against the
 * code the server returned before it submits the number change. The code request runs as soon as
 * the view is set up, and again from the resend link; each reply fills verificationCode, which the
 * Done handler reads. A successful update is posted over EventBus, saved to preferences, and ends
 * the flow by popping the back stack to the "profile" entry.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetUpdatedUser;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePhoneConfirmationFragment extends Fragment implements View.OnClickListener
{
    /**
     * Code expected from the server. It stays null until the first successful code request, and
     * each resend replaces it, so only the latest code is accepted.
     */
    Integer verificationCode;
    private Toolbar toolbar;
    private TextView tvDone, tvTitle, tvText;
    private AppCompatActivity activity;
    private Dialog progressDialog;
    private EditText etMobileNumber;
    private Prefs mPrefs;
    /**
     * Target number and dial code, replaced in init by the "tag" and "flag" arguments; the empty
     * defaults only stand until then.
     */
    private String phoneNo = "", countryCode = "";

    public UpdatePhoneConfirmationFragment()
    {
    }

    /**
     * Stores the number under "tag" and the dial code under "flag"; init reads them back under the
     * same keys, so both sides must change together.
     */
    public static UpdatePhoneConfirmationFragment newInstance(String phoneNo, String countryCode)
    {
        UpdatePhoneConfirmationFragment fragment = new UpdatePhoneConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", phoneNo);
        bundle.putString("flag", countryCode);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_update_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The layout is shared with the number-entry screen. The country picker and its divider
        // are hidden because the single text field here holds the confirmation code instead.
        view.findViewById(R.id.tvCountryCode).setVisibility(View.GONE);
        view.findViewById(R.id.divider).setVisibility(View.GONE);
        tvDone = (TextView) view.findViewById(R.id.tvDone);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvText = (TextView) view.findViewById(R.id.tvText);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        etMobileNumber = (EditText) view.findViewById(R.id.etMobileNumber);
        view.findViewById(R.id.ivBack).setOnClickListener(this);
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        init();
        setListener();
    }

    private void setListener()
    {
        tvDone.setOnClickListener(this);
    }

    private void init()
    {
        // The host must be an AppCompatActivity or this cast throws. The toolbar is already bound
        // in onViewCreated before setSupportActionBar uses it.
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(true);
        phoneNo = getArguments().getString("tag");
        countryCode = getArguments().getString("flag");
        mPrefs = Prefs.with(activity);
        progressDialog = GeneralFunctions.createProgressDialog(activity);
        etMobileNumber.setHint(getString(R.string.confirmation_code));
        tvTitle.setText(getString(R.string.confirmation));
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setText(getString(R.string.done));
        // Requests the first code right away, before the link text is built; the text view is only
        // made visible once a code arrives.
        getVerificationCode();
        // Resend link: repeats the request, and a successful reply overwrites verificationCode.
        ClickableSpan resend_code = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                getVerificationCode();
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.RED);
            }
        };
        SpannableString spannable = new SpannableString(getString(R.string.update_phone_text));
        // setSpannableString attaches a span to its phrase within the text. Both spans are applied
        // in turn to the same spannable, so the text carries both links.
        spannable = GeneralFunctions.setSpannableString(spannable, getString(R.string.resend_code_text), resend_code);

        // The change-it link pops this screen so the user returns to editing the number.
        ClickableSpan change_it = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                getFragmentManager().popBackStackImmediate();
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.RED);
            }
        };
        spannable = GeneralFunctions.setSpannableString(spannable, getString(R.string.change_it), change_it);

        tvText.setText(spannable);
        // LinkMovementMethod is what lets the clickable spans respond to taps; the transparent
        // highlight hides the tap flash.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.ivBack:
                GeneralFunctions.hideKeyboard(activity);
                getFragmentManager().popBackStackImmediate();
                break;

            case R.id.tvDone:
                GeneralFunctions.hideKeyboard(activity);
                String enteredCode = etMobileNumber.getText().toString().trim();
                // Rejects empty input, a code not yet received, and anything other than 1 to 18
                // digits before parsing. Eighteen digits always fit in a long, so parseLong cannot
                // throw here. The int code is widened to long for the compare, so "01234" matches
                // a code of 1234.
                if (enteredCode.isEmpty() || verificationCode == null || !enteredCode.matches("\\d{1,18}")
                        || verificationCode != Long.parseLong(enteredCode))
                {
                    etMobileNumber.setError(getString(R.string.msg_incorrect_code));
                    break;
                } else
                {
                    etMobileNumber.setError(null);
                }
                // The update is only sent once the code matches and the device is online.
                if (GeneralFunctions.isOnline(activity))
                    apiUpdatePhoneNumber();
                else
                    GeneralFunctions.showNetworkError(view, false);
                break;
        }
    }

    private void getVerificationCode()
    {
        if (GeneralFunctions.isOnline(getActivity()))
        {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("appVersion", "1.0");
            hashMap.put("appName", getString(R.string.my_app_name));
            // The server gets the dial code without its plus sign, and the phone as dial code plus
            // number with spaces and plus signs stripped. For example, "+1" and "555 0100" become
            // "1" and "15550100".
            hashMap.put("countryCode", countryCode.replace("+", ""));
            String number = countryCode + phoneNo;
            number = number.replace(" ", "").replace("+", "");
            hashMap.put("phone", number);

            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiGetVerificationCode(hashMap);
            call.enqueue(new Callback<PojoGetUpdatedUser>()
            {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> resultCall, Response<PojoGetUpdatedUser> response)
                {
                    try
                    {
                        if (response.isSuccessful())
                        {
                            // A non-zero code in the body is a refusal whose error text is shown.
                            // Zero carries the user result that holds the new code.
                            if (response.body().code != 0)
                            {
                                GeneralFunctions.showSnack(getView(), response.body().error, false, false);
                            } else
                            {
                                UserLoginResult data = response.body().result;
                                verificationCode = data.verificationCode;
                                tvText.setVisibility(View.VISIBLE);
                            }
                        } else
                        {
                            GeneralFunctions.showRetrofitError(getView(), false);
                        }
                    } catch (Exception e)
                    {
                        // Exceptions while reading the reply, such as a missing body, are only
                        // logged; the user sees no message in that case.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t)
                {
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else
            GeneralFunctions.showNetworkError(getView(), true);
    }

    private void apiUpdatePhoneNumber()
    {
        // The progress dialog is dismissed in both onResponse and onFailure, so every reply ends
        // the spinner.
        progressDialog.show();
        HashMap<String, String> data = new HashMap<>();
        data.put("objectId", ApplicationGlobal.mUserId);
        data.put("appVersion", "1.0");
        data.put("timeZone", GeneralFunctions.getTimezone());
        data.put("countryCode", countryCode.replace("+", ""));
        // Same number formatting as the code request; it is final so the error dialog text can
        // include it.
        final String number = (countryCode + phoneNo).replace(" ", "").replace("+", "");
        data.put("phone", number);

        Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiUpdatePhoneNumber(data);
        call.enqueue(new Callback<PojoGetUpdatedUser>()
        {
            @Override
            public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response)
            {
                progressDialog.dismiss();
                try
                {
                    if (response.isSuccessful())
                    {
                        if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL)
                        {
                            UserLoginResult data = response.body().result;
                            // Other screens learn of the updated user over EventBus, and the copy
                            // under "user_data" keeps it in preferences. The inclusive pop removes
                            // every back-stack entry above, and including, the one named
                            // "profile".
                            EventBus.getDefault().post(new CommonEvent(data));
                            mPrefs.save("user_data", data);
                            getFragmentManager().popBackStack("profile", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } else
                            GeneralFunctions.showSnack(getView(), response.body().error, false, false);
                    } else
                    {
                        // An unsuccessful HTTP status with an error body is shown as a possible
                        // duplicate number; without an error body a generic error is shown
                        // instead.
                        if (response.errorBody() != null)
                        {
                            GeneralFunctions.showOkDialog(null, activity, "User with " + number + " number may already exists", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.dismiss();
                                }
                            });
                        } else
                            GeneralFunctions.showRetrofitError(getView(), false);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t)
            {
                progressDialog.dismiss();
                GeneralFunctions.showRetrofitError(getView(), false);
            }
        });
    }
}
