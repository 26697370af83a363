/*
 * Renders a form field as a star rating inside a white card with a title, an optional subtitle, an
 * optional info button and a divider. The constructor reads the star count and step size from the
 * field's control string, builds the card and wires the bar so each user change is written to the
 * form as text. applyField later refreshes the captions and sets the bar from the field value.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import common.StringResources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RatingBar;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.chat.views.flyout.IconTextButton;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class RadioRateView extends FieldView {

    private final LabelView captionLbl;
    private final LabelView subcaptionLbl;

    public RatingBar ratingBar;
    public String key;
    public String val;
    /**
     * Defaults of 5 stars in half-star steps, kept when the control string lacks four parts or a
     * part fails to parse.
     */
    int num_stars = 5;
    float step_size = 0.5f;

    public RadioRateView(FormField field, Context context) {
        super(field, context);

        // a control with four "_"-separated parts carries the star count and step size in parts 3 and 4
        String[] ctrl = field.control.split("_");
        if(ctrl.length == 4){
            // The two parses run in order, so for a control such as a_b_7_z the star count becomes
            // 7 and, when the float parse then fails, the step stays 0.5.
            try{
                num_stars = Integer.parseInt(ctrl[2]);
                step_size = Float.parseFloat(ctrl[3]);
            }
            catch(NumberFormatException ex) {}
        }

        setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(4));


        // White card that holds every child built below, stacked in a column and stretched to its
        // width.
        final LayoutBox rateBar = new LayoutBox(context);

        rateBar.view.setBackgroundColor(Color.WHITE);
        rateBar.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        rateBar.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16));
        rateBar.setFlexDirection(YogaFlexDirection.COLUMN);
        rateBar.setAlignItems(YogaAlign.STRETCH);
        appendChild(rateBar);

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        rateBar.appendChild(captionLbl);


        subcaptionLbl = new LabelView(context);
        subcaptionLbl.applyStyles("label.darkGray");
        subcaptionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        rateBar.appendChild(subcaptionLbl);

        // The "infoactivity" property must hold a fully qualified class name, because
        // Class.forName resolves it.
        if(field.properties.containsKey("infoactivity")){
            String targetclass = field.properties.get("infoactivity");
            final IconTextButton infoIconBtn = new IconTextButton(context);
            rateBar.appendChild(infoIconBtn.getLayout());
            infoIconBtn.setCaption("\ue807");
            infoIconBtn.setButtonText(StringResources.getString("lzd_info_btn"));
            infoIconBtn.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
            // The class is looked up at click time, not here, so a name that cannot be loaded only
            // logs and the click then does nothing.
            infoIconBtn.setOnClickListener(v -> {
                Intent i = null;
                try {
                    i = new Intent(context, Class.forName(targetclass));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d("class name: ", "not found");
                }
                if (i != null) {
                    context.startActivity(i);
                }
            });
        }


        LayoutBox divider = new LayoutBox(context);
        divider.setHeight(LayoutDimensions.dp(1));
        divider.applyStyles(".lightGrayBackground");
        divider.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
        rateBar.appendChild(divider);

        ratingBar = new RatingBar(context);
        // Scaling shrinks only the drawing, not the measured size, so the fixed-size container
        // below decides the layout space.
        ratingBar.setScaleX(0.8f);
        ratingBar.setScaleY(0.8f);

        LayoutBox ratingBarContainer = new LayoutBox(ratingBar);
        // Width grows with the star count at 48dp per star, so the default 5 stars give 240dp.
        final int ratingBarWidth = num_stars*48;
        ratingBarContainer.setHeight(LayoutDimensions.dp(50));
        ratingBarContainer.setWidth(LayoutDimensions.dp(ratingBarWidth));
        rateBar.appendChild(ratingBarContainer);

        // setIsIndicator(false) is what lets the user change the rating by touch; without it the
        // bar would be display-only.
        ratingBar.setNumStars(num_stars);
        ratingBar.setStepSize(step_size);
        ratingBar.setIsIndicator(false);

        // Stores the rating the user picks as text, so with step 0.5 a choice of three and a half
        // stars is saved as "3.5". A rating set by applyField leaves the form's value alone.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (!fromUser) return;
            String s = String.valueOf(ratingBar.getRating());
            getField().getForm().setValue(getField().name, s);
        });
    }

    /**
     * Restores the bar from the stored value only when values are refreshed, for fields of type
     * "string". A value that is not a number, or any other case, shows zero stars.
     */
    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        // Lets the base class refresh first, then fills this view's own labels and bar.
        super.applyField(withChecks, refreshValues);

        FormField field = getField();

        if (field != null) {
            // Uses getNiceTitle rather than title, and unlike the subtitle the caption is never
            // hidden, even when empty.
            captionLbl.setText(field.getNiceTitle());
            captionLbl.dirty();

            if (!field.subtitle.isEmpty()) {
                subcaptionLbl.setDisplay(YogaDisplay.FLEX);
                subcaptionLbl.setText(field.subtitle);
                subcaptionLbl.dirty();
            }
            else {
                subcaptionLbl.setDisplay(YogaDisplay.NONE);
            }

            if(refreshValues && field.type.equals("string")) {
                float rate = 0;
                try {
                    rate = Float.parseFloat(field.value);
                }
                catch(NumberFormatException ex){}
                ratingBar.setRating(rate);
            }
            else {
                ratingBar.setRating(0);
            }
        }
    }

}
