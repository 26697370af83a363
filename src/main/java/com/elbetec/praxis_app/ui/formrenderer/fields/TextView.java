package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * A text without input (type "text"): the field's title, and its subtitle below when it has one.
 */
public class TextView extends FieldView {
    protected final LabelView titleLbl;
    protected final LabelView subtitleLbl;

    public TextView(FormField field, Context context) {
        this(field, context, "label.black", "label.darkGray");
    }

    protected TextView(FormField field, Context context, String titleStyle, String subtitleStyle) {
        super(field, context);
        view.setBackgroundColor(Color.WHITE);
        setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));

        titleLbl = new LabelView(context);
        titleLbl.applyStyles(titleStyle);
        appendChild(titleLbl);

        subtitleLbl = new LabelView(context);
        subtitleLbl.applyStyles(subtitleStyle);
        subtitleLbl.setMargin(YogaEdge.TOP, LayoutDimensions.dp(4));
        appendChild(subtitleLbl);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        FormField field = getField();
        if (field == null) return;
        titleLbl.setText(field.getNiceTitle());
        subtitleLbl.setText(field.subtitle);
        subtitleLbl.setDisplay(field.subtitle.isEmpty() ? YogaDisplay.NONE : YogaDisplay.FLEX);
    }
}
