/*
 * A full-screen overlay that dims the screen with translucent black and centres a white rounded
 * card holding a title, text, an optional custom layout, a spinner and a row of buttons. It starts
 * hidden. Callers fill the public fields and `alert`, then call `setStyle` to copy them into the
 * child views and choose between spinner and buttons. Making the overlay visible again is left to
 * the caller. Each button click hides the overlay, relayouts its owner and, if `alert` is set,
 * emits the matching Action on `alert.subject`.
 */
package com.elbetec.praxis_app.core.views;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.elbetec.praxis_app.core.dialogs.Alert;
import com.elbetec.praxis_app.core.dialogs.ui.AlertButton;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AlertView extends LayoutBox {
	public enum Style {
		BUSY, ALERT, CONFIRM;
	}
	public enum Action {
		OK, CANCEL, CONFIRM;
	}

	/**
	 * Holds the three button-click subscriptions made in the constructor.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	private final LayoutBox frame;

	/**
	 * Read only by `setStyle`, so changes to these public fields show up only after the next
	 * `setStyle` call.
	 */
	public String title;
	public String text;
	public String okLabel;
	public String cancelLabel;
	public String confirmLabel;
	public LayoutBox customLayout;

	private final LabelView titleLbl;
	private final LabelView textLbl;

	private final LayoutBox customLayoutContainer;

	private final LayoutBox progressBar;
	private final LayoutBox buttonsRow;
	private final AlertButton okButton;
	private final AlertButton cancelButton;
	private final AlertButton confirmButton;

	/**
	 * When set, this receives the clicked Action and supplies the confirm-enabled state in
	 * `setStyle`; when null, clicks only hide the overlay.
	 */
	public Alert alert;

	public AlertView(Context context) {
		super(context);

		view.setBackgroundColor(Color.argb(100, 0, 0, 0));

		// Absolute with all edges 0, this covers the whole owner box; display NONE keeps it hidden
		// until something sets it back to FLEX.
		setPositionType(YogaPositionType.ABSOLUTE);
		setFlex(1);
		setPosition(YogaEdge.ALL, 0);
		setDisplay(YogaDisplay.NONE);
		setAlignItems(YogaAlign.CENTER);
		setJustifyContent(YogaJustify.CENTER);
		setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));

		frame = new LayoutBox(context);
		appendChild(frame);
		ShadowImage shadowImage = new ShadowImage();
		shadowImage.backgroundColor = Color.WHITE;
		shadowImage.borderRadius = LayoutDimensions.dp(20);
		frame.view.setBackground(shadowImage);
		// Width is 100% of the overlay's inner width, capped at 360dp. For example, a 320dp-wide
		// screen minus 16dp padding on each side gives a 288dp card, while wider screens stop at
		// 360dp.
		frame.setWidthPercent(100);
		frame.setMaxWidth(LayoutDimensions.dp(360));
		frame.setMinHeight(LayoutDimensions.dp(100));
		frame.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(20));
		frame.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(20));

		titleLbl = new LabelView(context);
		frame.appendChild(titleLbl);
		titleLbl.applyStyles("label.header1.black.centered");
		titleLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));

		textLbl = new LabelView(context);
		frame.appendChild(textLbl);
		textLbl.applyStyles("label.almostblack.centered");

		customLayoutContainer = new LayoutBox();
		frame.appendChild(customLayoutContainer);

		ProgressBar androidProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		androidProgress.setIndeterminate(true);
		progressBar = new LayoutBox(androidProgress);
		// The measure function lets Yoga size the native ProgressBar, since it is a plain Android
		// view rather than a layout box.
		progressBar.setMeasureFunction(new LayoutBox.MeasureFunction(androidProgress));
		progressBar.setAlignSelf(YogaAlign.CENTER);
		progressBar.setWidth(LayoutDimensions.dp(40));
		progressBar.setHeight(LayoutDimensions.dp(40));
		progressBar.setMargin(YogaEdge.TOP, LayoutDimensions.dp(10));
		progressBar.setDisplay(YogaDisplay.NONE);
		frame.appendChild(progressBar);

		buttonsRow = new LayoutBox(context);
		frame.appendChild(buttonsRow);
		buttonsRow.setFlexDirection(YogaFlexDirection.ROW);
		buttonsRow.setJustifyContent(YogaJustify.SPACE_AROUND);
		buttonsRow.setAlignItems(YogaAlign.STRETCH);
		buttonsRow.setMargin(YogaEdge.TOP, LayoutDimensions.dp(10));
		buttonsRow.setMinHeight(LayoutDimensions.dp(40));
		// The negative bottom margin eats 5dp of the card's 20dp bottom padding, leaving about
		// 15dp below the buttons.
		buttonsRow.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(-5));
		buttonsRow.setDisplay(YogaDisplay.NONE);

		cancelButton = new AlertButton(context);
		cancelButton.setCaption(StringResources.get("cancel"));
		buttonsRow.appendChild(cancelButton);
		// Hiding the overlay only changes its Yoga display, so the owner must re-apply layout to
		// its children for the change to take effect. This cast assumes the owner is a LayoutBox.
		disposables.add(cancelButton.onClick().subscribe(view -> {
			AlertView.this.setDisplay(YogaDisplay.NONE);
			((LayoutBox)getOwner()).applyToChildren();
			if (alert != null) {
				alert.subject.onNext(Action.CANCEL);
			}
		}));

		okButton = new AlertButton(context);
		okButton.setCaption(StringResources.get("OK"));
		buttonsRow.appendChild(okButton);
		disposables.add(okButton.onClick().subscribe(view -> {
			AlertView.this.setDisplay(YogaDisplay.NONE);
			((LayoutBox)getOwner()).applyToChildren();
			if (alert != null) {
				alert.subject.onNext(Action.OK);
			}
		}));

		confirmButton = new AlertButton(context);
		confirmButton.setCaption(StringResources.get("confirm"));
		buttonsRow.appendChild(confirmButton);
		// Unlike OK and Cancel, Confirm emits its Action before hiding the overlay.
		disposables.add(confirmButton.onClick().subscribe(view -> {
			if (alert != null) {
				alert.subject.onNext(Action.CONFIRM);
			}
			AlertView.this.setDisplay(YogaDisplay.NONE);
			((LayoutBox)getOwner()).applyToChildren();
		}));
	}

	public void setConfirmButtonEnabled(boolean enabled) {
		if (enabled) {
			confirmButton.enable();
		}
		else {
			confirmButton.disable();
		}
	}

	/**
	 * Each branch is chosen by whether its field is null at call time. A null title or text hides
	 * that label. A null button label keeps whatever caption the button already has, which may
	 * come from an earlier call. Setting text marks the label dirty so Yoga remeasures it.
	 */
	public void setStyle(Style style) {
		if (title != null) {
			titleLbl.setText(title);
			titleLbl.dirty();
			titleLbl.setDisplay(YogaDisplay.FLEX);
		}
		else {
			titleLbl.setDisplay(YogaDisplay.NONE);
		}

		if (text != null) {
			textLbl.setText(text);
			textLbl.dirty();
			textLbl.setDisplay(YogaDisplay.FLEX);
		}
		else {
			textLbl.setDisplay(YogaDisplay.NONE);
		}

		if (okLabel != null) {
			okButton.setCaption(okLabel);
		}

		if (cancelLabel != null) {
			cancelButton.setCaption(cancelLabel);
		}

		if (confirmLabel != null) {
			confirmButton.setCaption(confirmLabel);
		}

		// The container is cleared first so that repeated `setStyle` calls never stack the same
		// custom layout twice.
		if (customLayout != null) {
			customLayoutContainer.removeChildren();
			customLayoutContainer.appendChild(customLayout);
			customLayoutContainer.setDisplay(YogaDisplay.FLEX);
		}
		else {
			customLayoutContainer.removeChildren();
			customLayoutContainer.setDisplay(YogaDisplay.NONE);
		}

		// This overrides any earlier `setConfirmButtonEnabled` call whenever `alert` is present.
		if (alert != null) {
			if (alert.isConfirmButtonEnabled) {
				confirmButton.enable();
			}
			else {
				confirmButton.disable();
			}
		}

		// ALERT shows only OK, and CONFIRM shows Cancel and Confirm. A null style matches no
		// branch, so the spinner and buttons keep their previous visibility.
		if (style == Style.BUSY) {
			progressBar.setDisplay(YogaDisplay.FLEX);
			buttonsRow.setDisplay(YogaDisplay.NONE);
		}
		else if (style == Style.ALERT) {
			progressBar.setDisplay(YogaDisplay.NONE);
			buttonsRow.setDisplay(YogaDisplay.FLEX);
			cancelButton.setDisplay(YogaDisplay.NONE);
			confirmButton.setDisplay(YogaDisplay.NONE);
			okButton.setDisplay(YogaDisplay.FLEX);
		}
		else if (style == Style.CONFIRM) {
			progressBar.setDisplay(YogaDisplay.NONE);
			buttonsRow.setDisplay(YogaDisplay.FLEX);
			cancelButton.setDisplay(YogaDisplay.FLEX);
			confirmButton.setDisplay(YogaDisplay.FLEX);
			okButton.setDisplay(YogaDisplay.NONE);
		}
	}
}
