// Stand-in for de.monks.libs.layout.LayoutButton (outside layout library that can't be had here): a ButtonView
// whose subclasses also shape its box directly.
package de.monks.libs.layout;

import android.content.Context;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;

public class LayoutButton extends ButtonView {
  public LayoutButton(Context context) { super(context); }

  public void setAlignItems(YogaAlign align) { getLayout().setAlignItems(align); }

  public void setPadding(YogaEdge edge, float padding) { getLayout().setPadding(edge, padding); }

  public void appendChild(LayoutBox child) { getLayout().appendChild(child); }
}
