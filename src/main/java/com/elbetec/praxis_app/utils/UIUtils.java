package com.elbetec.praxis_app.utils;

import android.graphics.Color;

import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.core.views.ShadowImage;

import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.StyleRegistry;

public class UIUtils {

    /**
     * Outlined, transparent link button added to parent (as NewContractActivity makes its own);
     * the margin and padding go on the button's own layout box.
     */
    public static ButtonView createAttachmentBtn(LayoutBox parent) {
        ButtonView btn = new ButtonView(parent.getContext());
        ShadowImage btnImg = new ShadowImage();
        btnImg.backgroundColor = Color.TRANSPARENT;
        btnImg.borderColor = StyleRegistry.getInstance().getInt("label.darkColored", "color");
        btnImg.borderRadius = LayoutDimensions.dp(5);
        btnImg.borderWidth = LayoutDimensions.hairline();
        btn.applyCaptionStyles("label.darkColored");
        btn.setBackground(btnImg);
        LayoutBox btnBox = btn.getLayout();
        btnBox.setMargin(YogaEdge.TOP, LayoutDimensions.dp(10));
        btnBox.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(5));
        btnBox.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
        parent.appendChild(btnBox);
        return btn;
    }
}
