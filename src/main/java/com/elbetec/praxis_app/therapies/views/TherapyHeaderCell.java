/*
 * A header row for the therapy screens, with an icon, a name line above an optional patient line,
 * and a trailing arrow. setTexts fills the labels and hides the patient line when no patient is
 * given. setIconsState moves the icon and the arrow in or out of the layout. calcSize overrides
 * the inherited sizing: it lays the root out at the given width, then fixes the cell height to the
 * content height plus 40dp.
 */
package com.elbetec.praxis_app.therapies.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class TherapyHeaderCell extends CellWithMargin {

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	private LabelView nameLbl;
	private LabelView patientLbl;
	private LabelView arrowLbl;

	private LabelView iconLbl;

	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public TherapyHeaderCell(Context context) {
		super(context);

		contLo.setFlexDirection(YogaFlexDirection.ROW);
		contLo.setAlignItems(YogaAlign.CENTER);
		// The 20dp top margin is added above the content box of this header only, not to the
		// therapy rows.
		contLo.setMargin(YogaEdge.TOP, LayoutDimensions.dp(20));

		iconLbl = new LabelView(getContext());
		iconLbl.applyStyles("label.icon.colored");
		contLo.appendChild(iconLbl);
		iconLbl.setWidth(LayoutDimensions.dp(24));
		iconLbl.setHeight(LayoutDimensions.dp(24));
		iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-2));
		iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
		iconLbl.setText("");

		LayoutBox textCont = new LayoutBox();
		textCont.setFlex(1);
		textCont.setFlexDirection(YogaFlexDirection.COLUMN);
		textCont.setAlignItems(YogaAlign.STRETCH);
		contLo.appendChild(textCont);


		nameLbl = new LabelView(getContext());
		nameLbl.applyStyles("label.header2.black");
		textCont.appendChild(nameLbl);

		patientLbl = new LabelView(getContext());
		patientLbl.applyStyles("label.gray");
		textCont.appendChild(patientLbl);

		arrowLbl = new LabelView(getContext());
		arrowLbl.applyStyles("label.icon.gray");
		contLo.appendChild(arrowLbl);

		arrowLbl.setWidth(LayoutDimensions.dp(24));
		arrowLbl.setHeight(LayoutDimensions.dp(24));
		// The -8dp right margin lets the arrow reach 8dp past the right end of the content box.
		arrowLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-8));
		arrowLbl.setText("");
	}

	////////////////////////////////////////////////////////////////////////
	/// public
	////////////////////////////////////////////////////////////////////////

	@Override public void calcSize(int width) {
		// Layout must run at the given width first, because the content height read on the next
		// line is only known after a layout pass.
		rootLo.calculateLayout(width, LayoutDimensions.dp(10));
		// The cell height is the laid-out content height plus 40dp. For example, a 150px content
		// box on a 2x density screen gives 150 + 80 = 230px.
		rootLo.applyWithHeight((int) contLo.getLayoutHeight() + LayoutDimensions.dp(40));
	}

	/**
	 * YogaDisplay.NONE removes a label from layout entirely. Hiding the icon moves the text to the
	 * left edge, and hiding the arrow gives its width to the flex 1 text column.
	 */
	public void setIconsState(boolean icon, boolean arrow) {
		if (icon) {
			iconLbl.setDisplay(YogaDisplay.FLEX);
		} else {
			iconLbl.setDisplay(YogaDisplay.NONE);
		}
		if (arrow) {
			arrowLbl.setDisplay(YogaDisplay.FLEX);
		} else {
			arrowLbl.setDisplay(YogaDisplay.NONE);
		}
	}

	public void setTexts (String name, String patient) {
		nameLbl.setText(name);
		nameLbl.dirty();
		// A null patient hides the second line instead of showing it empty, so the header shrinks
		// to one text line. The previous patient text stays in the label but is not displayed.
		if (patient != null) {
			patientLbl.setText(patient);
			patientLbl.dirty();
			patientLbl.setDisplay(YogaDisplay.FLEX);
		} else {
			patientLbl.setDisplay(YogaDisplay.NONE);
		}
	}
}
