/*
 * Base view for one form field, plus a factory that picks the view class from the field's type
 * string. "caption" and "string" get their subclasses and are filled at once with
 * applyField(false, true); any other type gets a plain white row and no applyField call.
 * applyField shows or hides the row from the disabled flag and runs validation on request.
 * Subclasses call it first, then update their own widgets.
 */
package com.elbetec.praxis_app.ui.formrenderer.whitefields.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.ui.formrenderer.BasicFieldView;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LayoutDimensions;

public class FieldView extends BasicFieldView {

    public FieldView(FormField formField, Context context) {
        super(formField, context);

        // A bottom margin of -1 unit makes each row overlap the next one by one unit.
        setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(-1));
        view.setBackgroundColor(Color.WHITE);
    }

    public static FieldView create(FormField field, Context context) {
        FieldView res;

        // field.type is dereferenced directly, so a null type throws a NullPointerException here.
        if (field.type.equals("caption")) {
            res = new CaptionView(field, context);
            res.applyField(false, true);
        } else if (field.type.equals("string")) {
            res = new StringView(field, context);
            res.applyField(false, true);
        } else {
            res = new FieldView(field, context);
        }

        return res;
    }

    /**
     * withChecks turns on the validity check; refreshValues is passed on for subclasses to decide
     * whether text is reloaded.
     */
    public void applyField(boolean withChecks, boolean refreshValues) {
        FormField field = getField();

        if (field != null) {
            // A disabled field is taken out of the layout entirely; the next call with disabled
            // cleared brings it back with FLEX.
            if (field.disabled)
                setDisplay(YogaDisplay.NONE);
            else
                setDisplay(YogaDisplay.FLEX);

            // Validation is skipped for noValue fields and whenever withChecks is false.
            if (!field.noValue && withChecks) {
                if (!field.isValid()) {
                    String error = field.errors.get(0);
                } else {
                    clearErrors();
                }
            }
        } else {
            Log.e("frm:", "no field!!");
        }
    }

    public void clearErrors() {
    }
}
