package com.elbetec.praxis_app.lzd.rheuma.locationspicker.svg;

/**
 * Tells whether a point of a view lies inside an SVG path drawn there.
 */
public class PathHitTester {
    public static final PathHitTester INSTANCE = new PathHitTester();

    public boolean isPointInPath(SVGPath.ScaledPath path, float x, float y) {
        return path.contains(x, y);
    }
}
