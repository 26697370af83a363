/*
 * A ListView that records how far the current touch has moved since it went down. diffY is
 * positive when the finger has moved upward, and EndlessScrollListener reads it to choose the
 * scroll direction. Otherwise it defers to ListView, except that lifting or cancelling a touch is
 * never intercepted.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class MonthList extends ListView {
    private static final String TAG = "lzd: cv:";

    public boolean mIsScrolling;
    public float initialY = 0;
    public float initialX = 0;
    public float diffY = 0;
    public float diffX = 0;

    public MonthList(Context context) {
        super(context);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                mIsScrolling = false;
                return false;

            case MotionEvent.ACTION_DOWN:

                // Resetting the start point makes both differences zero at touch-down.
                initialY =  ev.getY();
                initialX =  ev.getX();
                diffX = initialX - ev.getX();
                diffY = initialY - ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                diffX = initialX - ev.getX();
                diffY = initialY - ev.getY();

                break;

        }

        return super.onInterceptTouchEvent(ev);
    }


}
