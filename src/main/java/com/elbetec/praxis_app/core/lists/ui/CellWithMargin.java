package com.elbetec.praxis_app.core.lists.ui;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaEdge;

import de.monks.libs.common.list.views.ListCell;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/**
 * A list row whose white content box contLo sits with a margin inside the row's layout root rootLo.
 * The list lays it out for its width through calcSize(width).
 */
public class CellWithMargin extends ListCell {
    public final LayoutBox rootLo = root;
    public final LayoutBox contLo = cont;

    public CellWithMargin(Context context) {
        super(context);
        rootLo.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
        contLo.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(5));
        contLo.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        contLo.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(12));
        contLo.view.setBackgroundColor(Color.WHITE);
    }
}
