// Stand-in for de.monks.libs.layout.LayoutView (outside layout library that can't be had here): a view with a
// LayoutBox; subclasses build their children in onAttachToLayout().
package de.monks.libs.layout;

import android.content.Context;

public class LayoutView extends LayoutHolder {
  public LayoutView(Context context) { super(context); }
}
