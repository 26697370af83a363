/*
 * Shows a field's name, looked up as a string resource, as a centred heading row on a transparent
 * background. The row holds no input. createUI builds the label and setField fills it, so setField
 * relies on captionLbl having been created by createUI first.
 */
package com.elbetec.praxis_app.form.whitefields;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class CaptionControl extends WhiteControl {
    
    private LabelView captionLbl;
    
    public CaptionControl(Context context) {
        
        super(context);
        
    }
    
    @Override
    protected void createUI() {
        
        super.createUI();
        
        setBackgroundColor(Color.TRANSPARENT);
        
        final LayoutBox layout = getLayout();
        
        // Top padding of 20dp against 10dp at the bottom puts more space between the caption and
        // the row above than the row below.
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(10));
        layout.setPadding(YogaEdge.TOP, LayoutDimensions.dp(20));
        
        layout.setFlexDirection(YogaFlexDirection.ROW);
        layout.setAlignItems(YogaAlign.CENTER);
        
        captionLbl = new LabelView(getContext());
        
        captionLbl.applyStyles("label.darkColored");
        
        getLayout().appendChild(captionLbl);
        
        // Flex 1 lets the label take the full row width, so centred text is centred across the
        // whole row.
        captionLbl.setFlex(1);
        captionLbl.setAlignContent(YogaAlign.CENTER);
        
        captionLbl.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    
    }
    
    @Override
    public void setField(Field field) {
        
        super.setField(field);
        
        // field.name doubles as the resource key, so the caption shows whatever string entry
        // matches that name.
        Log.d("Form.Control", "setting text: " + this.field.name);
        captionLbl.setText(
            StringResources.getString(this.field.name)
        );
        
    }
    
}
