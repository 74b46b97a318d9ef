/*
 * Checks the in-app message dialog that the home screen shows on launch, using counters that the
 * backend keeps for each message. In the first test, a plain launch shows the message titled
 * "Welcome!" and records its id in local prefs. The view count is then one, and the Dismiss button
 * raises the cancelled count and closes the dialog. In the second test, MainActivity starts with
 * an "id" extra and its next started activity is replayed as HomeActivity. The message still opens
 * and is counted, but the local seen list stays empty.
 */
package com.ralsarix.multipurposeapp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InAppMessageTest extends AppTestBase {

    @Test
    public void launchShowsUnseenMessageAndRemembersIt() {
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.save("first", "firstdone");
        launchHome();
        Dialog dialog = awaitMessage();
        waitFor(() -> counter("views") == 1);
        // The id is stored only once, as a one-element list, so a later launch can tell the
        // message has been seen.
        assertEquals(Collections.singletonList("inapp1"), prefs.getInAPPMessages());
        dialog.findViewById(R.id.tvDismiss).performClick();
        waitFor(() -> counter("cancelled") == 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushIdOpensItsMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("id", "inapp1")).setup().get();
        // The intent that MainActivity started is replayed to build HomeActivity, so the "id"
        // extra travels on to the home screen.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        awaitMessage();
        waitFor(() -> counter("views") == 1);
        // A message opened by id still counts a view on the server, yet it is not added to the
        // locally kept seen list.
        assertTrue(Prefs.with(main).getInAPPMessages().isEmpty());
    }

    private static Dialog awaitMessage() {
        // Checking for the title view as well makes sure the latest dialog uses the message layout
        // and is not some other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome!", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        return dialog;
    }

    private int counter(String name) {
        // Counters come from the first entry of the backend's "inapp" array, so both tests depend
        // on that entry being the message under test.
        JsonObject message = server.store().getAsJsonArray("inapp").get(0).getAsJsonObject();
        return message.get(name).getAsInt();
    }
}
