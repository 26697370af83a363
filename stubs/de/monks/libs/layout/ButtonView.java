// Stand-in for de.monks.libs.layout.ButtonView (outside layout library that can't be had here): a view with a
// LayoutBox holding a caption label.
package de.monks.libs.layout;

import android.content.Context;
import android.view.View;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaJustify;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class ButtonView extends LayoutHolder {
  public LabelView captionLbl;
  private final PublishSubject<View> clicks = PublishSubject.create();

  public ButtonView(Context context) {
    super(context);
    setOnClickListener(clicks::onNext);
  }

  LabelView caption() {
    if (captionLbl == null) {
      if (layout == null) new LayoutBox(this);
      layout.setAlignItems(YogaAlign.CENTER);
      layout.setJustifyContent(YogaJustify.CENTER);
      captionLbl = new LabelView(getContext());
      layout.appendChild(captionLbl);
    }
    return captionLbl;
  }

  public void setCaption(String caption) { caption().setText(caption); }

  public void setCaption(String caption, boolean unused) { setCaption(caption); }

  public void applyCaptionStyles(String selector) { caption().applyStyles(selector); }

  /** Clicks on this button, while the click listener set here is in place. */
  public Observable<View> onClick() { return clicks; }
}
