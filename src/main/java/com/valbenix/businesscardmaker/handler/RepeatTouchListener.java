/*
 * Turns a press-and-hold into repeated clicks. ACTION_DOWN clicks once at once and schedules the
 * repeat runnable after initialInterval. The runnable then reschedules itself every normalInterval
 * until ACTION_UP or ACTION_CANCEL removes it. touchedView carries the pressed view from the press
 * to the runnable, which has no other way to reach it.
 */
package com.valbenix.businesscardmaker.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once on press, then every normalInterval ms after initialInterval ms while the view is
 * held. On release the grid line, shown while the element was nudged, is hidden.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    /**
     * Bound to the main looper, so the repeated clicks run on the same thread as onTouch and the
     * click listener can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View gridLine;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before the click, so the period counts from the start of this
            // run. With 400 and 100 the clicks fall at 0, 400, 500, 600 ms and so on.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(touchedView);
        }
    };

    public RepeatTouchListener(int initialInterval, int normalInterval, View gridLine, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.gridLine = gridLine;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Dropping any pending run first keeps a second ACTION_DOWN without a release from
                // starting a second chain, which would double the click rate.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialInterval);
                touchedView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The runnable is removed before touchedView is cleared, so a queued run never
                // clicks with a null view.
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                touchedView = null;
                if (gridLine != null) {
                    gridLine.setVisibility(View.GONE);
                }
                return true;
        }
        // Other actions, ACTION_MOVE among them, are not consumed, and the repeat goes on until
        // release or cancel.
        return false;
    }
}
