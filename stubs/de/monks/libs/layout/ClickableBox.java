// Stand-in for de.monks.libs.layout.ClickableBox (outside layout library that can't be had here): a LayoutBox
// whose view reports clicks.
package de.monks.libs.layout;

import android.content.Context;
import android.view.View;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class ClickableBox extends LayoutBox {
  protected final CompositeDisposable disposables = new CompositeDisposable();
  private final PublishSubject<View> clicks = PublishSubject.create();

  public ClickableBox(Context context) {
    super(context);
    view.setOnClickListener(clicks::onNext);
  }

  public Observable<View> onClick() { return clicks; }
}
