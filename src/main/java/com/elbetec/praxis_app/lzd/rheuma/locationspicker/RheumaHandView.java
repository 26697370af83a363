/*
 * Draws the paths of an SVG asset scaled to the view width. Button paths are filled according to
 * whether their value string is in values, and tapping a button toggles that string. The value
 * string comes from the path property val, or val_m when mirrored, so the same shape stores a
 * different string for each side. Each change goes straight into the shared set and is followed by
 * a redraw.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import com.elbetec.praxis_app.lzd.rheuma.locationspicker.svg.PathHitTester;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.elbetec.praxis_app.lzd.rheuma.locationspicker.svg.SVGPath;
import com.elbetec.praxis_app.lzd.rheuma.locationspicker.svg.SVGView;

import de.monks.libs.layout.LayoutDimensions;

import java.util.HashSet;
import java.util.Set;

public class RheumaHandView extends SVGView {
    private Paint paint = new Paint();
    public Set<String> values = new HashSet<>();
    public boolean mirrored = false;

    public RheumaHandView(Context context) {
        super(context, "homoHand.svg");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paths are authored for a width of 276; for example, a 552 px wide view gives scale 2.
        float scale =  this.getWidth() / 276f;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(LayoutDimensions.lineWidth());
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        for(SVGPath svgPath: this.paths) {
            // Mirroring uses a negative x scale plus a shift by the full view width, so the
            // flipped drawing stays inside the view.
            if (mirrored) {
                svgPath.path.setScaleX(-scale);
                svgPath.path.setTranslationX(getWidth());
            }else {
                svgPath.path.setScaleX(scale);
            }
            svgPath.path.setScaleY(scale);

            // Shapes are plain fills. Buttons get a fill whose color shows whether they are
            // selected, then an outline in lineColor.
            if (svgPath.type.equals("shape")) {
                paint.setColor(RheumaRouter.shapeColor);
                canvas.drawPath(svgPath.path, paint);
            }else if (svgPath.type.equals("button")) {
                String val_key = "val";
                if (this.mirrored) {
                    val_key += "_m";
                }
                paint.setStyle(Paint.Style.FILL);
                String part = svgPath.properties.get(val_key);
                if(!this.values.contains(part)) {
                    paint.setColor(RheumaRouter.uncheckedColor);
                }else{
                    paint.setColor(RheumaRouter.checkedColor);
                }
                canvas.drawPath(svgPath.path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(RheumaRouter.lineColor);
                canvas.drawPath(svgPath.path, paint);
            }
        };

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP is acted on. Every event returns true, which keeps the view receiving the
        // gesture after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                performClick();
                for(SVGPath svgpath : this.paths) {
                    if (svgpath.type.equals("button")) {
                        String val_key = "val";
                        if (this.mirrored) {
                            val_key += "_m";
                        }
                        // Paths are tested in list order and the first hit wins, so overlapping
                        // buttons toggle only one value per tap.
                        if (PathHitTester.INSTANCE.isPointInPath(svgpath.path, event.getX(), event.getY())) {
                            String part = svgpath.properties.get(val_key);
                            if (this.values.contains(part)) {
                                this.values.remove(part);
                            } else {
                                this.values.add(part);
                            }
                            this.invalidate();
                            return true;
                        }
                    }
                }
                return true;
        }
        return true;
    }
}
