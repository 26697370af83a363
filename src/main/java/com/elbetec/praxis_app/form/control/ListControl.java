/*
 * Shows a list-type form field as a tappable row made of its caption, its current value cut to one
 * line, and an arrow icon. A tap packs the field's settings, its current value or values and a
 * description of its option source into an Intent, and starts ListVariantsActivity for a result
 * with request code 1. setField fills the row from the field, choosing between a single value, a
 * count and a separate value caption.
 */
package com.elbetec.praxis_app.form.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.control.list.ListVariantsActivity;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.ListField;

import com.google.gson.Gson;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.ArrayList;
import java.util.HashSet;

public class ListControl extends Control {



    protected LabelView captionLbl;
    protected LabelView valueLbl;

    public ListControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();
        LayoutBox layout = getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.ROW);
        layout.setAlignItems(YogaAlign.CENTER);
        captionLbl = new LabelView(getContext());
        captionLbl.setMargin(YogaEdge.RIGHT,LayoutDimensions.dp(10));
        captionLbl.applyStyles("label.black");
        layout.appendChild(captionLbl);

        valueLbl = new LabelView(getContext());
        // Long values end in an ellipsis on one line, and flex 1 lets the value take all the width
        // left between the caption and the arrow.
        valueLbl.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        valueLbl.getTextView().setMaxLines(1);
        valueLbl.applyStyles("label.rightAligned");
        valueLbl.setFlex(1f);
        layout.appendChild(valueLbl);

        LabelView arrowLbl = new LabelView(getContext());
        arrowLbl.applyStyles("label.icon.gray");
        layout.appendChild(arrowLbl);
        arrowLbl.setWidth(LayoutDimensions.dp(24));
        arrowLbl.setHeight(LayoutDimensions.dp(24));
        // The negative right margin pulls the 24dp arrow 8dp into the row's 16dp side padding.
        arrowLbl.setMargin(YogaEdge.RIGHT,LayoutDimensions.dp(-8));
        arrowLbl.setText("\ue315");

        setOnClickListener((v) -> {
            // The listener reads the field bound at tap time; for any other field type a tap does
            // nothing.
            if (field instanceof ListField)
            {
                final ListField listField = (ListField)field;
                Intent intent = new Intent(getContext(), ListVariantsActivity.class);
                intent.putExtra("field",listField.name);
                intent.putExtra("value",listField.value);
                intent.putExtra("canAdd",listField.canAdd);
                intent.putExtra("pickerTitle",listField.pickerTitle);
                intent.putExtra("filterTitle",listField.filterTitle);
                intent.putExtra("listCaption",listField.listCaption);
                intent.putExtra("listSubcaption",listField.listSubcaption);
                intent.putExtra("fieldPlaceholder",listField.addItemPlaceholder);
                intent.putExtra("isMultiple",listField.isMultiple);
                // Multiple-choice fields also carry their whole selection, which Gson serializes
                // from the set into a JSON array.
                if (listField.isMultiple) {
                    String values = new Gson().toJson(listField.values, HashSet.class);
                    Log.d("Form.Control","put values: "+values);
                    intent.putExtra("values", values);
                }
                if (listField.listSource != null) {
                    // A serializable source is sent as its data in JSON plus its separator and
                    // prefix settings; any other source is sent only as its class name, with no
                    // data.
                    if (listField.listSource.serializable) {
                        intent.putExtra("source", new Gson().toJson(listField.listSource.getData(), ArrayList.class));
                        intent.putExtra("splitSeparator",listField.listSource.splitSeparator);
                        intent.putExtra("prefix",listField.listSource.prefix);
                    }
                    else {
                        String listSourceClass=listField.listSource.getClass().getName();
                        intent.putExtra("listSourceClass",listSourceClass);
                    }
                }
                ((Activity)getContext()).startActivityForResult(intent,1);
            }
        });



    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        String caption=field.getCaption();
        captionLbl.setText(caption);

            // The value text is chosen in order. A multiple field shows its single value, or the
            // count when two or more are selected, so three values show "3"; an empty selection
            // leaves the label as it was. A single field shows its value. A non-null valueCaption
            // then replaces any of these.
            if (this.field instanceof ListField)
        {
            final ListField listField= (ListField)this.field;
            if (listField.isMultiple) {
                if (listField.values.size()==1) {
                    valueLbl.setText(listField.values.iterator().next());
                }
                else if (listField.values.size()>1) {
                    valueLbl.setText(""+listField.values.size());
                }
            }
            else {
                valueLbl.setText(this.field.value);
            }
            if (listField.valueCaption!=null) {
                valueLbl.setText(listField.valueCaption);
                Log.d("ListControl",valueLbl.toString());
            }

        }


    }
}
