/*
 * Walks through the app screen by screen under Robolectric while the AppServer test server runs.
 * WelcomeActivity is set up first. After each screen is run, printed and saved, the next activity
 * it started is built from that intent, and the walk ends at the first screen that starts none.
 * The server is shut down in finally even if a screen throws.
 */
package com.evvoro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvoro.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import appserver.AppServer;

/**
 * Starts the app as a device would (README: mvn -B -q test -Dtest=AppLauncher): the server
 * stand-in, then the launcher activity, then each activity that the app starts, printing the
 * visible text of each screen and saving a PNG of it where native graphics runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppServer server = AppServer.start();
        try {
            Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            while (activity != null) {
                // Lets the server answer, shows the screen, then lets its own timers run.
                run(2);
                show(activity);
                run(2);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Building from the started intent keeps its extras, so the next screen gets the
                // data the previous one passed on.
                activity = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.shutdown();
        }
    }

    private static void run(int seconds) throws InterruptedException {
        // Each step moves the main looper 100 ms of shadow time on and sleeps 25 ms of real time
        // so network threads can answer. run(2) is 20 steps, or 2 s of looper time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void show(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printText(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is printed, and only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            printText(dialog.getWindow().getDecorView());
        }
        try {
            // createBitmap rejects zero sizes, so a root not yet laid out still gets a 1 by 1
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("(no PNG: " + e + ")");
        }
    }

    private static void printText(View view) {
        // An invisible view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
