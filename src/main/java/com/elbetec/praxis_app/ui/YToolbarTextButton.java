package com.elbetec.praxis_app.ui;

import android.content.Context;

import com.facebook.yoga.YogaEdge;

import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * A text button on the right of a toolbar.
 */
public class YToolbarTextButton extends ButtonView {

    public YToolbarTextButton(Context context) {
        super(context);
        applyCaptionStyles("label.header2.white");
        getLayout().setPadding(YogaEdge.ALL, LayoutDimensions.dp(8));
    }
}
