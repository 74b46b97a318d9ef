/*
 * Robolectric tests for the home screen's search tab: the trending list shown before typing,
 * filtering as text is typed, and recording a clicked result under recent searches once the query
 * is cleared. They also check that a pull while offline does not leave the spinner running.
 * header() and titles() both lay the list out before reading, so they can be polled inside
 * waitFor.
 */
package com.ralsarix.multipurposeapp;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    @Test
    public void searchShowsTrendingThenMatchingResultsAndRemembersAPick() {
        HomeActivity home = launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabSearch).getVisibility());
        home.findViewById(R.id.tabSearch).performClick();
        settle();
        RecyclerView list = home.findViewById(R.id.rvFeedsList);
        waitFor(() -> !titles(list).isEmpty());
        // The list's first child is a header row; titles() skips it because it has no tvName view.
        assertEquals("Trending posts", header(list).getText().toString());
        assertEquals(View.VISIBLE, header(list).getVisibility());
        assertEquals("Museum extends hours", titles(list).get(0)); // most viewed

        ((EditText) home.findViewById(R.id.etSearch)).setText("sunrise");
        waitFor(() -> titles(list).equals(asList("Sunrise colours", "Sunrise over the bay")));

        View pick = all(list, R.id.tvName).get(0);
        // Climbs from the title view to the row that is a direct child of the list, so the click
        // reaches the row's own listener.
        while (pick.getParent() != list)
            pick = (View) pick.getParent();
        pick.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Clearing the search empties the field and switches the header to recent searches, which
        // holds only the one result opened above.
        home.findViewById(R.id.cancelSearch).performClick();
        settle();
        assertEquals("", ((EditText) home.findViewById(R.id.etSearch)).getText().toString());
        assertEquals("Recent searches", header(list).getText().toString());
        assertEquals(asList("Sunrise colours"), titles(list));
    }

    @Test
    public void pullWhileOfflineStopsTheSpinner() {
        HomeActivity home = launchHome();
        home.findViewById(R.id.tabSearch).performClick();
        settle();
        RecyclerView list = home.findViewById(R.id.rvFeedsList);
        waitFor(() -> !titles(list).isEmpty());
        goOffline();
        // The swipe layout is the list's direct parent, so the cast relies on that layout nesting.
        assertFalse(spinsAfterPull((SwipeRefreshLayout) list.getParent()));
    }

    private static TextView header(RecyclerView list) {
        // Assumes the first laid-out child is the header TextView; a scrolled list would break the
        // cast.
        layout(list);
        return (TextView) list.getChildAt(0);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        layout(list);
        for (TextView title : AppTestBase.<TextView>all(list, R.id.tvName))
            titles.add(title.getText().toString());
        return titles;
    }
}
