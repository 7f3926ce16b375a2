package com.evvoro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.request.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

public class InitApplication extends Application {
    /**
     * Null until onCreate runs, then the application itself.
     */
    public static Context context;
    /**
     * App id of the pay plug-in, handed on with each plug-in payment.
     */
    public static String app_id = "";
    /**
     * Static, so registered screens stay listed until removeActivity or finishAllAvitivity drops
     * them.
     */
    private static List<Activity> activities = new ArrayList<>();

    static {
        // The lottery cells are found by their tags, so Glide must keep its request elsewhere.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * The "USER" preferences: the signed-in user's fields, keyed by the DB_User column names.
     */
    public SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllAvitivity() {
        // Iterates over a copy, so removeActivity running during the loop cannot change the list
        // being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, because finish() only asks for the close; the later onDestroy removals
        // then find nothing.
        activities.clear();
    }
}
