// Stand-in for de.monks.libs.layout.LayoutDimensions (outside layout library that can't be had here): dp to pixel
// conversions; layouts are in pixels.
package de.monks.libs.layout;

import android.content.res.Resources;

public class LayoutDimensions {
  private static float density() { return Resources.getSystem().getDisplayMetrics().density; }

  public static int dp(int dp) { return Math.round(dp * density()); }

  public static int dpToPx(int dp) { return dp(dp); }

  public static int toPixels(int dp) { return dp(dp); }

  public static float dpFloat(float dp) { return dp * density(); }

  /** Room added below a list cell's content. */
  public static int extraHeight() { return dp(10); }

  /** The thinnest line: one pixel. */
  public static float hairline() { return 1f; }

  public static float lineWidth() { return dpFloat(1); }

  public static float getLineWidth() { return lineWidth(); }
}
