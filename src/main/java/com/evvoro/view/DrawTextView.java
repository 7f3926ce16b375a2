/*
 * Hosts the scrolling-text thread on a SurfaceView. Each time the surface is created, a new
 * DrawTextThread starts with the view's current size, and it is stopped when the surface is
 * destroyed.
 */
package com.evvoro.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent surface on which a DrawTextThread scrolls the purchase rows while it exists.
 */
public class DrawTextView extends SurfaceView implements SurfaceHolder.Callback {
    private DrawTextThread thread;

    public DrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawn on top of the window with a transparent format, so the views below show through
        // wherever nothing is drawn.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread = new DrawTextThread(holder, getContext(), getWidth(), getHeight());
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        thread.Stopdraw();
    }
}
