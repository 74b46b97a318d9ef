/*
 * Robolectric tests for the settings screen reached from the profile tab: logging out, and
 * inviting a phone contact by SMS. openSettings signs in and navigates there, and shown() returns
 * the view of the fragment currently in rlContainer, which changes after each navigation. The
 * Contacts provider supplies a single fixed contact to whatever queries the contacts authority.
 */
package com.ralsarix.multipurposeapp;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Set by openSettings; shown() and the intent checks need it.
     */
    private HomeActivity home;

    @Test
    public void logOutForgetsUserAndShowsSignInPrompt() throws Exception {
        openSettings().findViewById(R.id.tvLogout).performClick();
        settle();
        // Logout must drop the saved user object and reset the global user id to the empty string.
        assertNull(Prefs.with(home).getObject("user_data", UserLoginResult.class));
        assertEquals("", ApplicationGlobal.mUserId);
        // After logout the container shows the profile again, now with the login block visible and
        // the main block hidden.
        View profile = shown();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.loginLL).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.mainll).getVisibility());
        profile.findViewById(R.id.tvLogin).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteSendsSmsToContact() throws Exception {
        // Registers Contacts under the contacts authority and grants the read permission up front,
        // so the invite screen reads that one contact without a permission prompt.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openSettings().findViewById(R.id.tvInvite).performClick();
        settle();
        RecyclerView list = shown().findViewById(R.id.rvList);
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("Dan Evans", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The contact's number is stored with spaces; the row shows it with them removed.
        assertEquals("+447700900456", ((TextView) row.findViewById(R.id.tvPhone)).getText().toString());
        row.findViewById(R.id.tvInvite).performClick();
        // The SMS is recorded by the test server, so the wait polls until one arrives.
        waitFor(() -> server.lastSms() != null);
        assertEquals("Hey, join me on MultiPurpose https://YOUR_BRANCH_DOMAIN.app.link/YOUR_LINK_ID", server.lastSms());
        // Success is reported in a snackbar once the send completes.
        waitFor(() -> all(home.getWindow().getDecorView(), R.id.snackbar_text).size() > 0);
        TextView snack = (TextView) all(home.getWindow().getDecorView(), R.id.snackbar_text).get(0);
        assertEquals("Sent successfully", snack.getText().toString());
    }

    private View openSettings() throws Exception {
        signIn("user1");
        home = launchHome();
        home.findViewById(R.id.tabProfile).performClick();
        settle();
        shown().findViewById(R.id.ivSettings).performClick();
        settle();
        return shown();
    }

    /**
     * Re-reads the container each time, because every navigation replaces the fragment.
     */
    private View shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView();
    }

    /** The phone's contacts: one. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded successfully.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection is used as the column list and the row is filled by
            // position, so it must name exactly two columns, name first and number second;
            // MatrixCursor.addRow throws if the counts differ.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Dan Evans", "+44 7700 900456"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining overrides do nothing and report null or zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
