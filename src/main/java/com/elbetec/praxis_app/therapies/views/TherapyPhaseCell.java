/*
 * A cell for one therapy phase that shows a large caption over a block of detail text in a padded
 * column. setTexts sets the caption as given and decodes HTML entities in the details before
 * display. It then marks both labels dirty so their new sizes are measured.
 */
package com.elbetec.praxis_app.therapies.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.utils.StringHelper;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LabelView;

public class TherapyPhaseCell extends CellWithMargin {

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	private LabelView captionLbl;
	private LabelView detailsLbl;

	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public TherapyPhaseCell(Context context) {
		super(context);

		contLo.setFlexDirection(YogaFlexDirection.COLUMN);
		contLo.setAlignItems(YogaAlign.STRETCH);

		contLo.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(20));

		captionLbl = new LabelView(getContext());
		captionLbl.applyStyles("label.header1.black");
		// The 5dp bottom margin keeps a small gap between the caption and the details.
		captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
		contLo.appendChild(captionLbl);

		detailsLbl = new LabelView(getContext());
		detailsLbl.applyStyles("label.black");
		contLo.appendChild(detailsLbl);

	}

	////////////////////////////////////////////////////////////////////////////
	/// public methods
	////////////////////////////////////////////////////////////////////////////

	public void setTexts(String caption, String details) {
		this.captionLbl.setText(caption);
		this.captionLbl.dirty();
		// Only the details go through htmlDecode; the caption is shown exactly as passed in,
		// without entity decoding.
		this.detailsLbl.setText(StringHelper.htmlDecode(details));
		this.detailsLbl.dirty();
	}
}
