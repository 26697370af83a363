// Stand-in for de.monks.libs.layout.LabelView (outside layout library that can't be had here): a Yoga leaf that
// owns a TextView and is measured by it.
package de.monks.libs.layout;

import android.content.Context;
import android.widget.TextView;

public class LabelView extends LayoutBox {
  public LabelView(Context context) {
    super(new TextView(context));
    setMeasureFunction(new MeasureFunction(view));
    applyStyles("label");
  }

  public TextView getTextView() { return (TextView) view; }

  public void setText(CharSequence text) {
    getTextView().setText(text);
    dirty();
  }

  public void setLabelText(String text) { setText(text); }

  public String getText() { return getTextView().getText().toString(); }

  public void setTextColor(int color) { getTextView().setTextColor(color); }

  @Override
  public void applyStyles(String selector) {
    super.applyStyles(selector);
    dirty();
  }
}
