// Stand-in for de.monks.libs.layout.StateButton (outside layout library that can't be had here): a LayoutBox
// button that turns on while pressed (setOn/setOff) and can be set busy.
package de.monks.libs.layout;

import android.content.Context;
import android.view.MotionEvent;

public class StateButton extends LayoutBox {
  protected boolean isBusy;

  public StateButton(Context context) {
    super(context);
    view.setClickable(true);
    view.setOnTouchListener((v, event) -> {
      int action = event.getActionMasked();
      if (action == MotionEvent.ACTION_DOWN) setOn();
      else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) setOff();
      return false;
    });
  }

  public void setBusy(boolean busy) { isBusy = busy; }

  public void setOn() {}

  public void setOff() {}
}
