/*
 * Collects the finger's strokes into one Path and draws it as a round black stroke 3 dp wide. Each
 * touch-down starts a new subpath in the same Path, so earlier strokes stay until clear() resets
 * it.
 */
package com.elbetec.praxis_app.signatures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signing canvas: draws the path of the finger in black on a transparent ground, so that an
 * untouched canvas equals an empty bitmap; clear() wipes it.
 */
public class SignatureDrawView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SignatureDrawView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The display density turns 3 dp into pixels, e.g. 3 × 2.0 = 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void clear() {
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Points batched into one event are added first, so a fast stroke follows the finger
            // instead of jumping straight to its last position.
            for (int i = 0; i < event.getHistorySize(); i++) path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
            path.lineTo(event.getX(), event.getY());
        } else {
            // Other actions, such as a cancel, are declined and nothing is redrawn.
            return false;
        }
        invalidate();
        return true;
    }
}
