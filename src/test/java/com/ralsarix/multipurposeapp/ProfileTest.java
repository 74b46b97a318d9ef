/*
 * Robolectric tests drive the profile and edit-profile screens of the home activity against the
 * test backend, then check both the rendered views and the stored user rows. Each test signs in
 * through openProfile or openEditProfile, clicks through the UI, and uses waitFor to poll until
 * the asynchronous requests land, reading the backend back through user(). The shared home field
 * is set by openProfile or by the author test and is then used for fragment lookups,
 * started-activity intents and result delivery. clearFacebookId runs after every test so the fb.id
 * system property one test sets cannot leak into the next.
 */
package com.ralsarix.multipurposeapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.gson.JsonObject;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Assigned by openProfile or postAuthorOpensTheirProfile; every shadowOf(home) call and
     * fragment lookup reads it, so those helpers only work after one of the two has run.
     */
    private HomeActivity home;

    /**
     * Runs after each test; clearing a property that was never set just returns null, so tests
     * that never set fb.id are unaffected.
     */
    @After
    public void clearFacebookId() {
        System.clearProperty("fb.id");
    }

    @Test
    public void myProfileShowsDetailsSwitchesPrivacyAndPagesOwnPosts() throws Exception {
        // Two more posts for user1 go in straight through the REST client before the screen opens,
        // so the expected figures of 11 (header text and row count) include these two.
        for (String title : new String[]{"Extra one", "Extra two"}) {
            HashMap<String, String> post = new HashMap<>();
            post.put("userId", "user1");
            post.put("categoryId", "cat1");
            post.put("title", title);
            // execute() makes the call synchronously, so both posts exist before openProfile
            // starts loading.
            RestClient.getRestClient().apiAddPost(post).execute();
        }
        View profile = openProfile();
        TextView count = profile.findViewById(R.id.tvPostCount);
        // The count text arrives asynchronously, so it is polled rather than read once.
        waitFor(() -> count.getText().toString().equals("Published 11 Posts"));
        assertEquals("Alice Martin", text(profile, R.id.tvUserName));
        assertEquals("Female", text(profile, R.id.tvGender));
        assertEquals("15555550101", text(profile, R.id.tvPhone));

        RecyclerView list = profile.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // After the first 11 rows are shown, the end-of-list behaviour is exercised offline before
        // scrolling on.
        showEndOfflineThenPull(list);
        // Scrolling to position 10, the last of the 11 rows, asks for the next page; the test then
        // expects exactly 12 items once everything settles.
        list.scrollToPosition(10);
        layout(list);
        waitFor(() -> list.getAdapter().getItemCount() > 11);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        // Row 10 is scrolled back into view and laid out, since findViewByPosition returns only
        // views that are currently attached.
        list.scrollToPosition(10);
        layout(list);
        assertEquals("Morning thoughts", text(list.getLayoutManager().findViewByPosition(10), R.id.tvName));
        // A pull-to-refresh replaces the extended list with the first page again, which is why the
        // count drops back from 12 to 11.
        refresh(profile.findViewById(R.id.swipe_refresh));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertNoSpinnerOfflineOrOnAnError(profile.findViewById(R.id.swipe_refresh));

        // A single click on each switch must leave the matching flag true in user1's backend row;
        // the waits fail if a click leaves it false.
        profile.findViewById(R.id.swPhone).performClick();
        waitFor(() -> user("user1").get("phonePrivate").getAsBoolean());
        profile.findViewById(R.id.swFacebook).performClick();
        waitFor(() -> user("user1").get("facebookPrivate").getAsBoolean());
    }

    @Test
    public void editProfileSavesNameGenderPhotoAndPhone() throws Exception {
        View edit = openEditProfile();
        ((EditText) edit.findViewById(R.id.tvName)).setText("Alice Moreau");
        // The gender dialog's option carrying the tvCaptureImage id is the one that selects Male,
        // as the next assertion shows.
        edit.findViewById(R.id.tvGender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCaptureImage).performClick();
        assertEquals("Male", text(edit, R.id.tvGender));

        // With storage reported as mounted, the camera choice goes on to a crop step;
        // cameraWithoutStorageStillSavesName covers the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        edit.findViewById(R.id.ivProfilePic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCaptureImage).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        // The camera result comes back with no data; the app then starts the crop activity, which
        // is picked up next.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(home).getNextStartedActivity();
        File picture = new File(home.getCacheDir(), "cropped.png");
        // The cropped image is faked by copying a fixture PNG into the cache directory; Files.copy
        // throws if the target file already exists.
        try (InputStream in = getClass().getResourceAsStream("/backend/files/avatar2.png")) {
            Files.copy(in, picture.toPath());
        }
        // The crop result hands back the file path under the "result" extra.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result", picture.getPath()));
        edit.findViewById(R.id.tvDone).performClick();
        waitFor(() -> user("user1").get("fullName").getAsString().equals("Alice Moreau"));
        assertEquals("Male", user("user1").get("gender").getAsString());
        // Only the suffix of the stored picture name is checked, and it is a JPG name even though
        // a PNG was supplied.
        assertTrue(user("user1").get("profilePicture").getAsString().endsWith("_image.jpg"));

        edit.findViewById(R.id.tvPhone).performClick();
        // The number is typed with a space; the shown and stored phone is country code plus digits
        // with the space gone (44 + 7700900999 gives 447700900999), and the code is also stored on
        // its own.
        confirmAccountKit("44", "7700 900999");
        waitFor(() -> text(edit, R.id.tvPhone).equals("447700900999"));
        assertEquals("447700900999", user("user1").get("phone").getAsString());
        assertEquals("44", user("user1").get("countryCode").getAsString());
    }

    @Test
    public void cameraWithoutStorageStillSavesName() throws Exception {
        View edit = openEditProfile();
        ((EditText) edit.findViewById(R.id.tvName)).setText("Alice Moreau");
        // Storage removed: after the camera result no crop step is answered, yet saving still
        // writes the name while the picture stays the fixture's avatar1.png.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        edit.findViewById(R.id.ivProfilePic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCaptureImage).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        edit.findViewById(R.id.tvDone).performClick();
        waitFor(() -> user("user1").get("fullName").getAsString().equals("Alice Moreau"));
        assertEquals("avatar1.png", user("user1").get("profilePicture").getAsString());
    }

    @Test
    public void linkFacebookStoresOneReadableProfile() throws Exception {
        View edit = openEditProfile();
        // The link label switching to change_fb_text marks the link as done; the id then appears
        // both in the backend row and in the user object saved under "user_data".
        edit.findViewById(R.id.tvLinked).performClick();
        waitFor(() -> text(edit, R.id.tvLinked).equals(home.getString(R.string.change_fb_text)));
        assertEquals("100000000000001", user("user1").get("facebookId").getAsString());
        UserLoginResult stored = Prefs.with(home).getObject("user_data", UserLoginResult.class);
        assertEquals("user1", stored.objectId);
        assertEquals("100000000000001", stored.facebookId);
    }

    @Test
    public void facebookOrPhoneOfAnotherUserIsNotLinked() throws Exception {
        // Makes the Facebook id used for linking one that, per the expected snackbar, already
        // belongs to another account.
        System.setProperty("fb.id", "100000000000003");
        View edit = openEditProfile();
        edit.findViewById(R.id.tvLinked).performClick();
        waitFor(() -> all(home.getWindow().getDecorView(), R.id.snackbar_text).size() > 0);
        assertEquals("This facebook Id already linked with other Account",
                text(home.getWindow().getDecorView(), R.id.snackbar_text));

        edit.findViewById(R.id.tvPhone).performClick();
        confirmAccountKit("44", "7700900123");
        // A phone conflict is reported in an AlertDialog, not a snackbar, so the test waits for
        // that dialog type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("This Phone No. is already associated with another user",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // Neither rejected change may reach user1: no facebookId field, and the original phone is
        // kept.
        assertFalse(user("user1").has("facebookId"));
        assertEquals("15555550101", user("user1").get("phone").getAsString());
    }

    @Test
    public void postAuthorOpensTheirProfile() {
        // No signIn here; only the feed and the author's profile are exercised.
        home = launchHome();
        // The first rvList found in the window is the feed list on the home screen.
        RecyclerView latest = (RecyclerView) all(home.getWindow().getDecorView(), R.id.rvList).get(0);
        // More than 3 items guarantees that position 2 exists before it is laid out and read.
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 3);
        layout(latest);
        View bobsPost = latest.getLayoutManager().findViewByPosition(2);
        assertEquals("Dog learns to skate", text(bobsPost, R.id.tvName));
        bobsPost.findViewById(R.id.userName).performClick();
        settle();

        View info = home.getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView();
        assertEquals("Bob Chen", text(info, R.id.tvUserName));
        assertEquals("447700900123", text(info, R.id.tvPhone));
        assertEquals(View.GONE, info.findViewById(R.id.tvFacebook).getVisibility());
        // The header says 8 posts while the list below is expected to hold 9 adapter items.
        assertEquals("Published 8 Posts", text(info, R.id.tvPostCount));
        RecyclerView posts = info.findViewById(R.id.rvList);
        waitFor(() -> posts.getAdapter().getItemCount() == 9);
        layout(posts);
        assertEquals("Dog learns to skate", text(posts.getLayoutManager().findViewByPosition(0), R.id.tvName));
    }

    /**
     * Signs user1 in, opens the profile tab and returns the root view of whatever fragment now
     * sits in rlContainer; it also sets home.
     */
    private View openProfile() throws Exception {
        signIn("user1");
        home = launchHome();
        home.findViewById(R.id.tabProfile).performClick();
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView();
    }

    private View openEditProfile() throws Exception {
        // The edit screen replaces the profile in the same container, so the same lookup returns
        // the new fragment's view.
        openProfile().findViewById(R.id.ivEditProfile).performClick();
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView();
    }

    /** Types the number on the Account Kit stand-in the app opened and hands its answer back. */
    private void confirmAccountKit(String countryCode, String number) {
        // The request is the intent the app just started; building AccountKitActivity from it and
        // clicking next makes that activity set its result, which is then delivered to home as if
        // the activity had finished.
        Intent request = shadowOf(home).getNextStartedActivity();
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, request).setup().get();
        ((EditText) kit.findViewById(R.id.com_accountkit_country_code)).setText(countryCode);
        ((EditText) kit.findViewById(R.id.com_accountkit_phone_number)).setText(number);
        kit.findViewById(R.id.com_accountkit_next_button).performClick();
        shadowOf(home).receiveResult(request, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
    }

    /**
     * Returns the first users row whose objectId matches, read fresh from the backend on each call
     * so waits see new writes.
     */
    private JsonObject user(String id) {
        return rows("users", "objectId", id).get(0);
    }

    /**
     * Casts without checking, so an id that is missing or is not a TextView fails the test with an
     * exception instead of an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
