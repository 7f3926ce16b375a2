package com.evvoro;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen: keeps the application at hand, registers the screen so that it can be
 * closed with the rest, then sets the layout and lets the subclass look up its views.
 */
public abstract class BaseActivity extends Activity {
    protected InitApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (InitApplication) getApplication();
        InitApplication.addActivity(this);
        // The subclass supplies the layout id; init() runs after setContentView so its
        // findViewById calls find the views.
        setContentView(setContentViewId());
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the screen from the static list so it is not kept after it is destroyed.
        InitApplication.removeActivity(this);
    }

    protected abstract int setContentViewId();

    protected abstract void init();
}
