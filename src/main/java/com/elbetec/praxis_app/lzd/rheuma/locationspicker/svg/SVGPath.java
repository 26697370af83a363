package com.elbetec.praxis_app.lzd.rheuma.locationspicker.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One path element of an SVG: its outline, its class ("shape" or "button") as type, and all its
 * attributes as properties (e.g. "val", "val_m").
 */
public class SVGPath {
    public final ScaledPath path = new ScaledPath();
    public String type = "";
    public final Map<String, String> properties = new HashMap<>();

    /**
     * A Path in SVG units that can be drawn scaled (scale x/y, then shift along x). It keeps its
     * segments (0 move, 1 line, 2 cubic, 3 close) and the outlines they make, flattened to points.
     */
    public static class ScaledPath extends Path {
        private final List<float[]> segments = new ArrayList<>();
        private final List<List<Float>> outlines = new ArrayList<>();
        private float scaleX = 1, scaleY = 1, translationX = 0;
        private float lastX, lastY;

        void add(float... segment) {
            segments.add(segment);
            if (segment[0] == 0) outlines.add(new ArrayList<>());
            List<Float> outline = outlines.get(outlines.size() - 1);
            if (segment[0] == 2) {
                // a cubic curve becomes 8 straight pieces for hit testing
                for (int i = 1; i <= 8; i++) {
                    float t = i / 8f, u = 1 - t;
                    outline.add(u * u * u * lastX + 3 * u * u * t * segment[1] + 3 * u * t * t * segment[3] + t * t * t * segment[5]);
                    outline.add(u * u * u * lastY + 3 * u * u * t * segment[2] + 3 * u * t * t * segment[4] + t * t * t * segment[6]);
                }
            } else if (segment[0] != 3) {
                outline.add(segment[1]);
                outline.add(segment[2]);
            }
            if (segment[0] == 2) {
                lastX = segment[5];
                lastY = segment[6];
            } else if (segment[0] != 3) {
                lastX = segment[1];
                lastY = segment[2];
            }
            build();
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
            build();
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
            build();
        }

        public void setTranslationX(float translationX) {
            this.translationX = translationX;
            build();
        }

        /**
         * Whether the point (in view pixels) lies inside the outlines (even-odd rule).
         */
        public boolean contains(float x, float y) {
            float px = (x - translationX) / scaleX, py = y / scaleY;
            boolean inside = false;
            for (List<Float> o : outlines) {
                for (int i = 0, j = o.size() - 2; i < o.size(); j = i, i += 2) {
                    float xi = o.get(i), yi = o.get(i + 1), xj = o.get(j), yj = o.get(j + 1);
                    if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) inside = !inside;
                }
            }
            return inside;
        }

        private void build() {
            rewind();
            for (float[] s : segments) {
                if (s[0] == 0) moveTo(x(s[1]), s[2] * scaleY);
                else if (s[0] == 1) lineTo(x(s[1]), s[2] * scaleY);
                else if (s[0] == 2) cubicTo(x(s[1]), s[2] * scaleY, x(s[3]), s[4] * scaleY, x(s[5]), s[6] * scaleY);
                else close();
            }
        }

        private float x(float x) {
            return x * scaleX + translationX;
        }
    }
}
