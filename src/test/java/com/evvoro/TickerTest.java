/*
 * Checks that VipActivity's DrawTextView draws on its surface from a DrawTextThread and that this
 * thread ends once the surface is destroyed. The activity is laid out and the view is found by
 * walking the decor view tree. A BitmapHolder sized to the view serves as its surface, and
 * surfaceCreated is called by hand. The test polls until three frames are posted and checks that
 * the last one has a drawn pixel. It then destroys the surface and waits for the thread to stop.
 */
package com.evvoro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evvoro.ui.VipActivity;
import com.evvoro.view.DrawTextThread;
import com.evvoro.view.DrawTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TickerTest {

    /** A surface whose frames are drawn into a bitmap; keeps a copy of the last posted one. */
    static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap;
        Bitmap posted;
        int frames;

        BitmapHolder(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public synchronized Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // Posting keeps a copy so the test reads a finished frame while the drawing thread
            // keeps painting into bitmap; posted and frames share this holder's lock.
            posted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            frames++;
        }

        synchronized int frames() {
            return frames;
        }
    }

    private static DrawTextView find(View view) {
        if (view instanceof DrawTextView) {
            return (DrawTextView) view;
        }
        // For a view that is not a ViewGroup the loop condition fails at once; otherwise the first
        // DrawTextView in depth-first order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DrawTextView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void vipSurfaceScrollsPurchaseRowsUntilItIsDestroyed() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Idling lets the first layout pass run, so the view has a nonzero size for the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        DrawTextView ticker = find(vip.getWindow().getDecorView());
        assertTrue(ticker.getWidth() > 0 && ticker.getHeight() > 0);
        BitmapHolder holder = new BitmapHolder(ticker.getWidth(), ticker.getHeight());

        ticker.surfaceCreated(holder);
        DrawTextThread thread = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DrawTextThread) {
                thread = (DrawTextThread) t;
            }
        }
        // Waits at most 200 × 20 ms = 4 s for three frames.
        for (int i = 0; i < 200 && holder.frames() < 3; i++) {
            Thread.sleep(20);
        }
        assertTrue(holder.frames() >= 3);
        Bitmap frame;
        synchronized (holder) {
            frame = holder.posted;
        }
        boolean drawn = false;
        for (int x = 0; x < frame.getWidth() && !drawn; x++) {
            for (int y = 0; y < frame.getHeight() && !drawn; y++) {
                // A new ARGB_8888 bitmap is all 0 (transparent), so any other value means
                // something was drawn.
                drawn = frame.getPixel(x, y) != 0;
            }
        }
        assertTrue("no row was drawn", drawn);

        ticker.surfaceDestroyed(holder);
        // join returns after at most 2 s even if the thread runs on, so isAlive then shows whether
        // surfaceDestroyed stopped it.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
