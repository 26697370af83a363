/*
 * A rounded caption button with centered white text that gives touch feedback. Pressing halves the
 * caption opacity and lowers the elevation from 3dp to 1dp, and releasing restores both.
 */
package com.elbetec.praxis_app.ui;

import android.content.Context;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.Styles;
import de.monks.libs.layout.CaptionButton;

public class GreenButton extends CaptionButton {

	public GreenButton(Context context) {
		super(context);
		Styles.getInstance().apply(this, ".darkBar.rounded");

		captionLbl.applyStyles("label.header2.centered.whiteColored");
		setElevation(LayoutDimensions.dp(3));
	}

	@Override public void onAttachToLayout() {
		super.onAttachToLayout();
		layout.setMinHeight(LayoutDimensions.dp(40));
	}

	@Override public void onDown() {
		captionLbl.view.setAlpha(0.5f);
		setElevation(LayoutDimensions.dp(1));
	}

	@Override public void onUp() {
		captionLbl.view.setAlpha(1f);
		setElevation(LayoutDimensions.dp(3));
	}

}
