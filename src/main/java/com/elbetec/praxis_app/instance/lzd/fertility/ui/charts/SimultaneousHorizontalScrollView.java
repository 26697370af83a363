/*
 * Horizontal scroll view that reports each scroll change, with itself as the source, to one
 * optional ScrollChangeListener, so that callers can keep several scrollers aligned.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.charts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SimultaneousHorizontalScrollView extends HorizontalScrollView {
    private ScrollChangeListener mScrollChangeListener;

    public SimultaneousHorizontalScrollView(Context context) {
        super(context);
    }

    public SimultaneousHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimultaneousHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimultaneousHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs the platform handling first, then forwards the new and old offsets; with no listener
     * set it behaves like a plain HorizontalScrollView.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setScrollChangeListener(ScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }
}
