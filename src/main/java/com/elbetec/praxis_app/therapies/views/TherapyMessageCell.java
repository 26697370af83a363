/*
 * A list row for one therapy message: a column with a gray date line above the message text,
 * followed by a gray arrow at the right. setTexts puts both strings in place and marks the message
 * label dirty so its new height is measured.
 */
package com.elbetec.praxis_app.therapies.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class TherapyMessageCell extends CellWithMargin {

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	private LabelView dateLbl;
	private LabelView messageLbl;
	private LabelView arrowLbl;

	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public TherapyMessageCell(Context context) {
		super(context);

		contLo.setFlexDirection(YogaFlexDirection.ROW);
		contLo.setAlignItems(YogaAlign.CENTER);

		LayoutBox textBox = new LayoutBox();
		// Flex 1 gives the text column all row width left after the arrow, which keeps the arrow
		// at the right end.
		textBox.setFlex(1);
		textBox.setFlexDirection(YogaFlexDirection.COLUMN);
		textBox.setAlignItems(YogaAlign.STRETCH);
		contLo.appendChild(textBox);

		dateLbl = new LabelView(getContext());
		dateLbl.applyStyles("label.gray");
		textBox.appendChild(dateLbl);

		messageLbl = new LabelView(getContext());
		messageLbl.applyStyles("label.header2.black");
		textBox.appendChild(messageLbl);

		LabelView arrowLbl = new LabelView(getContext());
		arrowLbl.applyStyles("label.icon.gray");
		contLo.appendChild(arrowLbl);

		arrowLbl.setWidth(LayoutDimensions.dp(24));
		arrowLbl.setHeight(LayoutDimensions.dp(24));
		// The -8dp right margin moves the arrow 8dp past the right end of the content box.
		arrowLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-8));
		arrowLbl.setText("");
	}

	////////////////////////////////////////////////////////////////////////////
	/// public methods
	////////////////////////////////////////////////////////////////////////////

	public void setTexts(String date, String message) {
		this.dateLbl.setText(date);
		this.messageLbl.setText(message);
		// A longer or shorter message changes the row height, so the message label is flagged for
		// Yoga to measure again.
		this.messageLbl.dirty();
	}
}
