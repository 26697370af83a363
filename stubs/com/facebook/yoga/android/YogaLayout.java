// Stand-in for com.facebook.yoga.android.YogaLayout (yoga-layout, not served): only its LayoutParams are used.
package com.facebook.yoga.android;

import android.view.ViewGroup;

public class YogaLayout {
  public static class LayoutParams extends ViewGroup.LayoutParams {
    public LayoutParams(int width, int height) { super(width, height); }
  }
}
