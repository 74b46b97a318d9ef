/* Stand-in for Account Kit's AccountKitActivity: a small screen (stubs/res layout
 * com_accountkit_stub_activity) where the user types a country code and a phone number and
 * confirms with OK. Nothing is sent: the number becomes the current account of AccountKit and the
 * result (RESULT_OK) carries an access token, the response type the app asks for. Leaving any other
 * way returns RESULT_CANCELED with a cancelled result. It is a plain Activity, so that it works with
 * whatever theme the configuration gives. The stand-in resources are merged into the app's R, so
 * they are looked up by name. */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    /**
     * Only TOKEN here, unlike Account Kit, whose enum also has CODE.
     */
    public enum ResponseType {
        TOKEN
    }

    private EditText etCountryCode, etPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        if (configuration != null && configuration.getTheme() != 0) setTheme(configuration.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(resource("com_accountkit_stub_activity", "layout"));
        etCountryCode = (EditText) findViewById(resource("com_accountkit_country_code", "id"));
        etPhoneNumber = (EditText) findViewById(resource("com_accountkit_phone_number", "id"));
        findViewById(resource("com_accountkit_next_button", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        setResult(RESULT_CANCELED, resultIntent(new AccountKitLoginResult(null, true)));
    }

    /**
     * Any non-empty digits are accepted, unlike Account Kit, which confirms the number with an SMS
     * code.
     */
    private void confirm() {
        String countryCode = etCountryCode.getText().toString().replaceAll("\\D", "");
        String number = etPhoneNumber.getText().toString().replaceAll("\\D", "");
        if (countryCode.isEmpty()) {
            etCountryCode.setError(getString(resource("com_accountkit_error_required", "string")));
            return;
        }
        if (number.isEmpty()) {
            etPhoneNumber.setError(getString(resource("com_accountkit_error_required", "string")));
            return;
        }
        String accountId = countryCode + number;
        AccountKit.setCurrentAccount(new Account(new PhoneNumber(countryCode, number)));
        setResult(RESULT_OK, resultIntent(new AccountKitLoginResult(new AccessToken(accountId), false)));
        finish();
    }

    private Intent resultIntent(AccountKitLoginResult result) {
        return new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result);
    }

    private int resource(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
