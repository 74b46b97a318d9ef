/*
 * Walks the compose flow from the Add tab through status text, preview, category choice and
 * submit, then checks the store, the Latest list and the profile list. It also checks that the
 * category picker asks again when its categories failed to load. The first test swaps
 * SettingsFile.COLOR_ARRAY for one known colour so the preview background can be asserted.
 * restoreColours puts the saved array back after each test, even one that fails.
 */
package com.ralsarix.multipurposeapp;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.utils.SettingsFile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ComposeTest extends AppTestBase {

    /**
     * The saved original colours; null when a test never replaced them, so nothing is restored.
     */
    private String[] colours;

    @After
    public void restoreColours() {
        if (colours != null)
            SettingsFile.COLOR_ARRAY = colours;
    }

    @Test
    public void textPostIsCheckedSubmittedAndShownFirstInLatestAndProfile() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        RecyclerView latest = home.findViewById(R.id.rvList);
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 1);
        // Saved before replacing; with one entry, any colour the app picks from the array is
        // #123456.
        colours = SettingsFile.COLOR_ARRAY;
        SettingsFile.COLOR_ARRAY = new String[]{"#123456"};

        home.findViewById(R.id.tabAdd).performClick();
        settle();
        home.findViewById(R.id.tvNext).performClick();
        settle();
        assertEquals("Status can't be empty", ((TextView) all(home.getWindow().getDecorView(), R.id.snackbar_text).get(0)).getText().toString());
        // An empty status stays on the first step, with no submit button yet.
        assertNull(home.findViewById(R.id.btnSubmit));

        ((EditText) home.findViewById(R.id.etStatus)).setText("Picnic tomorrow at noon");
        home.findViewById(R.id.tvNext).performClick();
        settle();
        assertEquals("Picnic tomorrow at noon", ((TextView) home.findViewById(R.id.tvStatus)).getText().toString());
        // #123456 parses to the opaque ARGB value 0xFF123456.
        assertEquals(0xFF123456, ((ColorDrawable) home.findViewById(R.id.llContainer).findViewById(R.id.bg_image_with_color).getBackground()).getColor());
        home.findViewById(R.id.btnSubmit).performClick(); // no category yet: refused
        settle();
        // The 25 stored posts are unchanged after the refused submit.
        assertEquals(25, server.store().getAsJsonArray("posts").size());

        home.findViewById(R.id.tvCategory).performClick();
        // List position 2 is News, which the store records as cat3.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        assertEquals("News", ((TextView) home.findViewById(R.id.tvCategory)).getText().toString());
        home.findViewById(R.id.btnSubmit).performClick();
        // The flow is done once the 26th post is stored and the compose screen has closed.
        waitFor(() -> server.store().getAsJsonArray("posts").size() == 26 && home.findViewById(R.id.btnSubmit) == null);

        JsonArray posts = server.store().getAsJsonArray("posts");
        JsonObject added = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("Picnic tomorrow at noon", added.get("description").getAsString());
        assertEquals("cat3", added.get("categoryId").getAsString());
        assertEquals("user1", added.get("userId").getAsString());
        // The new post's row shows Picnic as its title and comes first in both Latest and the
        // profile list.
        assertEquals("Picnic", firstTitle(latest));

        home.findViewById(R.id.tabProfile).performClick();
        settle();
        RecyclerView mine = home.findViewById(R.id.rvList);
        waitFor(() -> mine.getAdapter().getItemCount() > 1);
        assertEquals("Picnic", firstTitle(mine));
    }

    @Test
    public void categoryLabelWithoutCategoriesAsksForThemAgain() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        home.findViewById(R.id.tabAdd).performClick();
        settle();
        ((EditText) home.findViewById(R.id.etStatus)).setText("Offline thoughts");
        Runnable online = goOffline();
        home.findViewById(R.id.tvNext).performClick();
        settle();
        home.findViewById(R.id.tvCategory).performClick(); // no categories: asks again, in vain
        settle();
        online.run();
        home.findViewById(R.id.tvCategory).performClick(); // asks again
        settle();
        home.findViewById(R.id.tvCategory).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        assertEquals("News", ((TextView) home.findViewById(R.id.tvCategory)).getText().toString());
    }

    /**
     * Reads the title of the first laid-out row.
     */
    private static String firstTitle(RecyclerView list) {
        layout(list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString();
    }
}
