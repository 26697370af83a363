/*
 * A detail cell for a single message. It stacks a gray date line over a large black caption in one
 * column, with 20dp of padding above and below. setTexts replaces both strings and marks the
 * caption dirty so Yoga measures it again before the next layout.
 */
package com.elbetec.praxis_app.therapies.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LabelView;

public class TherapyMessageDetailCell extends CellWithMargin {

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	private LabelView dateLbl;
	private LabelView captionLbl;

	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public TherapyMessageDetailCell(Context context) {
		super(context);

		contLo.setFlexDirection(YogaFlexDirection.COLUMN);
		// Stretch gives both labels the full width of the content box.
		contLo.setAlignItems(YogaAlign.STRETCH);
		contLo.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(20));

		dateLbl = new LabelView(getContext());
		dateLbl.applyStyles("label.gray");
		contLo.appendChild(dateLbl);

		captionLbl = new LabelView(getContext());
		captionLbl.applyStyles("label.header1.black");
		contLo.appendChild(captionLbl);
	}

	////////////////////////////////////////////////////////////////////////////
	/// public methods
	////////////////////////////////////////////////////////////////////////////

	public void setTexts(String date, String caption) {
		this.dateLbl.setText(date);
		this.captionLbl.setText(caption);
		// The caption can change the cell height, so its label is flagged for measuring again.
		this.captionLbl.dirty();
	}
}
