// Stand-in for de.monks.libs.layout.CaptionedButton (outside layout library that can't be had here): the same
// button as CaptionButton under its other name.
package de.monks.libs.layout;

import android.content.Context;

public class CaptionedButton extends CaptionButton {
  public CaptionedButton(Context context) { super(context); }
}
