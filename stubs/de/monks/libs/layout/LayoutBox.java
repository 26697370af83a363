// Stand-in for de.monks.libs.layout.LayoutBox (outside layout library that can't be had here): a Yoga node that may
// own an Android view. calculateLayout(w, h) computes the frames, apply() puts each view at its frame.
package de.monks.libs.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeJNIFinalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class LayoutBox extends YogaNodeJNIFinalizer {
  public View view;
  boolean applied; // a root laid out by apply(); its holder view keeps that layout
  int applyHeight = -1;

  /** A box without view of its own: its children's views go to the nearest view above. */
  public LayoutBox() {}

  public LayoutBox(Context context) { this(new LayoutHolder(context)); }

  public LayoutBox(View view) {
    this.view = view;
    if (view instanceof LayoutHolder) {
      LayoutHolder holder = (LayoutHolder) view;
      if (holder.layout == null) holder.layout = this;
      else setMeasureFunction(new MeasureFunction(view)); // the holder lays out its own box inside
    } else if (view instanceof android.widget.AbsListView || view instanceof android.widget.ScrollView
        || view instanceof android.webkit.WebView || view instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
      setFlexGrow(1); // a scrolling container takes the room it is given, as under match_parent
    }
  }

  public Context getContext() { return view != null ? view.getContext() : null; }

  public void appendChild(LayoutBox child) {
    if (child.view instanceof LayoutHolder) ((LayoutHolder) child.view).getLayout(); // attached on first append
    addChildAt(child, getChildCount());
    ViewGroup host = host();
    if (host != null) child.attachTo(host);
  }

  public void appendChild(LayoutHolder holder) { appendChild(holder.getLayout()); }

  public void appendChild(List<LayoutBox> children) {
    for (LayoutBox child : children) appendChild(child);
  }

  public void removeChildren() {
    while (getChildCount() > 0) ((LayoutBox) removeChildAt(getChildCount() - 1)).detach();
  }

  public List<LayoutBox> getChildren() {
    List<LayoutBox> list = new ArrayList<>();
    for (int i = 0; i < getChildCount(); i++) list.add((LayoutBox) getChildAt(i));
    return list;
  }

  public LayoutBox getParentYLayout() { return (LayoutBox) getOwner(); }

  public LayoutBox getTopmostYLayout() {
    LayoutBox box = this;
    while (box.getOwner() instanceof LayoutBox) box = (LayoutBox) box.getOwner();
    return box;
  }

  public void configure(Consumer<LayoutBox> configurator) { configurator.accept(this); }

  public void applyStyles(String selector) {
    if (view != null) Styles.getInstance().apply(view, selector);
  }

  public void hide() {
    setDisplay(YogaDisplay.NONE);
    if (view != null) view.setVisibility(View.GONE);
  }

  public void show() {
    setDisplay(YogaDisplay.FLEX);
    if (view != null) view.setVisibility(View.VISIBLE);
  }

  /** Puts this box's view and every view below it at the frames of the last calculateLayout. */
  public void apply() {
    if (getOwner() == null) {
      applied = true;
      if (view != null) {
        int h = applyHeight >= 0 ? applyHeight : Math.round(getLayoutHeight());
        place(view, view.getLeft(), view.getTop(), Math.round(getLayoutWidth()), h);
      }
    }
    ViewGroup host = view instanceof ViewGroup ? (ViewGroup) view : view == null ? host() : null;
    layoutChildren(host, view == null ? getLayoutX() : 0, view == null ? getLayoutY() : 0, true);
  }

  /** Like apply(), but the root view gets the given height (list cells taller than their layout root). */
  public void applyWithHeight(int height) {
    applyHeight = height;
    apply();
  }

  /** Lays out the whole tree again at its current size and applies it. */
  public void applyToChildren() {
    LayoutBox top = getTopmostYLayout();
    top.calculateLayout(top.getLayoutWidth(), top.getLayoutHeight());
    top.apply();
  }

  ViewGroup host() {
    if (view != null) return view instanceof ViewGroup ? (ViewGroup) view : null;
    return getOwner() instanceof LayoutBox ? ((LayoutBox) getOwner()).host() : null;
  }

  void attachTo(ViewGroup host) {
    if (view == null) {
      for (LayoutBox child : getChildren()) child.attachTo(host);
    } else if (view.getParent() != host) {
      if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
      host.addView(view);
    }
  }

  void detach() {
    if (view == null) {
      for (LayoutBox child : getChildren()) child.detach();
    } else if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  /** Places the views of the children at their frames, x/y being this box's offset in host; deep = go on below. */
  void layoutChildren(ViewGroup host, float x, float y, boolean deep) {
    for (LayoutBox child : getChildren()) {
      float cx = x + child.getLayoutX(), cy = y + child.getLayoutY();
      if (child.view == null) {
        child.layoutChildren(host, cx, cy, deep);
        continue;
      }
      if (host != null && deep) child.attachTo(host);
      if (deep) child.view.setVisibility(child.getDisplay() == YogaDisplay.NONE ? View.GONE : View.VISIBLE);
      place(child.view, Math.round(cx), Math.round(cy), Math.round(child.getLayoutWidth()), Math.round(child.getLayoutHeight()));
      if (deep) child.layoutChildren(child.view instanceof ViewGroup ? (ViewGroup) child.view : null, 0, 0, true);
    }
  }

  static void place(View v, int x, int y, int w, int h) {
    v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    v.layout(x, y, x + w, y + h);
  }

  /** Measures a leaf by its view's own onMeasure. */
  public static class MeasureFunction implements YogaMeasureFunction {
    private final View view;

    public MeasureFunction(View view) { this.view = view; }

    @Override
    public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
      view.measure(spec(width, widthMode), spec(height, heightMode));
      return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static int spec(float size, YogaMeasureMode mode) {
      if (mode == YogaMeasureMode.UNDEFINED) return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      return View.MeasureSpec.makeMeasureSpec((int) Math.ceil(size),
          mode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }
  }
}
