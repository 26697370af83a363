// Stand-in for de.monks.libs.common.list.views.BaseListCell (outside layout library that can't be had here): a list
// row view whose layout root holds the content box cont.
package de.monks.libs.common.list.views;

import android.content.Context;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutHolder;

public class BaseListCell extends LayoutHolder {
  protected final LayoutBox root = getLayout();
  public final LayoutBox cont;

  public BaseListCell(Context context) {
    super(context);
    root.setOverflow(com.facebook.yoga.YogaOverflow.SCROLL); // a row's content keeps its height whatever height the row is laid out at
    cont = new LayoutBox(context);
    root.appendChild(cont);
  }
}
