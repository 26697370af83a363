/*
 * A list cell with a text box and an icon button that feeds new entries to a SourceAdapter.
 * Focusing the box marks the adapter as focused. Tapping the button either opens the keyboard on
 * an empty box, or hands the trimmed text to the adapter, hides the keyboard and empties the box.
 * The adapter must be assigned before the box gains focus or the button is tapped, since both
 * dereference it.
 */
package com.elbetec.praxis_app.form.control.list;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class InputCell extends CellWithMargin
{
  private final static String TAG = "Form.InputCell";

  private EditText tf;
  private ButtonView btn;

  public SourceAdapter adapter;

  public InputCell(Context context)
  {
    super(context);

    contLo.setFlexDirection(YogaFlexDirection.ROW);
    contLo.setAlignItems(YogaAlign.CENTER);

    tf = new EditText(context);

    LayoutBox fieldWrapper = new LayoutBox(tf);
    fieldWrapper.applyStyles("text-field");
    contLo.appendChild(fieldWrapper);

    // This is a fixed resource id, so the box in every InputCell carries the same id.
    tf.setId(R.id.editTextMobile);
    tf.setInputType(InputType.TYPE_CLASS_TEXT);
    tf.setFocusableInTouchMode(true);
    tf.setFocusable(true);

    fieldWrapper.setFlex(1);
    fieldWrapper.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));

    // Only gaining focus is reported. Losing focus leaves the flag as it was, and a non-empty
    // button tap clears it.
    tf.setOnFocusChangeListener((v, focused) -> {
      if(focused) {
        adapter.isFocused = true;
      }
    });

    tf.setHint("---");

    btn = new ButtonView(context);
    LayoutBox btnContainer = btn.getLayout();
    contLo.appendChild(btnContainer);

    btn.setCaption("\ue811");
    btn.applyCaptionStyles("label.iconCamera.bigIcon.colored");

    btn.setOnClickListener(v -> {
        Log.d(TAG, "click in input cell");

      String val = tf.getText().toString().trim();

      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

      // For example, "  Foo " trims to "Foo", which is added and then the box is emptied. A box
      // holding only spaces counts as empty and just reopens the keyboard.
      if(val.isEmpty()) {
        adapter.isFocused = true;
        tf.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
      } else {
        adapter.isFocused = false;
        tf.clearFocus();

        imm.hideSoftInputFromWindow(tf.getWindowToken(), 0);
      }

      if(!val.isEmpty()) {
        adapter.addItem(val);
      }

      tf.setText("");
    });
  }

  public void makeFocus() {
    tf.requestFocus();
  }

  public void setPlaceholder(String placeholder) {
    tf.setHint(placeholder);
  }
}
