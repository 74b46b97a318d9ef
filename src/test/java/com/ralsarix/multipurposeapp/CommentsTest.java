/*
 * Covers the comments dialog opened from the first Latest post: paging by pull, adding, editing,
 * deleting and flagging comments, and what a signed-out user may do. openComments launches the
 * home screen, waits for the Latest list and taps that row's comments link. It keeps the newest
 * dialog and its list in fields that the row, press and latestRow helpers then read. Tests that
 * sign in do so before openComments, since the home screen is launched inside it.
 */
package com.ralsarix.multipurposeapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends AppTestBase {

    private HomeActivity home;
    private RecyclerView latest;
    private Dialog comments;
    private RecyclerView list;

    /** Taps "Comments" on the first Latest row (post25, with 12 comments) and waits for the list. */
    private void openComments() {
        // Waits for 10 of the post's 12 comments, the first page the dialog loads.
        openComments(() -> { });
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }

    /** Runs the step once the Latest list is there, then taps "Comments" on its first row. */
    private void openComments(Runnable beforeTap) {
        home = launchHome();
        // The first rvList found under the window is taken as the Latest list.
        latest = (RecyclerView) all(home.getWindow().getDecorView(), R.id.rvList).get(0);
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 1);
        layout(latest);
        // The step runs after the list has loaded but before the tap, so a test can go offline for
        // the dialog's own load only.
        beforeTap.run();
        latest.getChildAt(0).findViewById(R.id.tvComments).performClick();
        settle();
        comments = ShadowDialog.getLatestDialog();
        list = comments.findViewById(R.id.rvComments);
    }

    private String row(int i, int id) {
        layout(list);
        // Lays the list out first so that the holder at position i exists.
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    /** Long-presses a comment and returns the sheet of actions it opens. */
    private Dialog press(int i) {
        layout(list);
        list.findViewHolderForAdapterPosition(i).itemView.performLongClick();
        // The latest dialog is the sheet only if the long-press opened one; otherwise it is still
        // the comments dialog, which the signed-out test relies on.
        return ShadowDialog.getLatestDialog();
    }

    private String latestRow(int id) {
        layout(latest);
        return ((TextView) latest.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheNewestTenThenOlderOnPullToRefresh() throws Exception {
        openComments();
        // The first page holds comments 3 to 12, oldest first; the pull adds comments 1 and 2 at
        // the top, giving 12.
        assertEquals("Comment 3 on the yellow door", row(0, R.id.tvComment));
        assertEquals("Alice Martin", row(0, R.id.tvName));
        assertEquals("Comment 12 on the yellow door", row(9, R.id.tvComment));

        refresh((SwipeRefreshLayout) comments.findViewById(R.id.swipe_refresh));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Comment 1 on the yellow door", row(0, R.id.tvComment));
        assertEquals("Comment 12 on the yellow door", row(11, R.id.tvComment));
    }

    @Test
    public void addsACommentButNotAnEmptyOne() throws Exception {
        signIn("user1");
        openComments();
        EditText input = comments.findViewById(R.id.etComment);
        input.setText("   ");
        comments.findViewById(R.id.ivSendComment).performClick();
        // Input made only of spaces is neither sent nor cleared.
        assertEquals("   ", input.getText().toString());

        input.setText("Nice door");
        comments.findViewById(R.id.ivSendComment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Nice door", row(10, R.id.tvComment));
        assertEquals("Alice Martin", row(10, R.id.tvName));
        assertEquals("", input.getText().toString());
        // The store gains this comment activity and holds no comment with empty content, and the
        // Latest row's count goes from 12 to 13.
        assertFalse(rows("activities", "type", "comment", "userId", "user1", "postId", "post25", "content", "Nice door").isEmpty());
        assertTrue(rows("activities", "type", "comment", "content", "").isEmpty());
        assertEquals("13 Comments", latestRow(R.id.tvComments));
    }

    @Test
    public void openedOfflineStopsAFailedPullAndShowsACommentPostedLater() throws Exception {
        signIn("user1");
        Runnable[] online = new Runnable[1];
        openComments(() -> online[0] = goOffline());
        SwipeRefreshLayout swipe = comments.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true); // a pull shows the spinner, then calls the listener
        refresh(swipe);
        // Offline, the listener stops the spinner at once, without a request.
        assertFalse(swipe.isRefreshing());

        online[0].run();
        ((EditText) comments.findViewById(R.id.etComment)).setText("Nice door");
        comments.findViewById(R.id.ivSendComment).performClick();
        // The dialog opened offline had loaded nothing, so the posted comment is its only row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Nice door", row(0, R.id.tvComment));

        // With the backend stopped, the pull fails and must show the error snackbar and stop the
        // spinner.
        server.stop();
        swipe.setRefreshing(true);
        refresh(swipe);
        waitFor(() -> snack(home.getWindow().getDecorView(), "Something went wrong. Please try again."));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void editsAndDeletesOwnComment() throws Exception {
        signIn("user1");
        openComments();
        Dialog sheet = press(0);
        // The sheet for one's own comment hides Flag, and Edit prefills the current text.
        assertEquals(View.GONE, sheet.findViewById(R.id.tvFlag).getVisibility());
        sheet.findViewById(R.id.editComment).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = edit.findViewById(R.id.editTextDialogUserInput);
        assertEquals("Comment 3 on the yellow door", text.getText().toString());
        text.setText("A better door");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snack(comments.getWindow().getDecorView(), "Comment updated"));
        assertEquals("A better door", row(0, R.id.tvComment));
        // comment03 is the store's id for the first row, so the edit is checked in the backend
        // too.
        assertEquals("A better door", rows("activities", "objectId", "comment03").get(0).get("content").getAsString());

        press(0).findViewById(R.id.delete).performClick();
        waitFor(() -> snack(comments.getWindow().getDecorView(), "Comment deleted"));
        assertTrue(rows("activities", "objectId", "comment03").isEmpty());
        // Deleting leaves 9 rows, moves comment 4 to the top and lowers the Latest count from 12
        // to 11.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Comment 4 on the yellow door", row(0, R.id.tvComment));
        assertEquals("11 Comments", latestRow(R.id.tvComments));
    }

    @Test
    public void flagsAnotherUsersCommentOnce() throws Exception {
        signIn("user1");
        openComments();
        // The same comment is flagged twice: the first time is accepted, the second refused, with
        // messages compared exactly as the app words them.
        for (String message : new String[]{"Commment Flagged", "You have already flagged this post"}) {
            Dialog sheet = press(1);
            assertEquals(View.GONE, sheet.findViewById(R.id.editComment).getVisibility());
            assertEquals(View.GONE, sheet.findViewById(R.id.delete).getVisibility());
            sheet.findViewById(R.id.tvFlag).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDontLike).performClick();
            waitFor(() -> snack(comments.getWindow().getDecorView(), message));
        }
        // Row 1 is comment04 by another user, whose sheet hides edit and delete; the stored flag
        // carries the chosen reason.
        JsonObject flag = rows("activities", "type", "flag", "userId", "user1", "activityId", "comment04").get(0);
        assertEquals("I don't like this comment", flag.get("content").getAsString());
    }

    @Test
    public void signedOutCanReadButNotCommentOrPress() {
        openComments();
        View bar = comments.findViewById(R.id.rlComment);
        // Signed out, the bar is half transparent, and the two taps together start MainActivity
        // only once; a long-press opens no sheet, so the comments dialog stays the latest.
        assertEquals(0.5f, bar.getAlpha(), 0f);
        comments.findViewById(R.id.ivSendComment).performClick();
        bar.performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertSame(comments, press(0));
    }
}
