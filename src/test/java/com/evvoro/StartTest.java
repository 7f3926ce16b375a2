/*
 * Checks the launch path: the welcome screen starts MainActivity only after about three seconds of
 * main-looper time and finishes itself, and the started screen has its recyclerview, xinshou and
 * load_view views.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvoro.ui.MainActivity;
import com.evvoro.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends ServerTest {

    @Test
    public void welcomeOpensMainAfterThreeSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Robolectric's paused main looper runs only tasks whose delay has passed, so after 2900
        // ms the start must still be pending and the further 200 ms (3100 in total) must release
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below takes it.
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building MainActivity from the captured intent gives it whatever extras the welcome
        // screen set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.recyclerview));
        assertNotNull(main.findViewById(R.id.xinshou));
        assertNotNull(main.findViewById(R.id.load_view));
    }
}
