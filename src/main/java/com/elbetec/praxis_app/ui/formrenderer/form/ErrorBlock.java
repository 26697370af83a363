package com.elbetec.praxis_app.ui.formrenderer.form;

import android.content.Context;

import com.facebook.yoga.YogaEdge;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * The error text under a field that failed its check.
 */
public class ErrorBlock extends LabelView {
    public ErrorBlock(Context context) {
        super(context);
        applyStyles("label.red.small");
        setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(4));
    }
}
