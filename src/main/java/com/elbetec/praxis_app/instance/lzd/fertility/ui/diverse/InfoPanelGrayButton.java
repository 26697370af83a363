/*
 * A tappable grab handle: a button that centers one small bar of a fixed color, 50dp wide and 6dp
 * tall, with 15dp padding above and below it. InfoPanelView puts it at the top of its sheet and
 * hides the sheet when it is clicked.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;

import de.monks.libs.layout.LayoutButton;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class InfoPanelGrayButton extends LayoutButton {

    public InfoPanelGrayButton(Context context) {
        super(context);

        this.setAlignItems(YogaAlign.CENTER);
        this.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(15));

        final LayoutBox line = new LayoutBox(this.getContext());
        this.appendChild(line);

        line.view.setBackgroundColor(Color.parseColor("#D8D8D8"));

        line.configure(box -> {
            box.setHeight(LayoutDimensions.dp(6));
            box.setWidth(LayoutDimensions.dp(50));
        });

    }
}
