/*
 * Shows a five-step rating as a caption above a row of five icon buttons. createUI builds the
 * icons, colors and buttons as parallel lists indexed 0 to 4. Pressing a button colors it with its
 * own color, greys all the others and stores its index as the field's value text. setField applies
 * the same coloring to a numeric value already on the field.
 */
package com.elbetec.praxis_app.form.control;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.form.control.smileys.Button;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.ArrayList;
import java.util.List;

/**
 * UI Widget for range field with smileys
 */
public class SmileysControl extends Control {
    private LabelView captionLbl;


    private List<Button> buttons;
    private List<String> icons;
    private List<Integer> colors;

    public SmileysControl(Context context) {
        super(context);
    }

    /**
     * setter for color
     * @param value number of smiley [0-4]
     */
    private void setValue(int value) {
        // Every button first goes back to the silver state color, so at most one shows a color.
        // The index must be between 0 and 4, or get throws.
        for (Button button: buttons) {
            button.setColor(getResources().getColor(R.color.silverButtonState));
        }
        buttons.get(value).setColor(colors.get(value));
    }

    /**
     * overridden method for super, creating UI
     */
    @Override
    protected void createUI() {
        super.createUI();

        LayoutBox layout=getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL,LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.COLUMN);

        icons=new ArrayList<>();
        icons.add("\ue81e");
        icons.add("\ue81f");
        icons.add("\ue820");
        icons.add("\ue821");
        icons.add("\ue822");

        colors=new ArrayList<>();
        colors.add(Color.parseColor("#B5D502"));
        colors.add(Color.parseColor("#E5E300"));
        colors.add(Color.parseColor("#FFB800"));
        colors.add(Color.parseColor("#F27000"));
        colors.add(Color.parseColor("#BF031A"));


        buttons=new ArrayList<Button>();
        captionLbl=new LabelView(getContext());
        captionLbl.applyStyles("label.black");
        layout.appendChild(captionLbl);
        captionLbl.setMargin(YogaEdge.BOTTOM,LayoutDimensions.dp(10));

        LayoutBox buttonGroup=new LayoutBox(getContext());
        layout.appendChild(buttonGroup);
        buttonGroup.setFlexDirection(YogaFlexDirection.ROW);
        buttonGroup.setJustifyContent(YogaJustify.SPACE_BETWEEN);
        // The negative margin widens the button row 10dp beyond the padding on each side, and
        // SPACE_BETWEEN spaces the five buttons evenly.
        buttonGroup.setMargin(YogaEdge.HORIZONTAL,LayoutDimensions.dp(-10));

        // Button i uses icon i and, when chosen, color i; only the first and last buttons get a
        // description text.
        for (int i=0;i<5;i++) {
            final int ii=i;
            Button btn=new Button(getContext());
            buttonGroup.appendChild(btn.getLayout());
            btn.setIcon(icons.get(i));
            btn.setColor(getResources().getColor(R.color.silverButtonState));

            if (i==0) btn.setDescription(StringResources.getString("lzd_stress_low"));
            if (i==4) btn.setDescription(StringResources.getString("lzd_stress_high"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setValue(ii);
                    // The fourth button, index 3, stores "3"; with no bound field, only the colors
                    // change.
                    if (field!=null) field.value=""+ii;
                }
            });

            buttons.add(btn);
        }





    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        captionLbl.setText(field.getCaption());
        try {
            // Only parse failures are caught, and a null value is one of them; a number outside 0
            // to 4 still reaches setValue, where buttons.get throws.
            setValue(Integer.parseInt(this.field.value));
        } catch (NumberFormatException e) {
            // no numeric value yet: no smiley is selected
        }

    }
}
