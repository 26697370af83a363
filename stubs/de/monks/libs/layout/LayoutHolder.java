// Stand-in for de.monks.libs.layout.LayoutHolder (outside layout library that can't be had here): a ViewGroup that
// owns a LayoutBox and keeps the views of that box's children at their Yoga frames.
package de.monks.libs.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.yoga.YogaConstants;

public class LayoutHolder extends ViewGroup {
  protected LayoutBox layout;
  private boolean attached;

  public LayoutHolder(Context context) { super(context); }

  /** The box of this view, made on first use; onAttachToLayout() runs once then. */
  public LayoutBox getLayout() {
    if (layout == null) new LayoutBox(this);
    if (!attached) {
      attached = true;
      onAttachToLayout();
    }
    return layout;
  }

  public void onAttachToLayout() {}

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    LayoutBox box = getLayout();
    if (box.getOwner() == null && !box.applied) {
      // a box that no one lays out: fit it to what the parent view offers
      float w = size(widthSpec), h = size(heightSpec);
      box.calculateLayout(w, h);
      if (MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST && box.getLayoutWidth() > MeasureSpec.getSize(widthSpec)) {
        box.calculateLayout(MeasureSpec.getSize(widthSpec), h);
      }
    }
    int w = Math.round(box.getLayoutWidth());
    int h = box.applyHeight >= 0 ? box.applyHeight : Math.round(box.getLayoutHeight());
    setMeasuredDimension(MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthSpec) : w,
        MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : h);
  }

  private static float size(int spec) {
    return MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(spec) : YogaConstants.UNDEFINED;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    getLayout().layoutChildren(this, 0, 0, false);
  }
}
