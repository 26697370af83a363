/*
 * Renders a RheumaHandField as a centered, padded column holding a RheumaHandView scaled to fit.
 * createUI builds the view and setField hands it the field's value set and mirrored flag, so
 * createUI must have run before setField.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.control.Control;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class RheumaHandControl extends Control {

    private RheumaHandView hdv;

    public RheumaHandControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();
        LayoutBox lb = this.getLayout();
        lb.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dpToPx(16));
        lb.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dpToPx(10));
        lb.setFlexDirection(YogaFlexDirection.COLUMN);
        lb.setAlignItems(YogaAlign.CENTER);

        LayoutBox imageContainer = new LayoutBox(getContext());
        lb.appendChild(imageContainer);
        imageContainer.setWidthPercent(100);
        // Width follows the parent up to 276 dp, the same base width RheumaHandView divides by
        // when scaling.
        imageContainer.setMaxWidth(LayoutDimensions.dpToPx(276));

        hdv = new RheumaHandView(this.getContext());
        LayoutBox canvasView = new LayoutBox(hdv);
        imageContainer.appendChild(canvasView);
        canvasView.setWidthPercent(100);
        // Height is width times 291/276; for example, 276 px wide gives 291 px tall.
        canvasView.setAspectRatio(276/291f);
    }

    @Override
    public void setField(Field field) {
        super.setField(field);

        if (field instanceof RheumaHandField) {
            RheumaHandField hf = (RheumaHandField) field;
            // The view gets the same Set object, not a copy, so taps in the view edit the field's
            // values directly.
            hdv.values = hf.values;
            hdv.mirrored = hf.mirrored;
            hdv.invalidate();
        }
    }
}
