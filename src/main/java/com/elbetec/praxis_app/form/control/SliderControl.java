/*
 * Shows a field with a fixed list of options as a caption, a seek bar with one step per option,
 * and a row of ticks labelled with the options beneath it. createUI builds the layout and calls
 * two hooks that subclasses override: UIBeforeSlider adds the content above the bar, and
 * UIAfterSlider attaches the change listener once the bar exists. setField sizes the bar to the
 * field's source, moves it to the current value and rebuilds the ticks. By default, moving the bar
 * writes the option at its position back into the field's value.
 */
package com.elbetec.praxis_app.form.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.SliderField;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.StyleSheet;

import java.util.ArrayList;
import java.util.List;

/** UI Widget for discrete values control */
public class SliderControl extends Control {


    /**
     * One tick per option of the bound field's source; built again on each setField.
     */
    private List<LayoutBox> ticks = new ArrayList<LayoutBox>();
    protected AppCompatSeekBar slider;
    protected LayoutBox cont;
    protected LabelView captionLbl;

    public SliderControl(Context context) {
        super(context);
    }

    /**
     * The default listener maps the position straight into the source, so with source [low, mid,
     * high] a progress of 2 stores high. createUI calls this only after the slider exists.
     */
    protected void UIAfterSlider() {

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if ((field != null) && (field instanceof SliderField)) {
                    ((SliderField) field).value=((SliderField)field).source.get(progress);
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * The default header is just the caption label; setField writes to captionLbl, so overrides
     * must call this method or create captionLbl themselves.
     */
    protected void UIBeforeSlider() {
        captionLbl = new LabelView(getContext());
        captionLbl.applyStyles("label.black");
        getLayout().appendChild(captionLbl);
        captionLbl.setMargin(YogaEdge.BOTTOM,LayoutDimensions.dp(5));

    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    protected void createUI() {
        super.createUI();

        LayoutBox layout = getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.COLUMN);
        UIBeforeSlider();

        slider = new AppCompatSeekBar(getContext());
        slider.incrementProgressBy(1);
        // 5000 is only a starting range; setField replaces it with the number of options minus
        // one.
        slider.setMax(5000);
        slider.setProgressDrawable(getResources().getDrawable(R.drawable.track));
        slider.setPadding(LayoutDimensions.dp(10), LayoutDimensions.dp(0), LayoutDimensions.dp(10), LayoutDimensions.dp(0));
        // The thumb is tinted with the primary color, and the 10dp side padding keeps it inside
        // the track ends.
        slider.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        LayoutBox sliderconl = new LayoutBox(slider);
        layout.appendChild(sliderconl);
        sliderconl.setHeight(LayoutDimensions.dp(32));
        // The tick row is pulled 15dp up under the bar, and its 10dp side margins match the bar's
        // padding, so the first and last ticks sit at the track ends while SPACE_BETWEEN spreads
        // the rest one per step.
        cont = new LayoutBox();
        layout.appendChild(cont);
        cont.setFlexDirection(YogaFlexDirection.ROW);
        cont.setJustifyContent(YogaJustify.SPACE_BETWEEN);
        cont.setMargin(YogaEdge.TOP, LayoutDimensions.dp(-15));
        cont.setMargin(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
        cont.setHeight(LayoutDimensions.dp(40));
        UIAfterSlider();


    }

    @Override
    public void setField(Field field) {

        super.setField(field);


        captionLbl.setText(field.getCaption());

        if (field instanceof SliderField) {
            SliderField sliderField = (SliderField) field;
            // A value not in the source falls back to the first option. The position is taken
            // before setMax, which hands the current position to the listener and so to the field.
            int progress = sliderField.source.contains(sliderField.value) ? sliderField.source.indexOf(sliderField.value) : 0;
            // Five options give a maximum of 4, one step per option; an empty source gives -1. Set
            // first, so the progress is not clamped to the previous field's maximum.
            slider.setMax(sliderField.source.size()-1);
            slider.setProgress(progress);

            // the ticks of a previous field's options give way to this field's
            cont.removeChildren();
            ticks.clear();
            if (ticks.size() == 0) {
                    int i=0;
                    int ticksColor=StyleSheet.getInstance().getColor(".lightGrayBackground", "background-color");
                    for (String caption : sliderField.source) {
                        // Each tick is a 1dp-wide, 22dp-tall box that anchors two absolutely
                        // placed children: a 12dp line and a label.
                        LayoutBox tick = new LayoutBox();

                        cont.appendChild(tick);
                        tick.setHeight(LayoutDimensions.dp(22));
                        tick.setWidth(LayoutDimensions.dp(1));
                        tick.setPositionType(YogaPositionType.RELATIVE);
                        LayoutBox tick_line = new LayoutBox(getContext());
                        tick_line.setPositionType(YogaPositionType.ABSOLUTE);
                        tick_line.setWidth(LayoutDimensions.dp(1));
                        tick_line.setHeight(LayoutDimensions.dp(12));
                        tick.appendChild(tick_line);
                        tick_line.view.setBackgroundColor(ticksColor);
                        LabelView tick_label = new LabelView(getContext());
                        tick.appendChild(tick_label);
                        tick_label.setPositionType(YogaPositionType.ABSOLUTE);
                        // The label extends 30dp past each side of the 1dp tick, giving a 61dp
                        // area centred under the line, and starts 12dp down, just below it.
                        tick_label.setPosition(YogaEdge.LEFT,LayoutDimensions.dp(-30));
                        tick_label.setPosition(YogaEdge.RIGHT,LayoutDimensions.dp(-30));
                        tick_label.setPosition(YogaEdge.TOP,LayoutDimensions.dp(12));
                        tick_label.applyStyles("label.verysmall.centered.gray");
                        tick_label.setText(caption);
                        // with many values only every second tick gets a label
                        if ((sliderField.source.size()>7) && ((i%2)==1)) {
                            // With nine options, ticks 1, 3, 5 and 7 get an 8dp line and no label,
                            // while ticks 0, 2, 4, 6 and 8 keep both; with seven or fewer options
                            // every tick keeps its label.
                            tick_line.setHeight(LayoutDimensions.dp(8));
                            tick_label.hide();
                        }
                        i++;
                        ticks.add(tick);


                    }
                // The tick row overlaps the bar through its negative top margin, so the bar is
                // raised above it to stay drawn on top.
                slider.bringToFront();
                }


        }
    }
}
