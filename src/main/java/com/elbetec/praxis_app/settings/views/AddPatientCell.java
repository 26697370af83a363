/*
 * A list cell that lays out a row with the "patient_add" text filling the width and a fixed 24dp
 * icon label at the right end, centered vertically inside contLo. calcSize lays the cell out for a
 * given width and sets the root height to the content height plus 10dp.
 */
package com.elbetec.praxis_app.settings.views;

import common.StringResources;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LabelView;

/**
 * Cell to add a new patient. It consists of two labels: one showing the text and one showing an icon.
 */
public class AddPatientCell extends CellWithMargin {
    /**
     * Constructor.
     *
     * @param context application context
     */
    public AddPatientCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);
        /* addpatient label */
        LabelView label = new LabelView(getContext());
        contLo.appendChild(label);
        label.applyStyles("label.black");
        label.setText(StringResources.getString("patient_add"));
        // Flex 1 lets the text take all the width the icon does not use, which pushes the icon to
        // the right edge.
        label.setFlex(1);

        /* icon label */
        LabelView iconLabel = new LabelView(getContext());
        contLo.appendChild(iconLabel);
        iconLabel.applyStyles("label.icon.colored");

        iconLabel.setWidth(LayoutDimensions.dpToPx(24));
        iconLabel.setHeight(LayoutDimensions.dpToPx(24));

        // Negative margins pull the icon 5dp past the right edge and 3dp closer to the text.
        iconLabel.setMargin(YogaEdge.RIGHT, LayoutDimensions.dpToPx(-5));
        iconLabel.setMargin(YogaEdge.LEFT, LayoutDimensions.dpToPx(-3));

        iconLabel.setText("");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void calcSize(int width) {
        // The final height comes from contLo's measured height rather than from the height
        // argument. For example, a 40px content on a 3x screen (10dp = 30px) gives a 70px root.
        rootLo.calculateLayout(width, LayoutDimensions.dpToPx(10));
        rootLo.applyWithHeight((int) contLo.getLayoutHeight() + LayoutDimensions.dpToPx(10));
    }

}
