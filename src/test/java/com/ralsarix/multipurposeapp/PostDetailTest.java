/*
 * Tests the post detail screen as it is opened from the home screen's Latest list. open taps a
 * list row and builds PostDetailActivity from the intent that the home activity recorded. page
 * returns the pager page that is fully visible, and swipe moves the pager with synthetic touch
 * events. The tests cover favourite, view counting, sharing, WhatsApp, flagging, deleting, the
 * full-screen picture and video playback, and check each against backend rows or prefs. home and
 * latest are created on the first call to open and then reused, so several opens in one test share
 * one home screen and one list.
 */
package com.ralsarix.multipurposeapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.activities.PlayerActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;
import com.ralsarix.multipurposeapp.activities.VideoPLayerActivity;
import com.ralsarix.multipurposeapp.dialogs.FullScreenDialog;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailTest extends AppTestBase {

    /**
     * Null until the first call to open creates it; later opens in the same test reuse it.
     */
    private HomeActivity home;
    private RecyclerView latest;

    /** Taps a row of the home screen's Latest list and opens the detail screen it starts. */
    private PostDetailActivity open(int row) {
        if (home == null) {
            home = launchHome();
            latest = (RecyclerView) all(home.getWindow().getDecorView(), R.id.rvList).get(0);
            // More than six rows are needed, since the tests open rows up to index 5.
            waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 6);
        }
        latest.scrollToPosition(row);
        // scrollToPosition only asks for a scroll; the layout pass binds the row, so that
        // findViewHolderForAdapterPosition does not return null for a row that was off screen.
        layout(latest);
        latest.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The click does not start anything under Robolectric; the recorded intent is taken and
        // the detail activity is built from it by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PostDetailActivity.class, next).setup().get();
    }

    private static View page(PostDetailActivity detail) {
        LinearLayoutManager pager = (LinearLayoutManager) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getLayoutManager();
        // Only a fully visible page counts, so a neighbour that is partly on screen after a swipe
        // is never returned.
        return pager.findViewByPosition(pager.findFirstCompletelyVisibleItemPosition());
    }

    private static String title(View view) {
        return ((TextView) view.findViewById(R.id.tvName)).getText().toString();
    }

    private static int resId(View image) {
        // The resource the drawable came from is compared, so the check is about which icon is set
        // and not about its pixels.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private String latestRow(int row, int id) {
        // The list may have scrolled or been redrawn since the last look, so it is laid out again
        // before the row is read.
        layout(latest);
        return ((TextView) latest.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void favouriteAndUnfavouriteFromDetail() throws Exception {
        signIn("user1");
        PostDetailActivity detail = open(0);
        View fav = detail.findViewById(R.id.ivFav);
        assertEquals(R.drawable.ic_heart_empty, resId(fav));

        fav.performClick();
        waitFor(() -> resId(fav) == R.drawable.ic_heart_fill);
        // Exactly one favourites row for this user and post shows that the tap was stored once.
        assertEquals(1, rows("favourites", "userId", "user1", "postId", "post25").size());
        // the Favourites tab's store
        assertEquals("post25", Prefs.with(detail).getPosts(Constants.PREFERENCES_FAV_POST).get(0).objectId);

        fav.performClick();
        waitFor(() -> resId(fav) == R.drawable.ic_heart_empty);
        assertEquals(0, rows("favourites", "userId", "user1", "postId", "post25").size());
        assertTrue(Prefs.with(detail).getPosts(Constants.PREFERENCES_FAV_POST).isEmpty());
    }

    @Test
    public void opensAtTappedPostSwipesToNextAndCountsOneView() {
        PostDetailActivity detail = open(1);
        assertEquals("Bridge repairs finish", title(page(detail)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivFullScreen).getVisibility());
        // the detail tells the list of the counted view: 80 in the seed, one visit
        waitFor(() -> !latestRow(1, R.id.tvNoOfViews).equals("80 views"));
        // Waiting for the text to move off the old value and then requiring "81 views" proves that
        // opening the post counted exactly one view, not two.
        assertEquals("81 views", latestRow(1, R.id.tvNoOfViews));
        // Row 1 of Latest is post24, and its backend row shows the same count as the list.
        assertEquals(81, rows("posts", "objectId", "post24").get(0).get("views").getAsInt());

        // A drag from 90% to 5% of the width moves to the next page.
        swipe(detail, .9f, .05f);
        assertEquals("Dog learns to skate", title(page(detail)));
        // the toolbar follows the page: a video has no full-screen picture
        assertEquals(View.GONE, detail.findViewById(R.id.ivFullScreen).getVisibility());
    }

    @Test
    public void fromAListWithAnAdRowOpensTheTappedPostAndSwipesAcrossTheAdsPlace() {
        ActivityController<HomeActivity> controller = start();
        RecyclerView list = (RecyclerView) all(controller.get().getWindow().getDecorView(), R.id.rvList).get(0);
        // The first page has 11 rows; scrolling to the last one loads page two, which brings the
        // count to 22.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        // row 10 is the ad row; row 11 the first post of page two
        PostDetailActivity detail = openDetail(controller, list, 11);
        assertEquals("Waves at dusk", title(page(detail)));

        // Dragging back from 10% to 95% lands on the post at list row 9, so the pager keeps no
        // page for the ad at row 10.
        swipe(detail, .1f, .95f);
        assertEquals("Laugh a little", title(page(detail)));
    }

    /** Drags the pager from one place to another (fractions of its width) and lets it settle. */
    private static void swipe(PostDetailActivity detail, float from, float to) {
        RecyclerView pager = detail.findViewById(R.id.recyclerView);
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        // Every event shares the down time t, and the y position of 100 is the same throughout, so
        // the pager sees a purely horizontal drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, 100, 0));
        for (int i = 1; i <= 4; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 5), 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * to, 100, 0));
        // Two seconds of main-looper time let the pager finish settling before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void sharesTextTypesAsTextAndAnImageAsAFile() throws Exception {
        // Each case pairs a list row with the text its share intent must carry; row 0 is left out
        // of the loop because it shares as an image.
        String[][] cases = {{"5", "Keep going Keep going. Post number 20, a text post."},
                {"1", "Bridge repairs finish https://example.com/news/5"},
                {"2", "Dog learns to skate " + server.baseUrl() + "files/video3.mp4"},
                {"3", "Timelapse of clouds https://www.youtube.com/watch?v=ytdemo00005"}};
        for (String[] c : cases) {
            PostDetailActivity detail = open(Integer.parseInt(c[0]));
            detail.findViewById(R.id.ivShare).performClick();
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", send.getType());
            // The expected text is a leading space, the post's text, a "Shared via MultiPurpose"
            // line set off by newlines, and then the app link.
            assertEquals(" " + c[1] + "\n Shared via MultiPurpose \n" + SettingsFile.BRANCH_APP_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        }

        PostDetailActivity detail = open(0);
        detail.findViewById(R.id.ivShare).performClick();
        // A one-element array lets the lambda store the intent, since a local variable captured by
        // a lambda must be effectively final.
        Intent[] chooser = new Intent[1];
        // The image share starts only after the picture is fetched, so the intent is polled for
        // instead of being read at once.
        waitFor(() -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, and the file it names
        // must exist, non-empty, in the external Pictures folder.
        assertEquals("content://com.ralsarix.multipurposeapp.provider", image.getScheme() + "://" + image.getAuthority());
        assertTrue(new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getLastPathSegment()).length() > 0);
    }

    @Test
    public void shareToWhatsAppNeedsTheApp() {
        PostDetailActivity detail = open(5);
        detail.findViewById(R.id.ivWhatsApp).performClick();
        waitFor(() -> snack(detail.getWindow().getDecorView(), "WhatsApp is not installed"));
        // Without the app installed, only a snackbar appears and no intent is started.
        assertNull(shadowOf(detail).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp with the shadow package manager is enough to
        // make the second tap go through.
        shadowOf(detail.getPackageManager()).installPackage(whatsApp);
        detail.findViewById(R.id.ivWhatsApp).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The inner intent of the chooser is aimed at that package and carries the same text as a
        // normal share of row 5.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(" Keep going"));
    }

    @Test
    public void flagPostOnceThenAlreadyFlagged() throws Exception {
        signIn("user1");
        PostDetailActivity detail = open(1);
        View root = detail.getWindow().getDecorView();
        // On row 1 the edit icon is hidden; row 0 hides the flag icon instead, as deleteOwnPost
        // shows.
        assertEquals(View.GONE, detail.findViewById(R.id.ivEditPost).getVisibility());
        // The same tap runs twice: the first flags the post, and the second reports that it was
        // already flagged.
        for (String message : new String[]{"Post Flagged", "You have already flagged this post"}) {
            detail.findViewById(R.id.ivFlagPost).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDontLike).performClick();
            waitFor(() -> snack(root, message));
        }
        // Only one flag activity row exists after both taps, so the second tap stored nothing.
        assertEquals(1, rows("activities", "type", "flag", "userId", "user1", "postId", "post24", "content", "I don't like this post").size());
    }

    @Test
    public void deleteOwnPost() throws Exception {
        signIn("user1");
        PostDetailActivity detail = open(0);
        assertEquals(View.GONE, detail.findViewById(R.id.ivFlagPost).getVisibility());
        detail.findViewById(R.id.ivEditPost).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snack(detail.getWindow().getDecorView(), "Post Deleted Successfully"));

        assertEquals(0, rows("posts", "objectId", "post25").size());
        settle();
        // After the delete, both the pager and the list move up, so the post that was at row 1 is
        // now first.
        assertEquals("Bridge repairs finish", title(page(detail)));
        assertEquals("Bridge repairs finish", latestRow(0, R.id.tvName));
    }

    @Test
    public void fullScreenPicture() {
        PostDetailActivity detail = open(0);
        detail.findViewById(R.id.ivFullScreen).performClick();
        settle();
        // The full-screen dialog fragment is added under the empty tag, which is how it is found
        // here.
        FullScreenDialog dialog = (FullScreenDialog) detail.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(server.baseUrl() + "files/image6.jpg", dialog.getArguments().getString("url"));
        ImageView picture = dialog.getDialog().findViewById(R.id.imageView);
        // the placeholder colour gives way to the downloaded picture
        waitFor(() -> picture.getDrawable() != null && !(picture.getDrawable() instanceof ColorDrawable));

        dialog.getDialog().findViewById(R.id.ivBack).performClick();
        settle();
        // Back closes the dialog and removes its fragment from the manager.
        assertFalse(dialog.isAdded());
        // a tap on the page's picture opens it too
        page(detail).findViewById(R.id.ivFeedPic).performClick();
        settle();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("") instanceof FullScreenDialog);
    }

    @Test
    public void pictureOfANewsPostWithOnlyAThumbnailOpensNothing() throws Exception {
        // Clearing media on row 1 of the kept list leaves that news post with only its thumbnail.
        keepLatestThenStopBackend(posts -> posts.get(1).media = null);
        PostDetailActivity detail = open(1);
        assertEquals(View.GONE, detail.findViewById(R.id.ivFullScreen).getVisibility());
        page(detail).findViewById(R.id.ivFeedPic).performClick();
        settle();
        // No fragment under the empty tag means the tap opened no full-screen dialog.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void playVideoAndYouTube() {
        PostDetailActivity detail = open(2);
        page(detail).findViewById(R.id.ivFeedPic).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        // The video on row 2 opens VideoPLayerActivity and passes the file URL in the "videourl"
        // extra.
        assertEquals(VideoPLayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/video3.mp4", video.getStringExtra("videourl"));
        VideoPLayerActivity player = Robolectric.buildActivity(VideoPLayerActivity.class, video).setup().get();
        assertEquals(server.baseUrl() + "files/video3.mp4", shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

        detail = open(3);
        page(detail).findViewById(R.id.ivFeedPic).performClick();
        Intent youtube = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), youtube.getComponent().getClassName());
        PlayerActivity yt = Robolectric.buildActivity(PlayerActivity.class, youtube).setup().get();
        // The player loads the embed form of the YouTube link, while the shared text uses the
        // watch form with the same id.
        assertEquals("https://www.youtube.com/embed/ytdemo00005", shadowOf((WebView) yt.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void signedOutFavouriteAndFlagAskForSignIn() {
        PostDetailActivity detail = open(1);
        // While signed out, both icons start MainActivity with "login_required" set instead of
        // acting.
        for (int id : new int[]{R.id.ivFav, R.id.ivFlagPost}) {
            detail.findViewById(id).performClick();
            Intent login = shadowOf(detail).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra("login_required", false));
        }
        settle();
        // post24 still has its single existing favourites row and no flag rows, so neither tap
        // reached the backend.
        assertEquals(1, rows("favourites", "postId", "post24").size());
        assertEquals(0, rows("activities", "type", "flag", "postId", "post24").size());
    }
}
