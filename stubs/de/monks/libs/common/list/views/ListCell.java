// Stand-in for de.monks.libs.common.list.views.ListCell (outside layout library that can't be had here): a list row
// that lays itself out for the list's width in calcSize(width).
package de.monks.libs.common.list.views;

import android.content.Context;
import com.facebook.yoga.YogaConstants;

public class ListCell extends BaseListCell {
  public ListCell(Context context) { super(context); }

  public void calcSize(int width) {
    root.calculateLayout(width, YogaConstants.UNDEFINED);
    root.apply();
  }
}
