// Stand-in for de.monks.libs.layout.CaptionButton (outside layout library that can't be had here): a ButtonView
// whose caption label exists from the start, with press hooks onDown()/onUp().
package de.monks.libs.layout;

import android.content.Context;
import android.view.MotionEvent;

public class CaptionButton extends ButtonView {
  public CaptionButton(Context context) {
    super(context);
    caption();
  }

  public void onDown() {}

  public void onUp() {}

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) onDown();
    else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) onUp();
    return super.onTouchEvent(event);
  }
}
