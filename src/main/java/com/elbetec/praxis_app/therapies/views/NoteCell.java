/*
 * A list cell that shows one block of note text. The constructor stacks a single black-styled
 * label in the inherited content box. setText fills that label after decoding HTML entities, then
 * marks it dirty so the next layout pass measures it again.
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

public class NoteCell extends CellWithMargin {

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	private LabelView noteLbl;

	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public NoteCell(Context context) {
		super(context);

		contLo.setFlexDirection(YogaFlexDirection.COLUMN);
		// Stretch gives the label the full width of the content box in this column layout.
		contLo.setAlignItems(YogaAlign.STRETCH);
		contLo.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(20));

		noteLbl = new LabelView(getContext());
		noteLbl.applyStyles("label.black");
		contLo.appendChild(noteLbl);

	}

	////////////////////////////////////////////////////////////////////////////
	/// public methods
	////////////////////////////////////////////////////////////////////////////

	public void setText(String caption) {
		this.noteLbl.setText(StringHelper.htmlDecode(caption));
		// Marking the label dirty makes Yoga measure the new text again; without it the cell keeps
		// the height measured for the previous note.
		this.noteLbl.dirty();
	}
}
