/*
 * A style-driven button with a centered label and a small spinner that can replace the label while
 * busy. Every look comes from originalStyle: the box takes the style itself, the label takes the
 * style plus "_label", and the pressed state adds ".hover" to both. setOn and setOff switch
 * between these looks. setBusy shows the spinner and hides the caption. changeStyle swaps the base
 * style and applies it again through setOff.
 */
package com.elbetec.praxis_app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.Styles;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.StateButton;

public class GreenButtonNew extends StateButton {

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	protected String originalStyle;
	protected final LabelView label;
    private final LayoutBox progress;

	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public GreenButtonNew(Context context, String style) {
		super(context);
		originalStyle = style;
		applyStyles(style);
		// Clipping to the outline keeps the child views inside the outline of the button view.
		view.setClipToOutline(true);
		setMinHeight(LayoutDimensions.dp(46));

		setFlexDirection(YogaFlexDirection.ROW);
		setAlignItems(YogaAlign.CENTER);
		setJustifyContent(YogaJustify.CENTER);

		label = new LabelView(context);
		label.applyStyles(originalStyle+"_label");
		appendChild(label);

		ProgressBar spinner;
		spinner = new ProgressBar(context,null, android.R.attr.progressBarStyleSmall);
		spinner.setIndeterminate(true);
		// mutate() gives this spinner its own drawable state, so the color filter below does not
		// tint other spinners that share the same drawable.
		Drawable progressDrawable = spinner.getIndeterminateDrawable().mutate();
		// The spinner takes the text color of the label style, so it matches the caption it stands
		// in for while busy.
		int color = Styles.getInstance().getColor(originalStyle +"_label", "color");
		progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		spinner.setProgressDrawable(progressDrawable);

		progress = new LayoutBox(spinner);
		appendChild(progress);

		progress.setPositionType(YogaPositionType.ABSOLUTE);
		progress.setWidth(LayoutDimensions.dp(25));
		progress.setHeight(LayoutDimensions.dp(25));
		// Left 50% with a -15dp margin puts the center of the 25dp spinner 2.5dp left of the
		// button's middle. With the 8dp top margin and the 46dp minimum height, its center sits at
		// 20.5dp, which is 2.5dp above the middle.
		progress.setPositionPercent(YogaEdge.LEFT, 50f);
		progress.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-15));
		progress.setMargin(YogaEdge.TOP, LayoutDimensions.dp(8));
		progress.hide();

		view.setElevation(LayoutDimensions.dp(3));
	}

	////////////////////////////////////////////////////////////////////////
	/// public methods
	////////////////////////////////////////////////////////////////////////

	public void changeStyle(String style) {
		originalStyle = style;
		// setOff applies the new base style to both the box and the label and resets the
		// elevation, so the change shows at once.
		setOff();
	}

	/**
	 * Dirtying goes to the label, whose text is what Yoga measures; the button's own size follows
	 * from its children and the minimum height.
	 */
	@Override public void dirty() {
		label.dirty();
	}

	@Override public void setBusy(boolean state) {
		super.setBusy(state);
		if (state) {
			progress.show();
			// Alpha 0 hides the caption but keeps its space in the layout, so the button keeps its
			// size while the spinner shows.
			label.view.setAlpha(0f);
			view.setElevation(LayoutDimensions.dp(1));
		} else {
			progress.hide();
			label.view.setAlpha(1f);
			view.setElevation(LayoutDimensions.dp(3));
		}
	}

	public void setCaption(String caption) {
		label.setText(caption);
		label.dirty();
	}

	@Override public void setOff() {
		applyStyles(originalStyle);
		label.applyStyles(originalStyle+"_label");

		view.setElevation(LayoutDimensions.dp(3));
	}

	@Override public void setOn() {
		// While busy, the pressed look is not applied, so the busy state keeps its 1dp elevation
		// and its current styles.
		if (isBusy) {
			return;
		}
		// Pressed look: the box and label take their ".hover" styles and the elevation drops to
		// 1dp; setOff undoes both.
		applyStyles(originalStyle+".hover");
		label.applyStyles(originalStyle+"_label.hover");

		view.setElevation(LayoutDimensions.dp(1));
	}

}
