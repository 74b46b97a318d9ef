/*
 * Robolectric tests that drive MainActivity's sign-in screens against the server held by the base
 * class, then check both sides: ApplicationGlobal.mUserId and the user details saved in Prefs, and
 * the server's users and installations tables. login() builds a MainActivity with the login extra,
 * and smsCode and accountKit carry it to the code screen or hand it a sign-in result. click, type
 * and view act only on the fragment in flContainer at that moment, so each step must run after the
 * previous screen change has settled. SettingsFile.SHOW_ACCOUNT_KIT_LOGIN and the fb.id system
 * property are process-wide, and restore() puts both back after every test.
 */
package com.ralsarix.multipurposeapp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.activities.PhotoCropActivity;
import com.ralsarix.multipurposeapp.fragments.LoginFragment;
import com.ralsarix.multipurposeapp.fragments.TermsNConditionsFragment;
import com.ralsarix.multipurposeapp.fragments.VerificationFragment;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so this field holds the static flag's value
     * from before that test changed it.
     */
    private final boolean kitLogin = SettingsFile.SHOW_ACCOUNT_KIT_LOGIN;

    @After
    public void restore() {
        // The flag is static and would otherwise leak into later tests and test classes. Clearing
        // fb.id means only the test that sets it sees it.
        SettingsFile.SHOW_ACCOUNT_KIT_LOGIN = kitLogin;
        System.clearProperty("fb.id");
    }

    @Test
    public void knownNumberSignsInWithSmsCode() {
        // The second argument is the key under which the server stores the code, which is the
        // digits with the country code. With the SIM country set to us, 5555550101 is stored as
        // 15555550101.
        MainActivity main = smsCode("5555550101", "15555550101");
        enterCode(main, server.lastCode("15555550101"));
        // A known number signs in and closes the activity. An unknown number stays open on
        // LoginFragment, as the next test shows.
        assertTrue(main.isFinishing());
        assertSignedIn("user1");
    }

    @Test
    public void smsSignInRefusesBadInputAndSendsNewNumberToRegistration() {
        // Set before login() so the activity is built with the flag already off, as smsCode also
        // does.
        SettingsFile.SHOW_ACCOUNT_KIT_LOGIN = false;
        MainActivity main = login();
        // With no number typed, the request is refused before any server call.
        click(main, R.id.llVerificationCode);
        assertTrue(snack(main.getWindow().getDecorView(), "Please enter phone number"));
        // Four digits are too short, which gives the second, different message.
        type(main, R.id.etMobileNumber, "5555");
        click(main, R.id.llVerificationCode);
        assertTrue(snack(main.getWindow().getDecorView(), "Please enter a valid phone number"));

        main = smsCode("5555550199", "15555550199");
        click(main, R.id.ivNext);
        assertTrue(snack(main.getWindow().getDecorView(), "Please enter the verification code"));
        String code = server.lastCode("15555550199");
        // Chooses a code that must be wrong. Codes run from 1000 to 9999, so if the real code is
        // 1234 the test types 4321, and otherwise it types 1234. Either way it is four digits and
        // differs from the real one.
        enterCode(main, code.equals("1234") ? "4321" : "1234");
        assertTrue(snack(main.getWindow().getDecorView(), "The code you entered is incorrect"));
        // A wrong code keeps the user on the verification screen, so the correct code can be tried
        // next without asking again.
        assertTrue(shown(main) instanceof VerificationFragment);
        enterCode(main, code);
        // The number is unknown, so the right code leads to registration (LoginFragment) and the
        // activity does not finish.
        assertTrue(shown(main) instanceof LoginFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void accountKitSignsInKnownNumber() {
        MainActivity main = login();
        accountKit(main, "44", "7700900123");
        waitFor(main::isFinishing);
        assertSignedIn("user2");
    }

    @Test
    public void facebookSignsInKnownAccount() {
        // Set before login() so it is in place when the Facebook button is clicked. restore()
        // clears it.
        System.setProperty("fb.id", "100000000000003");
        MainActivity main = login();
        click(main, R.id.llFbLayout);
        waitFor(main::isFinishing);
        assertSignedIn("user3");
        // The server's login adds a user only when no row has that facebookId, so an unchanged
        // count shows the existing account was reused.
        assertEquals(3, server.store().getAsJsonArray("users").size());
        // The installation is written after sign-in without blocking it, so the test waits for
        // both the server row and the saved object id.
        waitFor(() -> server.store().getAsJsonArray("installations").size() == 1
                && Prefs.with(main).getString("installation_object_id", null) != null);
        JsonObject installation = server.store().getAsJsonArray("installations").get(0).getAsJsonObject();
        assertEquals("user3", installation.get("userId").getAsString());
        assertEquals(installation.get("objectId").getAsString(), Prefs.with(main).getString("installation_object_id", null));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), installation.get("deviceToken").getAsString());

        // A second sign-in on the same app state, this time as another user by phone.
        MainActivity again = login();
        accountKit(again, "1", "5555550101");
        // The server's editInstallation reuses a row only when the objectId sent matches one. The
        // userId switching to user1 while the count stays at 1 therefore shows the saved
        // installation id was sent and updated in place.
        waitFor(() -> "user1".equals(server.store().getAsJsonArray("installations").get(0).getAsJsonObject().get("userId").getAsString()));
        assertEquals(1, server.store().getAsJsonArray("installations").size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), rows("installations").get(0).get("deviceToken").getAsString());
    }

    @Test
    public void registersNewNumberWithNameGenderAndGalleryPhoto() throws Exception {
        MainActivity main = login();
        accountKit(main, "1", "5555550177");
        waitFor(() -> shown(main) instanceof LoginFragment);
        // Reaching registration first starts the runtime permission request. Its extra lists
        // exactly CAMERA then WRITE_EXTERNAL_STORAGE, in that order.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // The name is checked before the gender: an empty name sets an error on the field and no
        // snackbar is needed.
        click(main, R.id.llLetsGo);
        assertEquals("Please enter your full name", ((EditText) view(main, R.id.etFullName)).getError().toString());
        type(main, R.id.etFullName, "Dana Fox");
        click(main, R.id.llLetsGo);
        assertTrue(snack(main.getWindow().getDecorView(), "Please select your gender"));
        // tvGender opens a dialog. Clicking its view with the tvCaptureImage id chooses the option
        // that the next assertion expects to be Female.
        click(main, R.id.tvGender);
        sheetClick(R.id.tvCaptureImage);
        assertEquals("Female", ((TextView) view(main, R.id.tvGender)).getText().toString());

        // Creates a real image behind a MediaStore row: insert the row, read the file path from
        // its DATA column, then write avatar1.png there, so the picked uri resolves to readable
        // bytes.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = main.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
             InputStream in = getClass().getResourceAsStream("/backend/files/avatar1.png")) {
            c.moveToFirst();
            File photo = new File(c.getString(0));
            // The DATA path's folder may not exist yet, and Files.copy fails when the parent
            // directory is missing or the file already exists.
            photo.getParentFile().mkdirs();
            Files.copy(in, photo.toPath());
        }
        click(main, R.id.rlImage);
        sheetClick(R.id.tvGallery);
        // getNextStartedActivity also removes the intent from the queue, so later checks see only
        // newer starts.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The gallery result leads to the crop screen. crop() checks its isGal extra is true and
        // returns RESULT_OK.
        crop(main, true);
        // External storage is not mounted yet here, so asking for the camera gives the error
        // snackbar and starts no activity.
        click(main, R.id.rlImage);
        sheetClick(R.id.tvCaptureImage);
        assertTrue(snack(main.getWindow().getDecorView(), "Something went wrong. Please try again."));
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(main, R.id.rlImage);
        sheetClick(R.id.tvCaptureImage);
        // After mounting, the camera starts. Cancelling it must not open the crop screen, so
        // nothing further is started.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Submits with the cropped gallery photo still selected; the cancelled camera attempt left
        // it in place.
        click(main, R.id.llLetsGo);
        waitFor(main::isFinishing);
        JsonObject user = rows("users", "phone", "15555550177").get(0);
        assertEquals("Dana Fox", user.get("fullName").getAsString());
        assertEquals("Female", user.get("gender").getAsString());
        // The server stores an upload as a random prefix, "_" and the sent name, so only the end
        // of the name can be checked.
        assertTrue(user.get("profilePicture").getAsString().endsWith("image.jpg"));
        // Downloads the uploaded picture through the server's files/ route to show the bytes were
        // really sent.
        try (InputStream in = new URL(server.baseUrl() + "files/" + user.get("profilePicture").getAsString()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        assertEquals(user.get("objectId").getAsString(), ApplicationGlobal.mUserId);
    }

    @Test
    public void cameraPhotoGoesThroughCrop() throws Exception {
        // Mounted before anything runs, so the camera path starts an intent instead of showing the
        // error.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = login();
        accountKit(main, "1", "5555550177");
        waitFor(() -> shown(main) instanceof LoginFragment);
        click(main, R.id.rlImage);
        sheetClick(R.id.tvCaptureImage);
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // peek leaves the crop intent in the queue; only its extras are checked here.
        Intent crop = shadowOf(main).peekNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        // The default is true, so a missing isGal extra fails this check just as a wrong value
        // does.
        assertFalse(crop.getBooleanExtra("isGal", true));
        // The crop screen must be given the same file the camera was told to write to.
        assertTrue(crop.getStringExtra("bitmap").endsWith(output.getLastPathSegment()));
    }

    @Test
    public void termsAndPrivacyPagesOpenFromWelcome() {
        MainActivity main = login();
        // Both links are clickable spans inside one TextView. Each pass opens one page and goes
        // back, so the next pass finds the welcome screen again.
        for (String page : new String[]{"Terms & Conditions", "Privacy Policy"}) {
            TextView terms = (TextView) view(main, R.id.tvTermsConditions);
            Spanned text = (Spanned) terms.getText();
            int at = text.toString().indexOf(page);
            // Takes the span covering the first character of the link text and runs its click as a
            // tap would.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(terms);
            settle();
            Fragment fragment = shown(main);
            assertTrue(fragment instanceof TermsNConditionsFragment);
            assertEquals(page, ((TextView) fragment.getView().findViewById(R.id.tvTitle)).getText().toString());
            WebView web = fragment.getView().findViewById(R.id.webview);
            // "Terms & Conditions" starts with T and "Privacy Policy" does not, which selects the
            // URL each page must load.
            assertEquals(page.startsWith("T") ? SettingsFile.TERMS_CONDITIONS_URL : SettingsFile.PRIVACY_POLICY_URL,
                    shadowOf(web).getLastLoadedUrl());
            fragment.getView().findViewById(R.id.ivBack).performClick();
            settle();
        }
    }

    private static MainActivity login() {
        // The EXTRA_LOGIN extra opens the sign-in screens. setup() runs the lifecycle through
        // resume, so the first fragment is already in flContainer.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Constants.EXTRA_LOGIN, true)).setup().get();
    }

    /** Asks the SMS code for a US number and waits for the code screen. */
    private MainActivity smsCode(String number, String full) {
        // The flag and SIM country must be set before the activity is built, because login()
        // creates it immediately after.
        SettingsFile.SHOW_ACCOUNT_KIT_LOGIN = false;
        // With the SIM country us, the code is stored under the number with a leading 1, which the
        // caller passes as full.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        MainActivity main = login();
        type(main, R.id.etMobileNumber, number);
        click(main, R.id.llVerificationCode);
        waitFor(() -> shown(main) instanceof VerificationFragment);
        // The SMS text holds the same code the server stored, so reading it from lastCode is
        // equivalent to reading the message.
        assertEquals("Your MultiPurpose verification code is " + server.lastCode(full), server.lastSms());
        return main;
    }

    private static void enterCode(MainActivity main, String code) {
        int[] boxes = {R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4};
        // One digit per box, so the code must have at least four characters or substring throws.
        for (int i = 0; i < 4; i++)
            type(main, boxes[i], code.substring(i, i + 1));
        click(main, R.id.ivNext);
        settle();
    }

    /** Runs the Account Kit stand-in on the started intent and hands its result back. */
    private static void accountKit(MainActivity main, String countryCode, String number) {
        click(main, R.id.llAccountKit);
        // Removes the Account Kit intent from the queue, so the next check of started activities
        // sees only later ones.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountKitActivity.class.getName(), started.getComponent().getClassName());
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, started).setup().get();
        View root = kit.getWindow().getDecorView();
        ((EditText) root.findViewById(id(kit, "com_accountkit_country_code"))).setText(countryCode);
        ((EditText) root.findViewById(id(kit, "com_accountkit_phone_number"))).setText(number);
        root.findViewById(id(kit, "com_accountkit_next_button")).performClick();
        assertTrue(kit.isFinishing());
        // Forwards whatever result code and intent the Account Kit screen set, including a
        // failure, to MainActivity's result handling.
        shadowOf(main).receiveResult(started, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        settle();
    }

    /** Runs PhotoCropActivity on the started intent for this path and hands its result back. */
    private static void crop(MainActivity main, boolean gallery) {
        Intent started = shadowOf(main).getNextStartedActivity();
        // The default is the opposite of the expected value, so a missing isGal extra fails the
        // check.
        assertEquals(gallery, started.getBooleanExtra("isGal", !gallery));
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, started).setup().get();
        crop.findViewById(R.id.tvDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        settle();
    }

    private static int id(Activity activity, String name) {
        // Looks the id up by name at run time; the result is 0 when there is no id with that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void sheetClick(int id) {
        // The most recently shown dialog, which is the bottom sheet opened by the click just
        // before.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    private void assertSignedIn(String userId) {
        assertEquals(userId, ApplicationGlobal.mUserId);
        // Both the global id and the saved details must name the same user, so a sign-in that
        // updates only one of them fails.
        UserLoginResult stored = Prefs.with(RuntimeEnvironment.getApplication()).getObject(Constants.PREFERENCES_USER_DETAILS, UserLoginResult.class);
        assertEquals(userId, stored.objectId);
    }

    private static Fragment shown(MainActivity main) {
        // Every view lookup in these helpers goes through this, so they only reach views of the
        // fragment currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private static View view(MainActivity main, int id) {
        return shown(main).getView().findViewById(id);
    }

    private static void click(MainActivity main, int id) {
        view(main, id).performClick();
        settle();
    }

    /**
     * Typing does not settle, so text watchers run but nothing posted to the main looper runs
     * until the next click.
     */
    private static void type(MainActivity main, int id, String text) {
        ((EditText) view(main, id)).setText(text);
    }
}
