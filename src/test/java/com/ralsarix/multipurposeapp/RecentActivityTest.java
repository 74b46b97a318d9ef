/*
 * Robolectric tests for the home screen's Recent tab, which lists activity on the signed-in user's
 * posts. They cover row order and opening a post, paging to the older page, reloading after an
 * event, the signed-out prompt, and the messages shown when the network is down or the server has
 * failed. lines() reads row texts after forcing a layout, so it is safe to poll inside waitFor;
 * recentTabOfUser1 and messageOnRecentTab prepare the screen.
 */
package com.ralsarix.multipurposeapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecentActivityTest extends AppTestBase {

    @Test
    public void signedInUserSeesActivityOnTheirPostsAndOpensOne() throws Exception {
        HomeActivity home = recentTabOfUser1();
        RecyclerView list = home.findViewById(R.id.rvList);
        // Rows are newest first; the row at index 1 is the comment on the post whose id is checked
        // below as post19.
        waitFor(() -> lines(list).size() >= 3);
        assertEquals(asList("Carol Diaz flagged Timelapse of clouds", "Carol Diaz commented on Museum extends hours",
                "Bob Chen likes Timelapse of clouds"), lines(list).subList(0, 3));

        list.getChildAt(1).performClick();
        // Clicking a row starts PostDetailActivity with the whole post passed as a parcelable
        // under "post_details".
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("post19", ((PostsResult) detail.getParcelableExtra("post_details")).objectId);
    }

    @Test
    public void reachingTheEndLoadsTheOlderActivityAndAnEventReloadsTheNewest() throws Exception {
        signIn("user1");
        // Built as a controller rather than through launchHome, because openDetail below takes the
        // controller.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.tabRecent).performClick();
        settle();
        RecyclerView list = home.get().findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to row 9, the last of the first 10, triggers the next page; 10 plus 3 gives
        // the expected 13.
        list.scrollToPosition(9);
        layout(list);
        // user1's 13 activities: the short second page is the last
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        settle();
        assertEquals(13, list.getAdapter().getItemCount());

        // Bob comments on post19; then Alice favourites post19, whose event reloads the list
        HashMap<String, String> comment = new HashMap<>();
        comment.put("userId", "user2");
        comment.put("type", "comment");
        comment.put("postId", "post19");
        comment.put("content", "Nice");
        RestClient.getRestClient().apiAddActivity(comment).execute();
        // Row 1 is the post19 row, so this opens post19's detail screen and favourites it there.
        openDetail(home, list, 1).findViewById(R.id.ivFav).performClick();
        waitFor(() -> lines(list).get(0).equals("Bob Chen commented on Museum extends hours"));
        // the newest page, then the rest once its last row shows
        settle();
        // The expected 14 is the earlier 13 plus one new row.
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void signedOutSeesLoginPrompt() {
        // Launched without signIn, so the tab shows the login prompt instead of the list.
        HomeActivity home = launchHome();
        home.findViewById(R.id.tabRecent).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginLL).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.swipe_refresh).getVisibility());
        assertEquals("Log in to see your recent activity", ((TextView) home.findViewById(R.id.tvMessage)).getText().toString());
        home.findViewById(R.id.tvLogin).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoCachedActivityOfflineOrFailingShowsMessage() throws Exception {
        signIn("user1");
        // A one-element array lets the lambda store the runnable goOffline returns, since a lambda
        // cannot assign a local variable.
        Runnable[] online = new Runnable[1];
        assertEquals("No internet connection. Please check your network and try again.",
                messageOnRecentTab(() -> online[0] = goOffline()));
        // The network is restored first, so the second case fails only because the server is
        // stopped, which yields the generic error text.
        online[0].run();
        assertEquals("Something went wrong. Please try again.", messageOnRecentTab(() -> server.stop()));
    }

    @Test
    public void pullOfflineOrOnAnErrorStopsTheSpinner() throws Exception {
        HomeActivity home = recentTabOfUser1();
        RecyclerView list = home.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertNoSpinnerOfflineOrOnAnError(home.findViewById(R.id.swipe_refresh));
    }

    /** user1's home screen, signed in, on the Recent tab. */
    private HomeActivity recentTabOfUser1() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        home.findViewById(R.id.tabRecent).performClick();
        settle();
        return home;
    }

    /**
     * The feed must load first so its own requests finish before the network breaks; only the
     * Recent tab's request then meets the fault, and the first snackbar's text is returned.
     */
    private static String messageOnRecentTab(Runnable breakNetwork) {
        HomeActivity home = launchHome();
        RecyclerView latest = home.findViewById(R.id.rvList);
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 1);
        settle();
        breakNetwork.run();
        home.findViewById(R.id.tabRecent).performClick();
        View root = home.getWindow().getDecorView();
        waitFor(() -> !all(root, R.id.snackbar_text).isEmpty());
        return ((TextView) all(root, R.id.snackbar_text).get(0)).getText().toString();
    }

    private static List<String> lines(RecyclerView list) {
        List<String> lines = new ArrayList<>();
        // Rows are laid out before reading so that newly loaded items are present as views; their
        // text sits in the tvSongName view.
        layout(list);
        for (TextView line : AppTestBase.<TextView>all(list, R.id.tvSongName))
            lines.add(line.getText().toString());
        return lines;
    }
}
