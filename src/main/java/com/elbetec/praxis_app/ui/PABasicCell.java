/*
 * A generic white list row with an optional icon, up to three stacked text lines (patient, name,
 * date), a sync indicator and a trailing arrow slot. Each setter writes one label and switches its
 * display. Hidden parts use YogaDisplay.NONE, so they take no space. The arrow label is shared:
 * setArrow shows or hides it, while setAlarm gives it a red icon style and its own text.
 */
package com.elbetec.praxis_app.ui;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.common.list.views.BaseListCell;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class PABasicCell extends BaseListCell {

	/**
	 * Holds the last value passed to setArrow; setAlarm changes the arrow label without updating
	 * this field.
	 */
	public boolean hasArrow = false;
	private final LabelView nameLbl;
	private final LabelView iconLbl;
	private final LabelView dateLbl;
	private final LabelView patientLbl;
	private final LabelView arrowLbl;
	private final LabelView syncLbl;

	public PABasicCell(Context context) {
		super(context);

		cont.view.setBackgroundColor(Color.WHITE);
		cont.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
		cont.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
		cont.setMinHeight(LayoutDimensions.dp(44));
		cont.setFlexDirection(YogaFlexDirection.ROW);
		cont.setAlignItems(YogaAlign.CENTER);

		iconLbl = new LabelView(context);
		cont.appendChild(iconLbl);
		iconLbl.applyStyles("label.icon.colored");
		iconLbl.setWidth(LayoutDimensions.dp(24));
		iconLbl.setHeight(LayoutDimensions.dp(24));
		iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
		iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-3));
		// The icon starts hidden; setIcon shows it once it is given a non-empty text.
		iconLbl.setDisplay(YogaDisplay.NONE);

		LayoutBox textBox = new LayoutBox();
		cont.appendChild(textBox);
		textBox.setFlex(1);
		textBox.setFlexDirection(YogaFlexDirection.COLUMN);
		textBox.setAlignItems(YogaAlign.STRETCH);

		patientLbl = new LabelView(context);
		textBox.appendChild(patientLbl);
		patientLbl.applyStyles("label.date");

		nameLbl = new LabelView(context);
		textBox.appendChild(nameLbl);
		nameLbl.applyStyles("label.black");

		dateLbl = new LabelView(context);
		textBox.appendChild(dateLbl);
		dateLbl.applyStyles("label.date");

		syncLbl = new LabelView(context);
		cont.appendChild(syncLbl);
		syncLbl.setWidth(LayoutDimensions.dp(32));
		syncLbl.setHeight(LayoutDimensions.dp(32));
		syncLbl.applyStyles("label.bigIcon.grayColored.iconMaterial");
		syncLbl.setText("");
		syncLbl.setDisplay(YogaDisplay.NONE);
		syncLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));

		arrowLbl = new LabelView(context);
		cont.appendChild(arrowLbl);
		arrowLbl.applyStyles("label.bigIcon.grayColored");
		arrowLbl.setText("");
		arrowLbl.setWidth(LayoutDimensions.dp(32));
		arrowLbl.setHeight(LayoutDimensions.dp(32));
		// The negative margins let the 32dp arrow overlap its surroundings: 5dp above and below,
		// 15dp into the 16dp right padding, and 8dp toward the text. This gives it an effective
		// height of 22dp, so it does not push the row past its 44dp minimum.
		arrowLbl.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(-5));
		arrowLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-15));
		arrowLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-8));

		// The constructor ends in the empty state. The arrow is hidden, and the empty date and
		// patient strings hide those two lines, so only the name line takes space.
		setArrow(false);

		setDate("");
		setPatientName("");
	}


	public void setAlarm(Boolean alarm) {
		if (alarm) {
			// The alarm style and text replace the arrow's own. setArrow only toggles display, so
			// after an alarm this label keeps the alarm look.
			arrowLbl.applyStyles("label.bigIcon.grayColored.iconMaterial.redIcon");
			arrowLbl.setText("");
			arrowLbl.setDisplay(YogaDisplay.FLEX);
		} else {
			// false hides the label even if setArrow(true) was called before.
			arrowLbl.setDisplay(YogaDisplay.NONE);
		}
	}

	/**
	 * The parameter is a Boolean, so a null argument throws a NullPointerException when it is
	 * unboxed; setAlarm and setConnected behave the same way.
	 */
	public void setArrow(Boolean usingArrow) {
		hasArrow = usingArrow;
		if (usingArrow) {
			arrowLbl.setDisplay(YogaDisplay.FLEX);
		} else {
			arrowLbl.setDisplay(YogaDisplay.NONE);
		}
		arrowLbl.dirty();
	}

	public void setConnected(Boolean connected) {
		if (connected) {
			syncLbl.setDisplay(YogaDisplay.FLEX);
		} else {
			syncLbl.setDisplay(YogaDisplay.NONE);
		}
	}

	public void setDate(String st) {
		dateLbl.setText(st);
		// st must not be null. An empty string hides the line so it takes no height; any other
		// text shows it.
		if (st.equals("")) {
			dateLbl.setDisplay(YogaDisplay.NONE);
		} else {
			dateLbl.setDisplay(YogaDisplay.FLEX);
		}
		dateLbl.dirty();
	}

	public void setIcon(String iconText) {
		// Unlike setDate, null is accepted here and hides the icon just as an empty string does;
		// the old text stays in the label while it is hidden.
		if (iconText == null || iconText.equals("")) {
			iconLbl.setDisplay(YogaDisplay.NONE);
		} else {
			iconLbl.setDisplay(YogaDisplay.FLEX);
			iconLbl.setText(iconText);
		}
	}

	public void setPatientName(String st) {
		patientLbl.setText(st);
		// Same rule as setDate: null throws, and an empty string hides the patient line.
		if (st.equals("")) {
			patientLbl.setDisplay(YogaDisplay.NONE);
		} else {
			patientLbl.setDisplay(YogaDisplay.FLEX);
		}
		patientLbl.dirty();
	}

	public void setText(String st) {
		nameLbl.setText(st);
		// Dirtying makes Yoga measure the name again, since its length can change the row height.
		nameLbl.dirty();
	}
}
