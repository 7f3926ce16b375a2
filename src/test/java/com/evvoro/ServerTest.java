package com.evvoro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvoro.db.DB_User;
import com.evvoro.ui.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import appserver.AppServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs each test against a fresh server stand-in on 127.0.0.1:8080.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * A new server is started for each test, so state never carries over between tests.
     */
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // Started before each test, so every test sees an empty server.
        server = AppServer.start();
    }

    @After
    public void stopServer() throws Exception {
        // Shut down after each test so that the next test's server can take port 8080 again.
        server.shutdown();
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of about 20 ms each, some 10 s in total, before giving up.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps so that OkHttp's threads can post their answers to the looper.
            Thread.sleep(20);
        }
        // A last idle and check, so a condition met during the final sleep still passes. Otherwise
        // the test fails here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.call());
    }

    /** Signs the device in as MainActivity does; returns the user's key. */
    protected static String signIn() throws Exception {
        // Building MainActivity starts the sign-in.
        final SharedPreferences sp = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSharedPreferences("USER", Context.MODE_PRIVATE);
        idleUntil(() -> sp.contains(DB_User.uids));
        return sp.getString(DB_User.usermac, "");
    }

    /** Posts a form straight to the server stand-in, to set up its state. */
    protected static JSONObject post(String endpoint, String... namesAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        // The double slash matches the app's own request URLs.
        Request request = new Request.Builder().url("https://www.server.example:8080//" + endpoint).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body must be a JSON object; anything else throws JSONException.
            return new JSONObject(response.body().string());
        }
    }

    /** Starts the activity that the intent names, as the system does for startActivity. */
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        // An intent without a component throws NullPointerException here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        return activity;
    }

    /** The activity that the given one started last, started in turn. */
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the start off the queue, so each started activity can be launched only once.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** The text of the view with this id on the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in the dialog shown last, or "". */
    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        // A missing dialog, a missing view or a view without text all give "", so a polled equals
        // never throws.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The first visible view under root that shows exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        // Hidden views are skipped with their whole subtree, so text under a GONE parent is never
        // found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
