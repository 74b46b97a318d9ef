/*
 * Drives the change-phone flow that starts from the Profile tab. The edit icon opens
 * ProfileFragment, and tapping the phone opens UpdatePhoneFragment. Done on that screen requests a
 * code and swaps in UpdatePhoneConfirmationFragment, whose Done checks the code typed. Setup turns
 * a shared static login flag off and sets the SIM country, and restore puts the flag back after
 * each test. The helpers field and shown read whatever fragment currently sits in rlContainer, so
 * they follow the flow from one screen to the next. Each outcome is checked against the backend's
 * users rows, so a refused step must leave the stored phone at "15555550101".
 */
package com.ralsarix.multipurposeapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.fragments.ProfileFragment;
import com.ralsarix.multipurposeapp.fragments.UpdatePhoneConfirmationFragment;
import com.ralsarix.multipurposeapp.fragments.UpdatePhoneFragment;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneChangeTest extends AppTestBase {

    /**
     * Captured when the test object is built, before openPhoneScreen changes the static flag, so
     * that restore has the earlier value to put back.
     */
    private final boolean kitLogin = SettingsFile.SHOW_ACCOUNT_KIT_LOGIN;
    private HomeActivity home;

    @Before
    public void openPhoneScreen() throws Exception {
        // The flag is static, so it would carry into later tests in the same run if restore did
        // not reset it.
        SettingsFile.SHOW_ACCOUNT_KIT_LOGIN = false;
        // With the SIM country set to gb, a number typed without a prefix is sent with 44 in
        // front, so "7700900999" becomes "447700900999".
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        signIn("user1");
        home = launchHome();
        home.findViewById(R.id.tabProfile).performClick();
        settle();
        shown().getView().findViewById(R.id.ivEditProfile).performClick();
        settle();
        assertTrue(shown() instanceof ProfileFragment);
        shown().getView().findViewById(R.id.tvPhone).performClick();
        settle();
        assertTrue(shown() instanceof UpdatePhoneFragment);
    }

    @After
    public void restore() {
        SettingsFile.SHOW_ACCOUNT_KIT_LOGIN = kitLogin;
    }

    @Test
    public void newNumberSavedAfterRightCode() {
        next("7700900999");
        String code = server.lastCode("447700900999");
        // Any code other than the one sent will do: if the sent code happens to be "1234", "4321"
        // is used instead.
        done(code.equals("1234") ? "4321" : "1234");
        assertEquals("The code you entered is incorrect", field().getError().toString());
        // Clearing the error means the next assertion proves that the second wrong code set the
        // error again.
        field().setError(null);
        // A twelve-digit code is refused as well, and the stored phone stays at the original
        // number.
        done("999999999999");
        assertEquals("The code you entered is incorrect", field().getError().toString());
        assertEquals("15555550101", phoneOf("user1"));

        done(code);
        waitFor(() -> shown() instanceof ProfileFragment);
        assertEquals("447700900999", phoneOf("user1"));
        assertEquals("447700900999", ((TextView) shown().getView().findViewById(R.id.tvPhone)).getText().toString());
        // Besides the backend and the screen, the user details kept in prefs must also carry the
        // new number.
        UserLoginResult stored = Prefs.with(home).getObject(Constants.PREFERENCES_USER_DETAILS, UserLoginResult.class);
        assertEquals("447700900999", stored.phone);
    }

    @Test
    public void refusesEmptyShortAndTakenNumbers() {
        shown().getView().findViewById(R.id.tvDone).performClick();
        assertEquals("Please enter phone number", field().getError().toString());
        field().setText("7700");
        shown().getView().findViewById(R.id.tvDone).performClick();
        assertEquals("Please enter a valid phone number", field().getError().toString());

        // The code for this number is right, but the backend already has a user with it; the
        // change is refused in a dialog and the flow stays on the confirmation screen.
        next("7700900123");
        done(server.lastCode("447700900123"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("User with 447700900123 number may already exists",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("15555550101", phoneOf("user1"));
        assertTrue(shown() instanceof UpdatePhoneConfirmationFragment);
    }

    @Test
    public void zeroRefusedWhenCodeWasNotSent() {
        // The port is saved so that the restarted server listens at the same address the app is
        // already using.
        int port = server.port();
        server.stop();
        field().setText("7700900999");
        // With the backend down, Done still moves on to the confirmation screen, but no code
        // exists for this number.
        shown().getView().findViewById(R.id.tvDone).performClick();
        settle();
        assertTrue(shown() instanceof UpdatePhoneConfirmationFragment);
        server = BackendServer.start(port);
        // "0" must be refused even though no code was ever sent to compare it with.
        done("0");
        settle();
        assertEquals("15555550101", phoneOf("user1"));
        assertEquals("The code you entered is incorrect", field().getError().toString());
    }

    /** Types the number on the first screen and waits for the code to be sent. */
    private void next(String number) {
        field().setText(number);
        shown().getView().findViewById(R.id.tvDone).performClick();
        settle();
        assertTrue(shown() instanceof UpdatePhoneConfirmationFragment);
        // Waiting for tvText to appear keeps lastCode from being read before the backend has
        // received the request.
        waitFor(() -> shown().getView().findViewById(R.id.tvText).getVisibility() == android.view.View.VISIBLE);
    }

    private void done(String code) {
        field().setText(code);
        shown().getView().findViewById(R.id.tvDone).performClick();
        settle();
    }

    private EditText field() {
        // Both the number screen and the code screen use etMobileNumber as their input, so this
        // returns the code field once confirmation is shown.
        return shown().getView().findViewById(R.id.etMobileNumber);
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.rlContainer);
    }

    private String phoneOf(String userId) {
        // Reads the phone from the backend's users rows, so assertions check what the server
        // stored and not what the screen shows.
        return rows("users", "objectId", userId).get(0).get("phone").getAsString();
    }
}
