/*
 * A rounded red captioned button with centered white text that reacts to presses: pressing halves
 * the caption's opacity and lowers the elevation from 3dp to 1dp, and releasing restores both.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse;

import android.content.Context;

import de.monks.libs.layout.CaptionedButton;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.StyleManager;

public class RedButton extends CaptionedButton {

    public RedButton(Context context) {
        super(context);

        StyleManager.getInstance().applyStyles(this, ".redBar.rounded");
        this.captionLbl.applyStyles("label.header2.centered.whiteColored");
        this.setElevation(LayoutDimensions.dp(3));
    }

    @Override
    public void onAttachToLayout() {
        super.onAttachToLayout();
        // The 40dp minimum height is applied once the button is attached, after the superclass
        // hook has run.
        this.layout.setMinHeight(LayoutDimensions.dp(40));
    }

    @Override
    public void onDown() {
        this.captionLbl.view.setAlpha(0.5f);
        this.setElevation(LayoutDimensions.dp(1));
    }

    @Override
    public void onUp() {
        this.captionLbl.view.setAlpha(1.0f);
        this.setElevation(LayoutDimensions.dp(3));
    }
}
