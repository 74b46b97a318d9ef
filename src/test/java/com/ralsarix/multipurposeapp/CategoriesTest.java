/*
 * Drives the Categories tab end to end against the backend that AppTestBase starts. It covers the
 * grid of all categories, the subscribed tab, subscribing signed in and signed out, opening one
 * category's posts, pulls that fail, and paging after deletions. Each test launches the home
 * screen and taps the tab, then finds lists through the helpers at the end. Those helpers settle
 * the looper, look up the child fragment by class, lay the list out and read names from the drawn
 * cells. Because the backend answers on other threads, every check on loaded data goes through
 * waitFor rather than asserting at once.
 */
package com.ralsarix.multipurposeapp;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.fragments.CategoriesPostsFragment;
import com.ralsarix.multipurposeapp.fragments.CategoriesTabFragment;
import com.ralsarix.multipurposeapp.fragments.SubscribedCategoriesTabFragment;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends AppTestBase {

    @Test
    public void gridListsCategoriesAndSubscribingUpdatesBackendAndSubscribedTab() throws Exception {
        // Signing in first gives the subscribed tab content; user1 starts subscribed to Funny and
        // Motivation.
        signIn("user1");
        HomeActivity home = launchHome();
        home.findViewById(R.id.tabCategories).performClick();
        RecyclerView all = list(home, CategoriesTabFragment.class);
        RecyclerView subscribed = list(home, SubscribedCategoriesTabFragment.class);
        // Both waits compare whole ordered lists, so an extra, missing or reordered name keeps
        // waiting until waitFor fails.
        waitFor(() -> names(all).equals(asList("Funny", "Motivation", "News", "Videos")));
        waitFor(() -> names(subscribed).equals(asList("Funny", "Motivation")));

        // Subscribing to News, then unsubscribing from Funny, must leave Motivation and News,
        // checked after each tap because the backend call is asynchronous.
        cell(all, "News").findViewById(R.id.tvSubscribe).performClick();
        waitFor(() -> names(subscribed).equals(asList("Funny", "Motivation", "News")));
        cell(all, "Funny").findViewById(R.id.tvSubscribe).performClick();
        waitFor(() -> names(subscribed).equals(asList("Motivation", "News")));

        assertEquals("Subscribed", ((TextView) cell(all, "News").findViewById(R.id.tvSubscribe)).getText().toString());
        assertEquals("Subscribe", ((TextView) cell(all, "Funny").findViewById(R.id.tvSubscribe)).getText().toString());
        List<String> stored = new ArrayList<>();
        for (JsonObject s : rows("subscriptions", "userId", "user1"))
            stored.add(s.get("categoryId").getAsString());
        // The store confirms the change reached the backend and not only the screen: user1 keeps
        // exactly two subscriptions, in store order.
        assertEquals(asList("cat2", "cat3"), stored);
    }

    @Test
    public void subscribedTabKeepsItsListOnRefreshAndOnOtherEvents() throws Exception {
        signIn("user1");
        HomeActivity home = launchHome();
        home.findViewById(R.id.tabCategories).performClick();
        RecyclerView subscribed = list(home, SubscribedCategoriesTabFragment.class);
        waitFor(() -> names(subscribed).equals(asList("Funny", "Motivation")));

        // Neither a pull on the subscribed tab nor an unrelated liked-post event may change its
        // two names.
        refresh((SwipeRefreshLayout) subscribed.getParent());
        settle();
        assertEquals(asList("Funny", "Motivation"), names(subscribed));

        HashMap<String, String> query = new HashMap<>();
        query.put("userId", "user1");
        query.put("type", "latest");
        PostsResult liked = RestClient.getRestClient().apiGetPosts(query).execute().body().result.get(0);
        liked.myLike = true;
        // Posting the event straight to the bus tests the tab's reaction without tapping a post
        // row.
        EventBus.getDefault().post(new CommonEvent(liked)); // as PostAdapter posts after a like
        settle();
        assertEquals(asList("Funny", "Motivation"), names(subscribed));
    }

    @Test
    public void categoryOpensOnlyItsPosts() {
        HomeActivity home = launchHome();
        RecyclerView all = openAllCategories(home);
        cell(all, "News").performClick();
        settle();

        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.rlContainer);
        assertEquals(CategoriesPostsFragment.class, shown.getClass());
        assertEquals("News", ((TextView) shown.getView().findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView posts = shown.getView().findViewById(R.id.rvList);
        waitFor(() -> posts.getAdapter().getItemCount() == 6); // the 5 News posts and the footer
        layout(posts);
        // Only the first row's title is checked; the loop then asserts that the category label of
        // every laid-out row reads News.
        assertEquals("Bridge repairs finish", ((TextView) posts.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        for (TextView category : AppTestBase.<TextView>all(posts, R.id.tvSingerName))
            assertEquals("News", category.getText().toString());
    }

    @Test
    public void signedOutSubscribeAsksForLoginAndChangesNothing() {
        HomeActivity home = launchHome();
        RecyclerView all = openAllCategories(home);
        // With no sign-in, the tap must start MainActivity and leave the three stored
        // subscriptions and the Subscribe label untouched.
        cell(all, "News").findViewById(R.id.tvSubscribe).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, server.store().getAsJsonArray("subscriptions").size());
        assertEquals("Subscribe", ((TextView) cell(all, "News").findViewById(R.id.tvSubscribe)).getText().toString());
    }

    @Test
    public void pullOfflineOrWithAFailingBackendStopsTheSpinner() {
        HomeActivity home = launchHome();
        RecyclerView all = openAllCategories(home);
        // Checks the grid, and after opening News its posts list, so each screen's pull stops the
        // spinner both offline and on a 404.
        assertNoSpinnerOfflineOrOnAnError((SwipeRefreshLayout) all.getParent());
        cell(all, "News").performClick();
        settle();
        RecyclerView posts = home.getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView().findViewById(R.id.rvList);
        waitFor(() -> posts.getAdapter().getItemCount() == 6);
        assertNoSpinnerOfflineOrOnAnError((SwipeRefreshLayout) posts.getParent());
    }

    @Test
    public void categoryLoadsMoreAfterThePostsPastItsAdRowAreDeleted() throws Exception {
        HashMap<String, String> post = new HashMap<>();
        post.put("userId", "user1");
        post.put("categoryId", "cat3");
        // Adding 15 News posts to the 5 in the seed data gives 20: two pages of 10, with an ad row
        // between them.
        for (int i = 1; i <= 15; i++) {
            post.put("title", "Extra " + i);
            RestClient.getRestClient().apiAddPost(post).execute();
        }
        // start() goes through the launcher rather than launchHome, so the fetched app config is
        // kept before the home screen opens.
        HomeActivity home = start().get();
        RecyclerView all = openAllCategories(home);
        cell(all, "News").performClick();
        settle();
        CategoriesPostsFragment news = (CategoriesPostsFragment) home.getSupportFragmentManager().findFragmentById(R.id.rlContainer);
        RecyclerView posts = news.getView().findViewById(R.id.rvList);
        // The first page is 10 posts plus the footer, 11 items.
        waitFor(() -> posts.getAdapter().getItemCount() == 11);
        // The footer first shows offline, where it waits; the pull back online lets the scroll to
        // position 10 fetch the second page.
        showEndOfflineThenPull(posts);
        posts.scrollToPosition(10);
        layout(posts);
        waitFor(() -> posts.getAdapter().getItemCount() == 22); // 10 posts, the ad row, 10 posts, the footer
        // Items 11 to 20 are the second page, after the ad row at 10. A copy is iterated because
        // each event may remove its post from mList while the loop runs.
        for (PostsResult deleted : new ArrayList<>(news.mList.subList(11, 21))) {
            HashMap<String, String> id = new HashMap<>();
            id.put("objectId", deleted.objectId);
            RestClient.getRestClient().apiDeletePost(id).execute();
            EventBus.getDefault().post(new CommonEvent(deleted.objectId, true)); // as the detail screen does
        }
        // 22 items minus the 10 deleted posts leaves 10 posts, the ad row and the footer: 12.
        assertEquals(12, posts.getAdapter().getItemCount());
        waitFor(() -> { // the footer asks for posts older than the last one left, and there are none
            int end = posts.getAdapter().getItemCount() - 1;
            posts.scrollToPosition(end);
            layout(posts);
            // The scroll and layout are repeated on each try because the footer's holder only
            // exists once the end is laid out.
            return posts.findViewHolderForAdapterPosition(end).itemView.findViewById(R.id.tvNoMoreData).getVisibility() == View.VISIBLE;
        });
    }

    /** Opens the Categories tab and waits until its "All" list shows the four categories. */
    private static RecyclerView openAllCategories(HomeActivity home) {
        home.findViewById(R.id.tabCategories).performClick();
        RecyclerView all = list(home, CategoriesTabFragment.class);
        waitFor(() -> names(all).size() == 4);
        return all;
    }

    /**
     * Settles first so the tab's fragments are attached, then searches the Categories fragment's
     * children by class, throwing AssertionError if none matches.
     */
    private static RecyclerView list(HomeActivity home, Class<? extends Fragment> tab) {
        settle();
        Fragment categories = home.getSupportFragmentManager().findFragmentById(R.id.rlContainer);
        for (Fragment f : categories.getChildFragmentManager().getFragments())
            if (tab.isInstance(f))
                return f.getView().findViewById(R.id.rvList);
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * An unset adapter yields an empty list, so waitFor keeps polling instead of failing;
     * otherwise this reads the names of the laid-out rows in drawing order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null)
            return names;
        layout(list);
        for (TextView name : AppTestBase.<TextView>all(list, R.id.tvCategoryName))
            names.add(name.getText().toString());
        return names;
    }

    /**
     * The name label's parent is returned as the cell so that its tvSubscribe can be found; the
     * name must be among the laid-out rows.
     */
    private static View cell(RecyclerView list, String name) {
        layout(list);
        for (TextView n : AppTestBase.<TextView>all(list, R.id.tvCategoryName))
            if (n.getText().toString().equals(name))
                return (View) n.getParent();
        throw new AssertionError("no cell " + name);
    }
}
