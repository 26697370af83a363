/*
 * Renders a fill-in-the-blank text question: a caption, a subcaption, an optional info button and
 * one multiline-capable EditText seeded with the question's fixed text around a blank. The field
 * text is split on a marker into a leading and trailing part, both shown bold, with the user
 * typing between them. A TextWatcher restores the fixed parts when an edit breaks them and writes
 * the whole trimmed text to the form under the field name on every change. applyField, called by
 * the form renderer, sets the caption, hint, keyboard type and, if asked, the stored value.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import common.StringResources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.chat.views.flyout.IconTextButton;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import inputs.InputField;

public class StringFillView extends FieldView {


	public EditText fill_view;
	/**
	 * Text before the blank; it stays at its initializer unless the field text splits into exactly
	 * two parts, and the watcher treats it as a required prefix.
	 */
	public String startText = "";
	/**
	 * Text after the blank; the watcher only requires that it appear somewhere in the input, not
	 * that it end it.
	 */
	public String lastText = "";

	private final LabelView captionLbl;
	private final LabelView subcaptionLbl;




	public StringFillView(final FormField field, final Context context) {
		super(field, context);

		LayoutBox vbox = new LayoutBox(context);
		vbox.view.setBackgroundColor(Color.WHITE);
		vbox.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
		vbox.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16));
		vbox.setFlexDirection(YogaFlexDirection.COLUMN);
		vbox.setAlignItems(YogaAlign.STRETCH);

		this.appendChild(vbox);


		captionLbl = new LabelView(context);
		captionLbl.applyStyles("label.black");
		captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));

		vbox.appendChild(captionLbl);

		subcaptionLbl = new LabelView(context);
		subcaptionLbl.applyStyles("label.darkGray");
		subcaptionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));

		vbox.appendChild(subcaptionLbl);

		// The property holds a fully qualified activity class name loaded by reflection on each
		// tap; if the class cannot be found the tap only logs.
		if (field.properties.containsKey("infoactivity")) {
			final String infoactivity = field.properties.get("infoactivity");
			IconTextButton previewButton = new IconTextButton(context);
			vbox.appendChild(previewButton.getLayout());
			previewButton.setCaption("");
			previewButton.setButtonText(StringResources.getString("lzd_info_btn"));
			previewButton.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
			previewButton.setOnClickListener(v -> {
                Intent i;
                try {
                    i = new Intent(context, Class.forName(infoactivity));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d("class name: ", "not found");
                    i = null;
                }
                if (i != null) {
                    context.startActivity(i);
                }
            });
		}

		LayoutBox lighSectionSep = new LayoutBox(context);
		lighSectionSep.setHeight(LayoutDimensions.dp(1));
		lighSectionSep.applyStyles(".lightGrayBackground");
		lighSectionSep.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
		vbox.appendChild(lighSectionSep);

		// create the EditText and their corresponding startText and last Text
		fill_view = new EditText(context);
		fill_view.setGravity(Gravity.TOP);

		// Only an exact two-part split fills start and end; with no marker or several markers both
		// stay at their initializers and the blank has no fixed text around it.
		String[] text = field.text.split("_____");
		if (text.length == 2) {
			startText = text[0];
			lastText = text[1];
		}

		// This buffer is kept and reused by the watcher below as the text to restore when the
		// fixed parts are damaged.
		Editable editable = fill_view.getEditableText();
		CharSequence start = new SpannableStringBuilder(startText);
		CharSequence last = new SpannableStringBuilder(lastText);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		((Spannable)start).setSpan(boldSpan, 0, start.length(), 0);
		((Spannable)last).setSpan(boldSpan, 0, last.length(), 0);
		editable.append(start);
		// The visible blank the user types into, placed between the two bold parts.
		editable.append("__");
		editable.append(last);

		fill_view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputString = s.toString();
				// Rewrites the text whenever the prefix is changed or the trailing part is
				// removed; the listener is detached while rewriting because setText would
				// otherwise call this method again from inside itself.
				if (!inputString.startsWith(startText) || !inputString.contains(lastText)) {
					fill_view.removeTextChangedListener(this);
					fill_view.setText(editable);
					fill_view.setMovementMethod(LinkMovementMethod.getInstance());
					// Puts the cursor just before the trailing part and one more character back;
					// with a trailing part of 6 characters and a total of 20, the cursor lands at
					// 13.
					fill_view.setSelection(fill_view.getText().length() - lastText.length() - 1);
					fill_view.addTextChangedListener(this);
				}

				// The stored value is the whole trimmed text, fixed parts included, not just what
				// was typed into the blank.
				inputString = fill_view.getText().toString().trim();
				FormField field = StringFillView.this.getField();
				field.getForm().setValue(field.name, inputString);
			}
		});


		LayoutBox bfill_view = new LayoutBox(fill_view);
		bfill_view.applyStyles("label.black");
		bfill_view.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));

		bfill_view.setMinHeight(LayoutDimensions.dp(30));
		bfill_view.setMinWidth(LayoutDimensions.dp(30));
		bfill_view.setFlex(1);

		vbox.appendChild(bfill_view);

	}




	/**
	 * Runs after construction and on each refresh; setting the value here goes through setText and
	 * so through the watcher, which writes it back to the form.
	 */
	@Override
	public void applyField(boolean withChecks, boolean refreshValues) {
		super.applyField(withChecks, refreshValues);
		final FormField field = getField();
		if (field == null) return;

		this.captionLbl.setText(field.getNiceTitle());
		this.captionLbl.dirty();

		if (field instanceof InputField) {
			fill_view.setHint(field.properties.get("hint"));
		}


		// sets the keyboard and additional properties
		int type = InputType.TYPE_CLASS_TEXT;
		// Password masking is only added when the property is exactly true.
		if (field.properties.containsKey("secure") && field.properties.get("secure").equals("true")) {
			type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		if (field.properties.containsKey("keyboard")) {
			String keyboardAddition = field.properties.get("keyboard");
			switch (keyboardAddition) {
				case "email":
					type |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
					break;
				case "url":
				case "date":
					type |= InputType.TYPE_TEXT_VARIATION_URI;
					break;
				case "numbers":
					// Assigns rather than ORs, so a numbers keyboard drops any password variation
					// set just above; url and date share the URI variation.
					type = InputType.TYPE_CLASS_NUMBER;
					break;

				default:
					break;
			}
		}
		fill_view.setInputType(type);

		if (refreshValues) {
			// Only on refresh, so a plain re-apply keeps whatever the user has typed.
			fill_view.setText(field.value);
		}

	}
}
