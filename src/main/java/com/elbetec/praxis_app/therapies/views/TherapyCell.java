/*
 * A list row for one therapy: a colored icon at the left, a column with the therapy name above the
 * patient name, and a gray arrow at the right edge. setTherapy fills the two labels from a
 * Therapy. Given null, it shows two placeholder texts from the string resources and hides the
 * arrow, so the same cell also works as the row of an empty list.
 */
package com.elbetec.praxis_app.therapies.views;

import common.StringResources;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaPositionType;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.therapies.models.Therapy;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class TherapyCell extends CellWithMargin {

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	private LabelView lblTherapieName;
	private LabelView lblPatientName;

	private LabelView arrowLbl;


	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public TherapyCell(Context context) {
		super(context);

		contLo.setFlexDirection(YogaFlexDirection.ROW);
		contLo.setAlignItems(YogaAlign.CENTER);

		LabelView iconLbl = new LabelView(getContext());
		iconLbl.applyStyles("label.icon.colored");
		contLo.appendChild(iconLbl);
		iconLbl.setWidth(LayoutDimensions.dp(24));
		iconLbl.setHeight(LayoutDimensions.dp(24));
		// The negative left margin pulls the icon 2dp left of where it would start, and the right
		// margin keeps 10dp between the icon and the text column.
		iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-2));
		iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
		iconLbl.setText("");

		LayoutBox textCont = new LayoutBox();
		contLo.appendChild(textCont);
		textCont.setFlexDirection(YogaFlexDirection.COLUMN);
		textCont.setAlignContent(YogaAlign.STRETCH);
		// Flex 1 lets the text column take all row width left after the icon, so the two names
		// fill the rest of the row.
		textCont.setFlex(1);

		lblTherapieName = new LabelView(context);
		textCont.appendChild(lblTherapieName);

		lblTherapieName.applyStyles("label.header2");

		lblPatientName = new LabelView(context);
		textCont.appendChild(lblPatientName);
		lblPatientName.applyStyles("label.birthday");

		arrowLbl = new LabelView(getContext());
		contLo.appendChild(arrowLbl);
		arrowLbl.applyStyles("label.icon.gray");
		// Absolute positioning takes the arrow out of the row flow, so it sits at the right edge
		// without taking width from the text column.
		arrowLbl.setPositionType(YogaPositionType.ABSOLUTE);
		arrowLbl.setPosition(YogaEdge.RIGHT, 0);
		arrowLbl.setWidth(LayoutDimensions.dp(24));
		arrowLbl.setHeight(LayoutDimensions.dp(24));
		arrowLbl.setText("");
	}

	public void setTherapy(Therapy therapy) {
		// Null stands for "no therapy": both labels get resource texts instead of model data, and
		// the arrow is hidden.
		if (therapy == null) {
			lblTherapieName.setText(StringResources.get("therapy_no_items"));
			lblPatientName.setText(StringResources.get("therapy_contact_doctor"));
			arrowLbl.hide();
		} else {
			lblTherapieName.setText(therapy.getName());
			// getPatient() must not return null here, or this line throws a NullPointerException.
			lblPatientName.setText(therapy.getPatient().getFullName());
		}
	}
}
