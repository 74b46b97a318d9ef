package com.ralsarix.multipurposeapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on a free local port, with RestClient pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives the test (and its files dir) that filled it
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Constants keeps the first test's storage path for the whole run: external storage stays there
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.LOCAL_STORAGE_BASE_PATH_FOR_MEDIA).getParentFile().toPath());
        // Port 0 lets the system pick a free port, so the URL is only known once the server has
        // started.
        server = BackendServer.start(0);
        // Each test gets a new port, so RestClient is pointed at it again before every test.
        RestClient.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the backend answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // 1000 rounds of about 10 ms give the condition roughly ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idles before the check so that answers already posted to the main thread have run
            // when the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Lets pending answers arrive when nothing visible is awaited. */
    public static void settle() {
        // Makes a fixed 30 rounds, about 300 ms, with no condition to stop early.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs anything that arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps a seed user signed in the way the app does after a sign-in: the stored user and its id. */
    protected UserLoginResult signIn(String userId) throws Exception {
        // Retrofit gives a null body for a failed answer, so a seed id the backend lacks throws
        // here.
        UserLoginResult user = RestClient.getRestClient().fetchUser(userId, null).execute().body().result;
        Prefs.with(RuntimeEnvironment.getApplication()).save(Constants.PREFERENCES_USER_DETAILS, user);
        // Both the stored user and the id are set, as a real sign-in leaves them.
        ApplicationGlobal.mUserId = userId;
        return user;
    }

    protected static HomeActivity launchHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts the app from its launcher, as the system does, once the app config it fetches is kept. */
    protected static ActivityController<HomeActivity> start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Home is only built once the config MainActivity fetches has been stored.
        waitFor(() -> Prefs.with(main).getAppConfigData(Constants.PREFERENCES_APP_CONFIG_DATA) != null);
        // Home is built from the intent MainActivity started, so it gets the same extras.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps a list row and opens the detail screen it starts, the list's screen paused behind it. */
    protected static PostDetailActivity openDetail(ActivityController<HomeActivity> home, RecyclerView list, int position) {
        // The row has no view holder until it is scrolled to and laid out.
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Pauses the list screen, as the system does when the detail screen covers it.
        home.pause();
        return Robolectric.buildActivity(PostDetailActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
    }

    /** Every view with this id under root, in drawing order. */
    public static <T extends View> List<T> all(View root, int id) {
        List<T> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, int id, List<T> found) {
        // Adds a parent before its children and children in index order, so the result is in
        // drawing order.
        if (view.getId() == id) found.add((T) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    /** The backend's rows of this table whose fields hold the given key, value pairs. */
    protected List<JsonObject> rows(String table, String... keyValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store().getAsJsonArray(table)) {
            boolean match = true;
            // keyValues alternates key and value, so an odd count throws. A row that lacks the key
            // never matches, and values are compared as their string form.
            for (int i = 0; i < keyValues.length; i += 2)
                match &= e.getAsJsonObject().has(keyValues[i]) && keyValues[i + 1].equals(e.getAsJsonObject().get(keyValues[i]).getAsString());
            if (match) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** Whether a snackbar with this text is shown under root. */
    public static boolean snack(View root, String text) {
        for (View v : all(root, R.id.snackbar_text))
            if (((TextView) v).getText().toString().equals(text)) return true;
        return false;
    }

    /**
     * Calls the app's own refresh listener, as a pull does: the pull's spinner calls it at the end of
     * a view animation, which never ends under Robolectric.
     */
    public static void refresh(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Lays a list out at a phone's size so its rows exist. */
    public static void layout(RecyclerView list) {
        // Uses a fixed 1080 x 1920 size, so only the rows that fit are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Takes the device off the network, as GeneralFunctions.isOnline sees it; run the answer to go back on. */
    public static Runnable goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so the returned Runnable can restore it; a null active network
        // reads as offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return () -> shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** Pulls to refresh, as a user does, and tells whether the spinner still turns once the answer is in. */
    public static boolean spinsAfterPull(SwipeRefreshLayout swipe) {
        // A pull shows the spinner before calling the listener, so the app itself has to turn it
        // off.
        swipe.setRefreshing(true);
        refresh(swipe);
        // Uses settle rather than waitFor because a failed answer may change nothing visible.
        settle();
        return swipe.isRefreshing();
    }

    /** Shows the list's end offline, where it waits for the network, then pulls to refresh back online so it asks again. */
    public static void showEndOfflineThenPull(RecyclerView list) {
        Runnable online = goOffline();
        // Showing the last row, the footer, while offline leaves it waiting rather than asking.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        // The device is back online before the pull, so the refresh can reach the backend.
        online.run();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        swipe.setRefreshing(true);
        refresh(swipe);
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Pulls once offline and once with the backend answering 404: the spinner stops both times. */
    protected void assertNoSpinnerOfflineOrOnAnError(SwipeRefreshLayout swipe) {
        Runnable online = goOffline();
        assertFalse(spinsAfterPull(swipe));
        online.run();
        // Relies on baseUrl ending in "/"; with "gone/" in front of every path, the backend
        // answers 404.
        RestClient.setBaseUrl(server.baseUrl() + "gone/"); // the backend answers 404
        assertFalse(spinsAfterPull(swipe));
        // Restores the real backend so that later steps in the same test reach it.
        RestClient.setBaseUrl(server.baseUrl());
    }

    /** Leaves the Latest posts in the app's store as an earlier visit left them, changed, and stops the backend. */
    protected void keepLatestThenStopBackend(Consumer<List<PostsResult>> change) throws Exception {
        HashMap<String, String> query = new HashMap<>();
        query.put("type", "latest");
        List<PostsResult> posts = RestClient.getRestClient().apiGetPosts(query).execute().body().result;
        change.accept(posts);
        // Stores the posts under "latest", the key the app keeps the Latest posts under.
        Prefs.with(RuntimeEnvironment.getApplication()).save("latest", posts);
        server.stop();
    }
}
