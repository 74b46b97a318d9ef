/*
 * A Robolectric run that shows the app against a local server: it points the REST client at the
 * server, follows the launcher activity to HomeActivity, polls until the Latest list holds posts,
 * then draws the window to a PNG and prints the row titles. The server is stopped only after all
 * output is written.
 */
package com.ralsarix.multipurposeapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the host's part only. It starts the backend stand-in, launches the
 * launcher activity as the system would, follows it to the home screen, saves what the screen shows
 * to target/screen.png and prints the titles of the Latest list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and the chosen one is read back through
        // baseUrl.
        BackendServer server = BackendServer.start(0);
        // Must come before any activity is built, or its first requests would go to the default
        // address.
        RestClient.setBaseUrl(server.baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        RecyclerView list = null;
        // Polls up to 200 times, 50 ms apart (about 10 s), running queued main-looper work each
        // time. If the list never fills, list stays null.
        for (int i = 0; i < 200 && (list = latestList(root)) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // About one more second of idling, so work posted after the list filled can run before
        // drawing.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The window is given an explicit 1080 by 1920 layout so the bitmap below, which has the
        // same size, is filled.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("Latest posts:");
        // A null list means the wait above ran out; the screenshot is still saved but no titles
        // are printed.
        if (list != null) {
            // Only rows currently attached as children, which are the ones laid out on screen, are
            // printed, not every adapter item.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tvName);
                if (title != null) System.out.println("  " + title.getText());
            }
        }
        server.stop();
    }

    /** The Latest tab's list (the first post list in the tree) once it holds posts. */
    private static RecyclerView latestList(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rvList) {
            RecyclerView list = (RecyclerView) view;
            // A list with an adapter holding one item or none still counts as not ready, so
            // polling continues.
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 1 ? list : null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first in child order, so the first rvList met is returned.
                RecyclerView found = latestList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
