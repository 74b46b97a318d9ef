/*
 * First step of changing the phone number. The user types a number, the country picker is preset
 * from the SIM's country, and Next passes the trimmed number and the picker's selected dial code
 * to UpdatePhoneConfirmationFragment. Only presence and length are checked here; the confirmation
 * screen requests and checks the code. The image-picker listener callbacks are implemented with
 * empty bodies.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.interfaces.OnPickImageListener;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.hbb20.CountryCodePicker;

public class UpdatePhoneFragment extends Fragment implements View.OnClickListener, OnPickImageListener
{
    private Toolbar toolbar;
    private TextView tvNext, tvTitle;
    private AppCompatActivity activity;
    private EditText etMobileNumber;
    private CountryCodePicker tvCountryCode;

    public UpdatePhoneFragment()
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Same layout as the confirmation screen, which hides the picker this screen uses.
        return inflater.inflate(R.layout.fragment_update_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        tvCountryCode = (CountryCodePicker) view.findViewById(R.id.tvCountryCode);
        tvNext = (TextView) view.findViewById(R.id.tvDone);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        etMobileNumber = (EditText) view.findViewById(R.id.etMobileNumber);
        init();
        setListener();
        getCountryCode();
        view.findViewById(R.id.ivBack).setOnClickListener(this);
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
    }

    private void setListener()
    {
        tvNext.setOnClickListener(this);
    }

    private void init()
    {
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(true);
        tvTitle.setText(getString(R.string.phone_number));
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(getString(R.string.next));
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
                String mobileNumber = etMobileNumber.getText().toString().trim();
                // Length is counted in characters after trimming, so 8 to 12 pass: "1234567" fails
                // and "123456789012" passes. No digit check is made here.
                if (mobileNumber.isEmpty())
                {
                    etMobileNumber.setError(getString(R.string.msg_empty_phone_no));
                    break;
                } else if (!(mobileNumber.length() >= 8 && mobileNumber.length() <= 12))
                {
                    etMobileNumber.setError(getString(R.string.msg_invalid_phone_no));
                    break;
                } else
                    etMobileNumber.setError(null);
                GeneralFunctions.hideKeyboard(activity);
                // Passes the trimmed number and the picker's current dial code, which newInstance
                // stores as "tag" and "flag" for the confirmation screen.
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), UpdatePhoneConfirmationFragment.newInstance(etMobileNumber.getText().toString().trim(), tvCountryCode.getSelectedCountryCode()), "", R.id.rlContainer, false, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM).commit();
                break;
        }
    }

    /**
     * Presets the picker from the SIM's ISO country code by scanning R.array.CountryCodes. Each
     * entry is split on commas, and its second field is compared with the upper-cased ISO code.
     * The matching entry's first field must parse as an int once "+" is removed. With no match the
     * picker keeps its default.
     */
    private void getCountryCode()
    {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        countryCode = countryCode.toUpperCase();
        String codes[] = getResources().getStringArray(R.array.CountryCodes);

        for (String s : codes)
        {
            String[] country = s.split(",");
            if (country[1].trim().equals(countryCode.trim()))
            {
                country[0] = country[0].replace("+", "");
                tvCountryCode.setCountryForPhoneCode(Integer.parseInt(country[0]));
                // Stops at the first matching entry.
                break;
            }
        }
    }

    /**
     * The listener's callbacks have no use on this screen and are left empty.
     */
    @Override
    public void returnImage(String path, String username)
    {
    }

    @Override
    public void returnImage(String path)
    {
    }

    @Override
    public void setCountryCode(String code)
    {
    }

    @Override
    public void returnFBId(String fbId)
    {
    }

}
