/* Stand-in for the CountryCodePicker view (com.hbb20): shows the selected dialling code ("+91" at
 * first). Tapping it opens a dialog where another code can be typed. */
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    private int phoneCode = 91;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setText("+" + phoneCode);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public void setCountryForPhoneCode(int phoneCode) {
        this.phoneCode = phoneCode;
        setText("+" + phoneCode);
    }

    public String getSelectedCountryCode() {
        return String.valueOf(phoneCode);
    }

    private void showPicker() {
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setText(String.valueOf(phoneCode));
        new AlertDialog.Builder(getContext())
                .setTitle("Country code")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String digits = input.getText().toString().replaceAll("\\D", "");
                        // Any one to four digits are taken without checking them against a country
                        // list, whereas the real picker lets the user choose only from its list of
                        // countries.
                        if (!digits.isEmpty() && digits.length() <= 4) {
                            setCountryForPhoneCode(Integer.parseInt(digits));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
