/*
 * A Drawable that fills a rounded rectangle with `backgroundColor` and, when `borderWidth` is
 * non-zero, strokes the same path in `borderColor`. Its public fields are read at draw time, so
 * changes show on the next draw. Its outline gives Android a rounded shape for elevation shadows.
 */
package com.elbetec.praxis_app.core.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowImage extends Drawable {
	private static final String TAG = "ShadowImage";
	public float borderRadius = 0;
	public float borderWidth = 0;
	public int borderColor = Color.BLACK;
	public int backgroundColor = Color.WHITE;
	private Paint paint;

	/**
	 * Negative radii become 0, and radii larger than half a side are cut to half. For example,
	 * with a width of 100 and rx of 80, rx becomes 50, giving fully round ends.
	 */
	private Path roundedRect(float left, float top, float right, float bottom,
	                         float rx, float ry) {
		Path path = new Path();
		if (rx < 0) {
			rx = 0;
		}
		if (ry < 0) {
			ry = 0;
		}
		float width = right - left;
		float height = bottom - top;
		if (rx > width / 2) {
			rx = width / 2;
		}
		if (ry > height / 2) {
			ry = height / 2;
		}

		RectF rf = new RectF(left, top, right, bottom);

		// Must be clockwise.
		float[] radii = {
				// Top left radius.
				rx, ry,
				// Top right radius.
				rx, ry,
				// Bottom right radius.
				rx, ry,
				// Bottom left radius.
				rx, ry
		};

		path.addRoundRect(rf, radii, Path.Direction.CW);
		return path;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// The stroke is centred on the path, so insetting by half its width keeps it inside the
		// canvas. For example, with a border of 4 on a 200-wide canvas, right is 198 and the
		// stroke reaches exactly 200.
		float inset = (float) (borderWidth / 2.0);

		float top = inset;
		float left = inset;

		float right = canvas.getWidth() - inset;
		float bottom = canvas.getHeight() - inset;

		Path path = roundedRect(left, top, right, bottom, borderRadius, borderRadius);

		// One Paint is reused across draws, so style and colour are set again for every pass.
		Paint paint = getPaint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColor);
		canvas.drawPath(path, paint);

		if (borderWidth != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			paint.setStrokeWidth(borderWidth);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {

	}

	@Override
	public int getOpacity() {
		// rounded corners leave the edges transparent
		return borderRadius > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
	}

	@Override
	public void getOutline(Outline outline) {
		// This uses the bounds and the unclamped `borderRadius`, not the inset path used for
		// drawing.
		outline.setRoundRect(getBounds(), borderRadius);
	}

	/**
	 * Creates the anti-aliased Paint on first use.
	 */
	public Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		return paint;
	}
}
