/*
 * Callback that reports the scrolled view together with its new and previous scroll offsets.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.charts;

import android.view.View;

public interface ScrollChangeListener {
    void	onScrollChanged(View view, int x, int y, int oldx, int oldy);
}
