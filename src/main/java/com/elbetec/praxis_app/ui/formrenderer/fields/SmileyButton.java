/*
 * Builds one selectable smiley option for a rating question: a column with an icon label above a
 * small gray caption. The numeric key picks the icon and, once setActive is called, the icon's
 * color. An option count of 4 uses a four-step set, and any other value uses a five-step set. The
 * constructor and setActive both parse key as an integer, so a non-numeric key throws
 * NumberFormatException.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.ui.YButton;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

public class SmileyButton extends YButton {
	private final LabelView descLbl;
	private final LabelView iconLbl;
	/**
	 * Size of the scale this button belongs to; 4 selects the four-step icons and colors, and
	 * every other value selects the five-step ones.
	 */
	public int option;
	/**
	 * Position of this option on the scale as decimal text, parsed again on every setActive call;
	 * a key outside the switch range falls to the default icon.
	 */
	public String key;
	public String val;

	public SmileyButton(String key, String val, Context context, int option) {
		super(context);

		this.key = key;
		this.val = val;
		this.option = option;

		setFlexDirection(YogaFlexDirection.COLUMN);
		setMaxWidth(LayoutDimensions.dp(60));
		setAlignItems(YogaAlign.CENTER);

		iconLbl = new LabelView(context);
		iconLbl.applyStyles("label.iconCamera.iconSmiley");
		iconLbl.setWidth(LayoutDimensions.dp(40));
		this.appendChild(iconLbl);

		descLbl = new LabelView(context);
		descLbl.applyStyles("label.verysmall.centered.gray01");
		descLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(10));
		// val is a string resource key rather than display text, so the caption is looked up and
		// localized here.
		descLbl.setText(StringResources.getString(this.val));
		this.appendChild(descLbl);

		// Icon, type of question 4 or 5 values
		int i = Integer.parseInt(this.key);
		// The same key maps to different glyphs depending on scale size, so the position within
		// the scale, not just the key, decides the face shown.
		if (option == 4) {
			switch (i) {
			case 1:
				iconLbl.setText("");
				break;
			case 2:
				iconLbl.setText("");
				break;
			case 3:
				iconLbl.setText("");
				break;
			case 4:
				iconLbl.setText("");
				break;
			default:
				iconLbl.setText("");
				break;
			}
		} else {
			switch (i) {
			case 1:
				iconLbl.setText("");
				break;
			case 2:
				iconLbl.setText("");
				break;
			case 3:
				iconLbl.setText("");
				break;
			case 4:
				iconLbl.setText("");
				break;
			case 5:
				iconLbl.setText("");
				break;
			default:
				iconLbl.setText("");
				break;
			}
		}
	}

	/**
	 * Highlights or dims this option, and is meant to be called by the owner for each sibling when
	 * the selection changes; it reads key and option but never writes them.
	 */
	public void setActive(boolean active) {
		// set color based on index order and active
		if (option == 4) {
			if (active) {
				// Keys with no case keep this starting color, so only keys 1 to 4 (or 1 to 5) get
				// a color from the ramp.
				int color = 0xFFCCCC;
				switch (Integer.parseInt(key)) {
				case 1:
					color = 0xFFB5D502;
					break;
				case 2:
					color = 0xFFE5E300;
					break;
				case 3:
					color = 0xFFF27000;
					break;
				case 4:
					color = 0xFFBF031A;
					break;
				}

				iconLbl.setTextColor(color);
			} else {
				// Dimming also resets the icon text per key, undoing any glyph change made while
				// active, so repeated toggling always ends in the same inactive look.
				iconLbl.setTextColor(Color.LTGRAY);

				switch (Integer.parseInt(key)) {
				case 1:
					iconLbl.setText("");
					break;
				case 2:
					iconLbl.setText("");
					break;
				case 3:
					iconLbl.setText("");
					break;
				case 4:
					iconLbl.setText("");
					break;
				default:
					iconLbl.setText("");
					break;
				}
			}
		} else {
			if (active) {
				int color = 0xFFCCCC;
				switch (Integer.parseInt(key)) {
					case 1:
						color = 0xFFB5D502;
						break;
					case 2:
						color = 0xFFE5E300;
						break;
					case 3:
						color = 0xFFFFB800;
						break;
					case 4:
						color = 0xFFF27000;
						break;
					case 5:
						color = 0xFFBF031A;
						break;
				}

				iconLbl.setTextColor(color);
			} else {
				iconLbl.setTextColor(Color.LTGRAY);

				switch (Integer.parseInt(key)) {
					case 1:
						iconLbl.setText("");
						break;
					case 2:
						iconLbl.setText("");
						break;
					case 3:
						iconLbl.setText("");
						break;
					case 4:
						iconLbl.setText("");
						break;
					case 5:
						iconLbl.setText("");
						break;
					default:
						iconLbl.setText("");
						break;
				}
			}
		}
	}
}
