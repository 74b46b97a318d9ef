/*
 * A Robolectric test that the launcher start of MainActivity hands off to HomeActivity and that
 * the first rvList there shows posts newest first.
 */
package com.ralsarix.multipurposeapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesHomeWithNewestPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The launcher activity only forwards and then finishes itself.
        assertTrue(main.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView latest = (RecyclerView) all(home.getWindow().getDecorView(), R.id.rvList).get(0);
        // More than one item is needed before the order of two rows can be checked.
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 1);
        // Rows exist as child views only after layout, and getChildAt below depends on them.
        layout(latest);
        // newest first: the seed's post25 "Yellow door", then post24
        assertEquals("Yellow door", ((android.widget.TextView) latest.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Bridge repairs finish", ((android.widget.TextView) latest.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }
}
