/*
 * Renders a form field as a white card holding a caption, an optional subtitle, an optional info
 * button, an icon and a seek bar with 11 positions over a row of labeled tick marks. Moving the
 * slider looks up the icon, colour and description for that position in the Details lists. It also
 * writes the position as a decimal string into the form under the field's name. applyField works
 * the other way: it copies the title and subtitle into the labels and, when asked to refresh a
 * radio field, parses the stored value back into a slider position.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import common.StringResources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.chat.views.flyout.IconTextButton;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.ArrayList;
import java.util.List;

public class RadioSliderView extends FieldView {
    private List<LayoutBox> ticks = new ArrayList<>();
    /**
     * Last position reported by the slider listener; starts at 0.
     */
    int valueRecord;
    protected LabelView captionLbl1;
    private LabelView iconLbl;
    /**
     * Suffix added after each description in the pain label; the constructor fills it from the
     * control name, otherwise it stays empty.
     */
    String type="";
    public String key;
    public String val;
    public String subcaption;
    LayoutBox white;
    private LabelView iconLbl1;
    private LabelView painLbl;
    private final LabelView captionLbl;
    private final LabelView subcaptionLbl;
    private LabelView subheaderLbl;
    protected AppCompatSeekBar slider;
    protected LayoutBox cont;
    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);

        FormField f = getField();
        if (f != null) {
            captionLbl.setText(f.getNiceTitle());
            captionLbl.dirty();
            // An empty subtitle collapses the label with display NONE, so it leaves no empty row
            // or margin behind.
            if (!f.subtitle.isEmpty()) {
                subcaptionLbl.setDisplay(YogaDisplay.FLEX);
                subcaptionLbl.setText(f.subtitle);
                subcaptionLbl.dirty();
            } else {
                subcaptionLbl.setDisplay(YogaDisplay.NONE);
            }
            // Only when values are refreshed on a radio field is the stored value pushed back into
            // the labels and slider; a value that does not parse as an int falls back to position 0.
            if (refreshValues && f.type.equals("radio")) {
                int value = 0;
                try {
                    value = Integer.parseInt(f.value);
                } catch (NumberFormatException e) {}
                // With value 3, the label shows entry 3 of Details.descriptions, a space and the
                // type suffix. The same index picks the icon and the colour, so each list needs an
                // entry at every slider position from 0 to 10.
                painLbl.setText(Details.descriptions.get(value)+" "+type);
                iconLbl1.setText(Details.icons.get(value));
                iconLbl1.getTextView().setTextColor(Details.colors.get(value));
                // setProgress fires the change listener only when the position differs from the
                // current one; the listener then writes that position back into the form as a
                // string.
                slider.setProgress(value);
            }
        }
    }

    public RadioSliderView(FormField field, Context context) {
        super(field, context);
        // A control name with exactly two underscore-separated parts supplies the type suffix from
        // its second part, so "x_y" gives "y". Any other shape leaves the suffix empty.
        String[] strsplit = field.control.split("_");
        if(strsplit.length==2) {
            try {
                type = strsplit[1];
            } catch (NumberFormatException e) {
            }
        }
        setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(4));
        // white is the card background; every other element is appended to it in order, top to
        // bottom.
        white= new LayoutBox(context);
        white.view.setBackgroundColor(Color.WHITE);
        white.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        white.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16));
        white.setFlexDirection(YogaFlexDirection.COLUMN);
        white.setAlignItems(YogaAlign.STRETCH);
        appendChild(white);

        // a caption over the slider
        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        white.appendChild(captionLbl);

        /**This subcaptionlabel is for Radio Slider with options */
        subcaptionLbl = new LabelView(context);
        subcaptionLbl.applyStyles("label.darkGray");
        subcaptionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        white.appendChild(subcaptionLbl);

        // add an info button, if requested by the form
        if (field.properties.containsKey("infoactivity")) {
            String infoclass = field.properties.get("infoactivity");
            IconTextButton btnInfo = new IconTextButton(context);
            white.appendChild(btnInfo.getLayout());
            btnInfo.setCaption("\ue807");
            btnInfo.setButtonText(StringResources.get("lzd_info_btn"));
            btnInfo.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
            // The activity class is resolved by name only when the button is tapped. A name that
            // does not resolve is logged, and no activity starts.
            btnInfo.setOnClickListener(view -> {

                Intent i = null;
                try {
                    i = new Intent(context, Class.forName(infoclass));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d("class name: ", "not found");
                }
                if (i != null) {
                    context.startActivity(i);
                }
            });
        }

        LayoutBox div = new LayoutBox(context);
        div.setHeight(LayoutDimensions.dp(1));
        div.applyStyles(".lightGrayBackground");
        div.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
        white.appendChild(div);

        subheaderLbl = new LabelView(getContext());
        subheaderLbl.applyStyles("label.black");
        subheaderLbl.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutDimensions.dp(12));
        white.appendChild(subheaderLbl);
        subheaderLbl.setMargin(YogaEdge.TOP, LayoutDimensions.dp(10));
        subheaderLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(7));

        // The subheader takes part in the layout but is hidden, so it takes no space; no code in
        // this class shows it again.
        subheaderLbl.setDisplay(YogaDisplay.NONE);

        iconLbl1 = new LabelView(getContext());
        iconLbl1.applyStyles("label.iconCamera.bigIcon");
        white.appendChild(iconLbl1);
        iconLbl1.setWidth(LayoutDimensions.dp(32));
        iconLbl1.setHeight(LayoutDimensions.dp(32));
        iconLbl1.setText(Details.icons.get(0));
        iconLbl1.getTextView().setTextColor(Details.colors.get(0));

        painLbl = new LabelView(getContext());
        white.appendChild(painLbl);
        painLbl.setFlexGrow(1);
        painLbl.setFlexShrink(1);
        painLbl.setMargin(YogaEdge.TOP, LayoutDimensions.dp(-3));
        painLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(5));
        painLbl.setText(Details.descriptions.get(0)+" "+type);
        // Hidden like the subheader, although the listener and applyField still keep its text
        // current.
        painLbl.setDisplay(YogaDisplay.NONE);

        slider = new AppCompatSeekBar(getContext());
        slider.incrementProgressBy(0);
        // A maximum of 10 gives 11 positions, 0 to 10, and each position is an index into the
        // Details lists.
        slider.setMax(10);
        slider.setProgressDrawable(context.getResources().getDrawable(R.drawable.sliderbar));
        slider.setPadding(LayoutDimensions.dp(10), LayoutDimensions.dp(0), LayoutDimensions.dp(10), LayoutDimensions.dp(0));
        // Tints the thumb with the primary colour; SRC_ATOP keeps the thumb drawable's own shape.
        slider.getThumb().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        LayoutBox v = new LayoutBox(slider);
        white.appendChild(v);
        v.setHeight(LayoutDimensions.dp(32));

        cont = new LayoutBox();
        white.appendChild(cont);
        cont.setFlexDirection(YogaFlexDirection.ROW);
        cont.setJustifyContent(YogaJustify.SPACE_BETWEEN);
        // The negative top margin pulls the tick row 15dp up into the 32dp slider box so the marks
        // sit near the track. The 10dp horizontal margin matches the slider's side padding, so the
        // first and last ticks line up with its ends.
        cont.setMargin(YogaEdge.TOP, LayoutDimensions.dp(-15));
        cont.setMargin(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
        cont.setHeight(LayoutDimensions.dp(40));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                iconLbl1.setText(Details.icons.get(i));
                iconLbl1.getTextView().setTextColor(Details.colors.get(i));
                painLbl.setText(Details.descriptions.get(i)+" "+type);
                valueRecord=i;
                String value = String.valueOf(i);
                getField().getForm().setValue(getField().name, value);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // One tick is made per Details.source entry, and SPACE_BETWEEN spreads the ticks from end
        // to end. They line up with the slider positions only when source holds 11 entries.
        for (int i = 0; i < Details.source.size(); i++) {
            LayoutBox rp = new LayoutBox();
            cont.appendChild(rp);
            rp.setHeight(LayoutDimensions.dp(22));
            rp.setWidth(LayoutDimensions.dp(1));
            rp.setPositionType(YogaPositionType.RELATIVE);

            LayoutBox strich = new LayoutBox(getContext());
            strich.setPositionType(YogaPositionType.ABSOLUTE);
            strich.setWidth(LayoutDimensions.dp(1));
            strich.setHeight(LayoutDimensions.dp(12));
            rp.appendChild(strich);
            strich.view.setBackgroundColor(Color.LTGRAY);

            LabelView l = new LabelView(getContext());
            rp.appendChild(l);
            l.setPositionType(YogaPositionType.ABSOLUTE);
            // Offsets of -30dp on the left and right widen the label to 61dp, centred on the 1dp
            // tick; the 12dp top offset places it just below the 12dp line.
            l.setPosition(YogaEdge.LEFT, LayoutDimensions.dp(-30));
            l.setPosition(YogaEdge.RIGHT, LayoutDimensions.dp(-30));
            l.setPosition(YogaEdge.TOP, LayoutDimensions.dp(12));
            l.applyStyles("label.verysmall.centered.gray");
            l.setText(Details.source.get(i));

            ticks.add(rp);
        }
        // Raises the slider in drawing order, so the tick row that overlaps it does not cover the
        // thumb.
        slider.bringToFront();
        createErrorBlock(context);
    }
}
