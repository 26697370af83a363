/*
 * Turns a ButtonView into a row. Its caption, set empty in the constructor, comes first, followed
 * 6 dp later by a label styled "label.colored". setButtonText changes only that label, so the
 * caption and the text are set separately.
 */
package com.elbetec.praxis_app.chat.views.flyout;

import android.content.Context;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * A button of an icon (the caption) followed by a text.
 */
public class IconTextButton extends ButtonView {
    private final LabelView textLbl;

    public IconTextButton(Context context) {
        super(context);
        setCaption("");
        getLayout().setFlexDirection(YogaFlexDirection.ROW);
        textLbl = new LabelView(context);
        getLayout().appendChild(textLbl);
        textLbl.applyStyles("label.colored");
        textLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(6));
    }

    public void setButtonText(String text) {
        textLbl.setText(text);
    }
}
