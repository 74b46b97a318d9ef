/*
 * Checks a four-digit verification code, typed into four single-character boxes, against the code
 * carried in the UserLoginResult argument. A countdown keeps the resend link disabled until it
 * ends. A match with no user in the result opens LoginFragment with that result. A match with a
 * user saves it, records its id globally, updates the installation, posts it over EventBus and
 * finishes the activity. A successful resend replaces the whole result, so its new code and phone
 * details are used from then on.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationFragment extends Fragment implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener
{
    /**
     * Four single-digit boxes. One TextWatcher serves all of them and moves focus by checking
     * which box currently has it.
     */
    private EditText etCode1, etCode2, etCode3, etCode4;
    private ImageView ivNext;
    private TextView tvResendCode;
    private TextView tvTime;
    private Prefs mPrefs;

    /**
     * Minutes and seconds, each zero-padded to two digits.
     */
    private String FORMAT = "%02d:%02d";

    /**
     * Expected code, phone details and optional user; set from the "code" argument and replaced by
     * each successful resend.
     */
    private UserLoginResult mData;
    /**
     * The one running countdown: startTimer cancels it before creating a new one, and
     * onDestroyView cancels it.
     */
    private CountDownTimer timer;

    public static VerificationFragment newInstance(UserLoginResult data)
    {
        VerificationFragment mFragment = new VerificationFragment();
        Bundle bundle = new Bundle();
        // Stored as a Parcelable under "code", and read back under the same key in onViewCreated.
        bundle.putParcelable("code", data);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_verification_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        etCode1 = (EditText) view.findViewById(R.id.etCode1);
        etCode2 = (EditText) view.findViewById(R.id.etCode2);
        etCode3 = (EditText) view.findViewById(R.id.etCode3);
        etCode4 = (EditText) view.findViewById(R.id.etCode4);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        view.findViewById(R.id.tvBack).setOnClickListener(this);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);
        tvResendCode = (TextView) view.findViewById(R.id.tvResendCode);
        if (getArguments() != null)
            mData = getArguments().getParcelable("code");
        // Resend stays off until the first countdown finishes.
        tvResendCode.setEnabled(false);
        mPrefs = Prefs.with(getActivity());
        setListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The first countdown starts here, after the views are bound in onViewCreated.
        startTimer();
    }

    private void setListener()
    {
        tvResendCode.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        etCode1.addTextChangedListener(this);
        etCode2.addTextChangedListener(this);
        etCode3.addTextChangedListener(this);
        etCode4.addTextChangedListener(this);
        etCode4.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivClose:
            case R.id.tvBack:
                // Close and back share this path, which pops only when there is an entry to pop.
                if (getFragmentManager().getBackStackEntryCount() > 0)
                    getFragmentManager().popBackStackImmediate();
                break;

            case R.id.ivNext:
                GeneralFunctions.hideKeyboard(getActivity());
                validateData();
                break;

            case R.id.tvResendCode:
                GeneralFunctions.hideKeyboard(getActivity());
                sendCode();
                break;
        }
    }

    private void validateData()
    {
        // All four boxes must be non-empty before their digits are joined.
        if (etCode1.getText().toString().trim().isEmpty() || etCode2.getText().toString().trim().isEmpty()
                || etCode3.getText().toString().trim().isEmpty() || etCode4.getText().toString().trim().isEmpty())
        {
            GeneralFunctions.showSnack(getView(), getString(R.string.msg_enter_code), false, true);
        } else
        {
            String verificationCode = etCode1.getText().toString().trim() + etCode2.getText().toString().trim() +
                    etCode3.getText().toString().trim() + etCode4.getText().toString().trim();
            // The joined digits are compared as a number. For example, boxes 0, 1, 2, 3 give 123,
            // so leading zeros do not matter.
            if (mData.verificationCode != Integer.parseInt(verificationCode)) {
                GeneralFunctions.showSnack(getView(), getString(R.string.msg_incorrect_code), false, true);
            } else if (mData.user == null)
            {
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), LoginFragment.newInstance(mData), "", R.id.flContainer, true, true, Constants.ENTER_FROM_RIGHT_EXIT_RIGHT).commit();
            } else
            {
                mPrefs.save("user_data", mData.user);
                ApplicationGlobal.mUserId = mData.user.objectId;
                GeneralFunctions.editInstallation(getActivity(), "");
                EventBus.getDefault().post(new CommonEvent(mData.user));
                getActivity().finish();
            }
        }
    }

    private void sendCode()
    {
        if (GeneralFunctions.isOnline(getActivity()))
        {
            // The countdown restarts and resend is disabled before the request, so the link cannot
            // be tapped again while it runs. Only a network failure re-enables it early.
            startTimer();
            tvResendCode.setEnabled(false);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("appId", SettingsFile.APPLICATION_ID);
            hashMap.put("appVersion", "1.0");
            hashMap.put("appName", getString(R.string.my_app_name));
            // Asks again for the country code and number held in the current result.
            hashMap.put("countryCode", mData.countryCode);
            hashMap.put("phone", mData.to);

            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiGetVerificationCode(hashMap);
            call.enqueue(new Callback<PojoGetUpdatedUser>() {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> resultCall, Response<PojoGetUpdatedUser> response) {
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().code != 0) {
                                GeneralFunctions.showSnack(getView(), response.body().error, false, true);
                            } else {
                                // Replaces the whole result, so the next check uses the new code
                                // and the next resend uses the returned phone details.
                                mData = response.body().result;
                            }
                        } else {
                            GeneralFunctions.showRetrofitError(getView(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GeneralFunctions.showRetrofitError(getView(), true);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(getView(), true);
                    tvResendCode.setEnabled(true);
                }
            });
        } else
            GeneralFunctions.showNetworkError(getView(), true);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        // Text in a box becoming empty means a deletion. Focus steps back one box, judged by which
        // box currently holds focus.
        if (charSequence.length() == 0)
        {
            if (etCode2.hasFocus())
                etCode1.requestFocus();
            else if (etCode3.hasFocus())
                etCode2.requestFocus();
            else if (etCode4.hasFocus())
                etCode3.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // One character typed moves focus forward. Box 4 has no next box, so focus stays there.
        if (editable.toString().trim().length() == 1)
        {
            if (etCode1.hasFocus())
                etCode2.requestFocus();
            else if (etCode2.hasFocus())
                etCode3.requestFocus();
            else if (etCode3.hasFocus())
                etCode4.requestFocus();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
    {
        boolean handled = false;
        // Only the Done action is consumed, acting as a tap on Next; other actions return false
        // and keep their default handling.
        if (i == EditorInfo.IME_ACTION_DONE)
        {
            ivNext.performClick();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the countdown so its ticks do not write to views of a destroyed layout.
        if (timer != null)
            timer.cancel();
    }

    private void startTimer()
    {
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(Constants.DEFAULT_TIMER_IN_MILLIS, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // Splits the remaining time into whole minutes and leftover seconds. For example,
                // 95000 ms gives 1 minute and 95 - 60 = 35 seconds, shown as "01:35".
                String time = String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                tvTime.setText(time);
            }

            public void onFinish()
            {
                // At zero the label resets to the default text and resend is enabled.
                tvTime.setText(Constants.DEFAULT_TIMER);
                tvResendCode.setEnabled(true);
            }
        }.start();
    }
}
