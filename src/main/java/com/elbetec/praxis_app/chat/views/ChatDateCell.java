/*
 * Renders a date separator in the chat list: a rounded badge 77dp wide, placed 70dp from the left,
 * that holds a small white label. setListInfo writes the ListInfoChatDate's date into that label
 * as day, month and year, using a German locale.
 */
package com.elbetec.praxis_app.chat.views;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.chat.ListInfoChatDate;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.core.views.ShadowImage;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.Styles;

import java.util.Locale;

import static de.monks.libs.layout.LayoutDimensions.dp;

public class ChatDateCell extends CellWithMargin {
    private LabelView date;

    public ChatDateCell(Context ctx) {
        super(ctx);

        contLo.view.setBackgroundColor(Color.TRANSPARENT);
        contLo.setFlexDirection(YogaFlexDirection.COLUMN);
        contLo.setPadding(YogaEdge.VERTICAL, dp(4));

        LayoutBox dateLo = new LayoutBox(ctx);
        contLo.appendChild(dateLo);
        // ShadowImage is used as the background drawable, filled with the color value of the
        // .colored style and rounded by 4dp.
        ShadowImage bc = new ShadowImage();
        bc.backgroundColor = Styles.getInstance().getValue(".colored", "color");
        bc.borderRadius = dp(4);
        dateLo.view.setBackground(bc);
        dateLo.setWidth(dp(77));
        dateLo.setFlexDirection(YogaFlexDirection.COLUMN);
        // Centers the label horizontally inside the fixed-width badge.
        dateLo.setAlignItems(YogaAlign.CENTER);
        dateLo.setMargin(YogaEdge.TOP, dp(16));
        dateLo.setMargin(YogaEdge.BOTTOM, dp(6));
        dateLo.setMargin(YogaEdge.LEFT, dp(70));

        date = new LabelView(ctx);
        date.applyStyles("label.white.small");
        dateLo.appendChild(date);

    }

    /**
     * The pattern dd.MM.yyyy always gives a two-digit day and month and a four-digit year,
     * separated by dots.
     */
    public void setListInfo(ListInfoChatDate li) {
        date.setText(DateHelper.format(li.date,"dd.MM.yyyy", Locale.GERMANY, null));
    }


}
