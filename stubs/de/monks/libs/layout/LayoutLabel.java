// Stand-in for de.monks.libs.layout.LayoutLabel (outside layout library that can't be had here): a clickable
// caption, the ButtonView API.
package de.monks.libs.layout;

import android.content.Context;

public class LayoutLabel extends ButtonView {
  public LayoutLabel(Context context) { super(context); }
}
