/*
 * Base layout for the white-field controls: a transparent row, centred, full width up to 360dp,
 * with no bottom margin. Subclasses call super.createUI first and then add their content to
 * getLayout().
 */
package com.elbetec.praxis_app.form.whitefields;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.form.control.Control;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class WhiteControl extends Control {
    
    public WhiteControl(Context context) {
        
        super(context);
        
    }
    
    @Override
    protected void createUI() {
        
        super.createUI();
        
        setBackgroundColor(Color.TRANSPARENT);
    
        LayoutBox layout = getLayout();
    
        layout.setAlignSelf(
            YogaAlign.CENTER
        );
    
        layout.setWidthPercent(100f);
        // On wide screens the width stops at 360dp, and align-self centre keeps the row in the
        // middle.
        layout.setMaxWidth(LayoutDimensions.dp(360));
    
        // Zero bottom margin together with the negative top margin stacks rows edge to edge, so
        // neighbouring borders share one line.
        layout.setMargin(
            YogaEdge.BOTTOM,
            0
        );
    
        // Overlap the border of the control above
        layout.setMargin(
            YogaEdge.TOP,
            -LayoutDimensions.hairline()
        );
        
    }
    
}
