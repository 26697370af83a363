/*
 * A single line in an encryption log: text that wraps in the flexible left part and a 15dp icon
 * label on the right, both aligned to the top.
 */
package com.elbetec.praxis_app.chat.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.services.CryptoService;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;

import static de.monks.libs.layout.LayoutDimensions.dp;

public class EncryptionLogRow extends LayoutBox {
    private LabelView label;
    private LabelView iconLbl;
    public EncryptionLogRow(Context ctx) {
        super(ctx);
        setPadding(YogaEdge.VERTICAL, dp(2));
        setFlexDirection(YogaFlexDirection.ROW);
        // FLEX_START keeps the icon at the first line when the text wraps onto several lines.
        setAlignItems(YogaAlign.FLEX_START);

        label = new LabelView(ctx);
        label.applyStyles("label.small");
        appendChild(label);
        label.configure(lo -> {
            lo.setMargin(YogaEdge.RIGHT, dp(5));
            lo.setFlex(1);
        });

        iconLbl = new LabelView(ctx);
        iconLbl.applyStyles("label.icon.smallIcon");
        iconLbl.setWidth(dp(15));
        iconLbl.setHeight(dp(15));
        appendChild(iconLbl);
    }

    public String getIcon() {
        return iconLbl.getText();
    }

    public String getText() {
        return label.getText();
    }

    public void setIcon(String icon) {
        iconLbl.setText(icon);
    }

    /**
     * ERROR colors both text and icon red, while SUCCESS colors only the icon green. Any other
     * level changes nothing, so styles from an earlier call remain.
     */
    public void setLogLevel(CryptoService.LogLevel logLevel) {
        if (logLevel == CryptoService.LogLevel.ERROR) {
            label.applyStyles("label.small.iconRed");
            iconLbl.applyStyles("label.icon.smallIcon.iconRed");
        } else if (logLevel == CryptoService.LogLevel.SUCCESS) {
            iconLbl.applyStyles("label.icon.smallIcon.iconGreen");
        }
    }
    
    /**
     * dirty() forces re-measurement, because the new text may wrap to a different number of lines.
     */
    public void setText(String text) {
        label.setText(text);
        label.dirty();
    }

}
