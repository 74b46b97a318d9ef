/*
 * Tests the home screen's post tabs. It covers paging in Latest, Trending and Subscribed, and
 * pull-to-refresh both online and with the backend or network gone. It also covers like and
 * favourite from a row and how they sync with the Favourites tab, ad rows and banner slots, and
 * rows carrying unusual data. tab selects a pager position and returns that page's RecyclerView.
 * row scrolls and lays out before looking up the holder, so rows that were off screen are bound
 * first. pull turns the spinner on and then triggers the refresh. In these tests a page holds 11
 * rows, and scrolling to row 10 asks for the next page.
 */
package com.ralsarix.multipurposeapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;
import com.ralsarix.multipurposeapp.fragments.PostFragment;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.appConfigData.pojoAppConfigResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostListTest extends AppTestBase {

    @Test
    public void tabsLoadOlderPagesAndRefresh() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        HashMap<String, String> post = new HashMap<>();
        post.put("userId", "user1");
        post.put("categoryId", "cat1");
        post.put("title", "Fresh post");
        // The post is added straight to the backend through the app's REST client, so lists loaded
        // earlier show it only after a refresh.
        RestClient.getRestClient().apiAddPost(post).execute();
        // Latest, Trending, Subscribed (user1: cat1, cat2): rows 9 and 10 end page one and start
        // page two; after the refresh, the first row of page one
        String[][] expected = {{"Laugh a little", "Waves at dusk", "Fresh post"},
                {"Street music session", "Cat meets mirror", "Museum extends hours"},
                {"Blue hour", "Sunrise over the bay", "Fresh post"}};
        // Row counts after page two; launchHome gives 21 here, while tests that start through
        // start() reach 22 because their page two begins with an ad row.
        int[] grown = {21, 21, 14};
        for (int t = 0; t < 3; t++) {
            RecyclerView list = tab(home, t);
            // tab only switches pages, so each list must finish its first page before it is
            // scrolled.
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            list.scrollToPosition(10);
            waitFor(() -> list.getAdapter().getItemCount() > 11);
            // Letting the append finish makes the count read next final rather than partial.
            settle();
            assertEquals(grown[t], list.getAdapter().getItemCount());
            assertEquals(expected[t][0], title(list, 9));
            assertEquals(expected[t][1], title(list, 10));

            SwipeRefreshLayout swipe = pull(list);
            waitFor(() -> !swipe.isRefreshing());
            // A refresh replaces the grown list with a single page of 11 rows again.
            assertEquals(11, list.getAdapter().getItemCount());
            // Refreshed Latest and Subscribed lists begin with the new post, which user1's cat1
            // subscription covers; Trending begins with a different post.
            assertEquals(expected[t][2], title(list, 0));
        }
    }

    @Test
    public void refreshWithBackendDownKeepsListAndSaysSo() {
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        server.stop();
        SwipeRefreshLayout swipe = pull(latest);
        waitFor(() -> !swipe.isRefreshing());
        // With the backend stopped, the refresh keeps the 11 rows and the same first post.
        assertEquals(11, latest.getAdapter().getItemCount());
        assertEquals("Yellow door", title(latest, 0));
        TextView snack = home.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // The failure is reported through the snackbar, using the app's network error string.
        assertEquals(home.getString(R.string.msg_retrofit_error), snack.getText().toString());
    }

    @Test
    public void pullOfflineOrOnAnErrorStopsTheSpinner() {
        RecyclerView latest = tab(launchHome(), 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        assertNoSpinnerOfflineOrOnAnError((SwipeRefreshLayout) latest.getParent());
    }

    @Test
    public void aKeptListEndingInItsAdRowAsksForThePageAfterItsLastPost() throws Exception {
        // a last page that came back empty leaves the ad row it was given at the end, as kept on pause
        keepLatestThenStopBackend(posts -> {
            PostsResult ad = new PostsResult();
            ad.viewType = Constants.TYPE_LOAD_AD;
            posts.add(ad);
        });
        RecyclerView latest = tab(launchHome(), 0);
        // Row 11 comes after the kept rows; the spinner in it shows that the list asks for another
        // page even though its last entry is an ad.
        latest.scrollToPosition(11);
        layout(latest);
        settle();
        assertEquals(View.VISIBLE, row(latest, 11).findViewById(R.id.pbLoadMore).getVisibility());
    }

    @Test
    public void likeAndUnlikeFromTheList() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        assertEquals("2 Likes", text(latest, R.id.tvLikes));

        row(latest, 0).findViewById(R.id.tvLikes).performClick();
        // A like raises the count from 2 to 3, and a second tap brings it back to 2 and removes
        // the like activity.
        waitFor(() -> text(latest, R.id.tvLikes).equals("3 Likes"));
        assertFalse(rows("activities", "type", "like", "userId", "user1", "postId", "post25").isEmpty());

        row(latest, 0).findViewById(R.id.tvLikes).performClick();
        waitFor(() -> text(latest, R.id.tvLikes).equals("2 Likes"));
        assertTrue(rows("activities", "type", "like", "userId", "user1", "postId", "post25").isEmpty());
    }

    @Test
    public void favouriteAndUnfavouriteFromTheList() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        assertEquals("1 favorites", text(latest, R.id.tvNoOfFav));

        row(latest, 0).findViewById(R.id.ivFav).performClick();
        // The favourite count on the Latest row goes from 1 to 2, and the post then shows first in
        // the Favourites tab.
        waitFor(() -> text(latest, R.id.tvNoOfFav).equals("2 favorites"));
        assertFalse(rows("favourites", "userId", "user1", "postId", "post25").isEmpty());
        RecyclerView favourites = tab(home, 3);
        waitFor(() -> favourites.getAdapter().getItemCount() == 2);
        assertEquals("Yellow door", title(favourites, 0));

        row(favourites, 0).findViewById(R.id.ivFav).performClick();
        View noData = ((View) favourites.getParent()).findViewById(R.id.tvNoData);
        // Unfavouriting from the Favourites tab leaves it with nothing to show, so the empty
        // message replaces the list.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, favourites.getVisibility());
        // The Latest row follows the change back down to "1 favorites".
        waitFor(() -> text(tab(home, 0), R.id.tvNoOfFav).equals("1 favorites"));
        assertTrue(rows("favourites", "userId", "user1", "postId", "post25").isEmpty());
    }

    @Test
    public void signedOutLikeOrFavouriteAsksForSignInAndSubscribedStaysEmpty() {
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        // A snapshot of the whole store; if it is equal after the taps, the signed-out taps wrote
        // nothing.
        JsonObject before = server.store();
        for (int id : new int[]{R.id.tvLikes, R.id.ivFav}) {
            row(latest, 0).findViewById(id).performClick();
            Intent login = shadowOf(home).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra("login_required", false));
        }
        settle();
        assertEquals(before, server.store());

        RecyclerView subscribed = tab(home, 2);
        SwipeRefreshLayout swipe = pull(subscribed);
        // Signed out, the Subscribed refresh ends at once and leaves one row holding the
        // no-subscriptions message.
        assertFalse(swipe.isRefreshing());
        assertEquals(1, subscribed.getAdapter().getItemCount());
        assertEquals(home.getString(R.string.no_items_sub), text(subscribed, R.id.tvNoMoreData));
    }

    @Test
    public void adBannersOnTheScreensThatCarryThem() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        row(latest, 0).performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        assertBanner(detail.getWindow().getDecorView());

        // Tapping the author name opens another screen in the container, which must carry a banner
        // too.
        row(latest, 0).findViewById(R.id.tvSingerName).performClick();
        settle();
        assertBanner(screen(home));
        for (int tab : new int[]{R.id.tabSearch, R.id.tabRecent, R.id.tabProfile, R.id.tabAdd}) {
            home.findViewById(tab).performClick();
            settle();
            assertBanner(screen(home));
        }
    }

    @Test
    public void bannerWithNoFillHidesItsSlot() {
        // The property is set only for this test and cleared in finally, so other tests in the
        // same JVM do not see it.
        System.setProperty("fb.ads.error", "true");
        try {
            HomeActivity home = launchHome();
            home.findViewById(R.id.tabSearch).performClick();
            settle();
            // When the banner cannot be filled, its whole slot is hidden.
            assertEquals(View.GONE, screen(home).findViewById(R.id.rlAddLayout).getVisibility());
        } finally {
            System.clearProperty("fb.ads.error");
        }
    }

    @Test
    public void startKeepsAppConfigSoListsCarryAdRowsAndNoFillFallsBackToAdMob() {
        System.setProperty("fb.ads.error", "true");
        try {
            HomeActivity home = start().get();
            pojoAppConfigResult config = Prefs.with(home).getAppConfigData(Constants.PREFERENCES_APP_CONFIG_DATA);
            // Starting through start() keeps the app config in prefs, including the AdMob ids.
            assertEquals("local-banner-1", config.admobBanner);
            assertEquals("local-native-1", config.admobNative);

            RecyclerView latest = tab(home, 0);
            waitFor(() -> latest.getAdapter().getItemCount() == 11);
            latest.scrollToPosition(10);
            waitFor(() -> latest.getAdapter().getItemCount() > 11);
            // page two starts with the ad row
            assertEquals(22, latest.getAdapter().getItemCount());
            assertEquals("Laugh a little", title(latest, 9));
            // With the Facebook ad failing, the ad row holds an AdMob view instead.
            assertTrue(((ViewGroup) row(latest, 10)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
            assertEquals("Waves at dusk", title(latest, 11));

            home.findViewById(R.id.tabSearch).performClick();
            settle();
            ViewGroup slot = screen(home).findViewById(R.id.rlAddLayout);
            assertTrue(slot.isShown());
            // The banner slot stays shown and gets an AdMob view as its second child.
            assertTrue(slot.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
        } finally {
            System.clearProperty("fb.ads.error");
        }
    }

    @Test
    public void listWithAnAdRowFollowsFavouriteCommentAndDelete() throws Exception {
        signIn("user2");
        ActivityController<HomeActivity> home = start();
        RecyclerView latest = tab(home.get(), 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        latest.scrollToPosition(10);
        waitFor(() -> latest.getAdapter().getItemCount() == 22);
        assertEquals("Small steps every day", title(latest, 14));
        assertEquals("0 favorites", ((TextView) row(latest, 14).findViewById(R.id.tvNoOfFav)).getText().toString());

        // Favouriting from the detail opened at row 14 updates that row in the list; resume brings
        // the home screen back.
        openDetail(home, latest, 14).findViewById(R.id.ivFav).performClick();
        waitFor(() -> ((TextView) row(latest, 14).findViewById(R.id.tvNoOfFav)).getText().toString().equals("1 favorites"));
        home.resume();

        row(latest, 0).findViewById(R.id.tvComments).performClick();
        settle();
        Dialog comments = ShadowDialog.getLatestDialog();
        ((TextView) comments.findViewById(R.id.etComment)).setText("That shade of yellow is perfect");
        comments.findViewById(R.id.ivSendComment).performClick();
        // Sending a comment from row 0's dialog raises that row's comment count to 13.
        waitFor(() -> text(latest, R.id.tvComments).equals("13 Comments"));
        comments.dismiss();

        assertEquals("Local team wins final", title(latest, 12));
        // Deleting the post at row 12 drops the count from 22 to 21, so the post that was at row
        // 14 moves up to 13.
        openDetail(home, latest, 12).findViewById(R.id.ivEditPost).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.resume();
        waitFor(() -> latest.getAdapter().getItemCount() == 21);
        assertEquals("Small steps every day", title(latest, 13));
        // the ad row, rebound after each change, holds one ad
        assertEquals(1, ((ViewGroup) row(latest, 10)).getChildCount());
    }

    @Test
    public void postWithoutAUserShowsNoAuthorInARecycledRow() throws Exception {
        // The post at row 8 loses its user in the kept list, while row 0 keeps its author.
        keepLatestThenStopBackend(posts -> posts.get(8).user = null);
        RecyclerView latest = tab(launchHome(), 0);
        assertEquals("Alice Martin", ((TextView) row(latest, 0).findViewById(R.id.userName)).getText().toString());
        // the failing refresh redraws the list; its rows go back to be reused
        SwipeRefreshLayout swipe = pull(latest);
        waitFor(() -> !swipe.isRefreshing());
        // The reused row must show no author rather than a name left over from an earlier post.
        assertEquals("", ((TextView) row(latest, 8).findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void offlineATapWhileTheListChangesOpensNothingAndItsEndWaits() {
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        View first = row(latest, 0);
        // offline, the refresh redraws the list at once; the tap comes before its next layout
        goOffline();
        pull(latest);
        first.performClick();
        // The stale first row opens no detail screen after the redraw.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The end of the list still shows its load-more spinner, waiting for a page.
        assertEquals(View.VISIBLE, row(latest, 10).findViewById(R.id.pbLoadMore).getVisibility());
    }

    @Test
    public void postComposedAfterAnOfflineStartShowsInLatest() throws Exception {
        signIn("user1");
        Runnable online = goOffline();
        HomeActivity home = launchHome();
        RecyclerView latest = tab(home, 0);
        // Starting offline leaves the list with a single row.
        assertEquals(1, latest.getAdapter().getItemCount());
        // The saved Runnable brings the network back before composing the post.
        online.run();

        home.findViewById(R.id.tabAdd).performClick();
        settle();
        ((TextView) home.findViewById(R.id.etStatus)).setText("Picnic tomorrow at noon");
        home.findViewById(R.id.tvNext).performClick();
        // The categories must be in prefs before the category chooser has anything to pick from.
        waitFor(() -> Prefs.with(home).getCategories("categories_list") != null);
        home.findViewById(R.id.tvCategory).performClick();
        // Picks the item at index 2 in the category list.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        home.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> latest.getAdapter().getItemCount() > 1);
        // The new row's title reads "Picnic", not the whole status that was typed.
        assertEquals("Picnic", title(latest, 0));
    }

    @Test
    public void aDateWithoutMillisecondsShowsNoAge() throws Exception {
        // A timestamp without milliseconds leaves the post's age blank instead of failing the row.
        keepLatestThenStopBackend(posts -> posts.get(0).publishedAt.iso = "2025-03-25T10:00:00Z");
        RecyclerView latest = tab(launchHome(), 0);
        assertEquals("Yellow door", title(latest, 0));
        assertEquals("", text(latest, R.id.tvDate));
    }

    private static void assertBanner(View screen) {
        ViewGroup slot = screen.findViewById(R.id.rlAddLayout);
        // The first child of the slot must be a Facebook banner that is actually shown.
        assertTrue(slot.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(slot.getChildAt(0).isShown());
    }

    private static View screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView();
    }

    /** The list of the home screen's post tab at this pager position, shown. */
    private static RecyclerView tab(HomeActivity home, int position) {
        // Assumes the posts fragment is the one in the container, as it is after a launch with no
        // tab tapped.
        PostFragment posts = (PostFragment) home.getSupportFragmentManager().findFragmentById(R.id.rlContainer);
        ViewPager pager = posts.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        // Idling the main looper lets the selected page create its view before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return page.getView().findViewById(R.id.rvList);
    }

    private static SwipeRefreshLayout pull(RecyclerView list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The spinner is turned on as a real pull would do, so tests can wait for the refresh to
        // turn it off.
        swipe.setRefreshing(true);
        refresh(swipe);
        return swipe;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        // The scroll and layout come first so that a row off screen has a bound holder to return.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvName)).getText().toString();
    }

    /** The text of this view in the list's first row. */
    private static String text(RecyclerView list, int id) {
        // Always reads from row 0, which is the post that the like, favourite and comment tests
        // act on.
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }
}
