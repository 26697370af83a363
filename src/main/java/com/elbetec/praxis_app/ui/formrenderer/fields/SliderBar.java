/*
 * Provides a slider control whose positions index a field's source list. It shows a caption, a
 * hidden subheader, an icon with a description, a seek bar and, once a field is set, a row of
 * labeled ticks. The constructor builds the labels through UIBeforeSlider before it creates the
 * seek bar, so the labels sit above it and already exist when the listener writes to them.
 * setField sizes the slider to the source list and moves it to the stored value's index. The
 * change listener, attached only by UIAfterSlider, copies the position's icon, colour and
 * description from the ScalaField lists and writes the position into the field's value.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaPositionType;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.form.control.Control;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.ScalaField;
import com.elbetec.praxis_app.form.field.SliderField;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.StyleSheet;

import java.util.ArrayList;
import java.util.List;

public class SliderBar extends Control {
    /**
     * Set by setField and null until then; the listener checks for null, so moves before that
     * point do nothing.
     */
    public Field field;
    protected AppCompatSeekBar slider;
    protected LabelView captionLbl;
    protected LayoutBox cont;
    private LabelView iconLbl;
    private LabelView painLbl;
    private LabelView subheaderLbl;
    /**
     * Tick boxes built on the first setField with a SliderField; once the list is non-empty they
     * are not built again.
     */
    private List<LayoutBox> ticks = new ArrayList<>();

    public SliderBar(Context context) {
        super(context);
        LayoutBox layout = getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.COLUMN);
        UIBeforeSlider();
        slider = new AppCompatSeekBar(getContext());
        slider.incrementProgressBy(1);
        // 5000 is only a starting maximum; setField replaces it with the last index of the source
        // list.
        slider.setMax(5000);
        slider.setProgressDrawable(getResources().getDrawable(R.drawable.sliderbar));
        slider.setPadding(LayoutDimensions.dp(10), LayoutDimensions.dp(0), LayoutDimensions.dp(10), LayoutDimensions.dp(0));
        slider.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        LayoutBox v = new LayoutBox(slider);
        layout.appendChild(v);
        v.setHeight(LayoutDimensions.dp(32));
    }

    protected void UIAfterSlider() {
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only ScalaField fields update the labels and the value; for any other field the
                // slider moves with no effect.
                if (field != null) {
                    if (field instanceof ScalaField) {
                        ScalaField sb = (ScalaField) field;
                        // The progress is used as an index into the static icon, colour and
                        // description lists, so each list needs an entry at every position up to
                        // the maximum.
                        iconLbl.setText(ScalaField.icons.get(i));
                        iconLbl.getTextView().setTextColor(ScalaField.colors.get(i));
                        painLbl.setText(ScalaField.descriptions.get(i));
                        // Writes only to the field object: position 3 stores "3", and no form
                        // setter is called here.
                        sb.value = "" + i;
                    }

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
     * Called from the constructor before the slider exists, so an override that touches slider
     * would find it null.
     */
    protected void UIBeforeSlider() {
        captionLbl = new LabelView(getContext());
        captionLbl.applyStyles("label.black");
        getLayout().appendChild(captionLbl);
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));

        subheaderLbl = new LabelView(getContext());
        subheaderLbl.applyStyles("label.black");
        subheaderLbl.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutDimensions.dp(12));
        getLayout().appendChild(subheaderLbl);
        subheaderLbl.setMargin(YogaEdge.TOP, LayoutDimensions.dp(10));
        subheaderLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(7));

        subheaderLbl.setDisplay(YogaDisplay.NONE);

        LayoutBox painrow = new LayoutBox(getContext());
        getLayout().appendChild(painrow);

        painrow.setFlexDirection(YogaFlexDirection.ROW);
        // The icon and the description sit side by side, centred vertically.
        painrow.setAlignItems(YogaAlign.CENTER);

        // the icon and description of the position, which the listener sets
        iconLbl = new LabelView(getContext());
        iconLbl.applyStyles("label.iconCamera.bigIcon");
        painrow.appendChild(iconLbl);
        painLbl = new LabelView(getContext());
        painrow.appendChild(painLbl);
    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        // the listener reads this class's own field
        this.field = field;

        captionLbl.setText(field.getCaption());
        if (field instanceof SliderField) {

            ScalaField sb = (ScalaField) field;
            subheaderLbl.setText(sb.subcaption);
            // A value not found in source resets the slider to the first entry. The position is
            // taken before setMax, which hands the current position to the listener.
            int progress = sb.source.contains(sb.value) ? sb.source.indexOf(sb.value) : 0;
            // The maximum is the last index: 5 source entries give positions 0..4. Set first, so
            // the progress is not clamped to the previous field's maximum.
            slider.setMax(sb.source.size() - 1);
            slider.setProgress(progress);
            // Ticks are built only for the first SliderField; a later field with a source list of
            // another length keeps the earlier ticks and labels.
            if (ticks.size() == 0) {
                // The tick colour comes from the stylesheet's background-color for
                // .lightGrayBackground.
                int bgcolor = StyleSheet.getInstance().getColor(".lightGrayBackground", "background-color");
                int i = 0;
                for (String st : sb.source) {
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
                    strich.view.setBackgroundColor(bgcolor);

                    LabelView l = new LabelView(getContext());
                    rp.appendChild(l);
                    l.setPositionType(YogaPositionType.ABSOLUTE);
                    // Offsets of -30dp on both sides widen the label to 61dp, centred on the 1dp
                    // tick.
                    l.setPosition(YogaEdge.LEFT, LayoutDimensions.dp(-30));
                    l.setPosition(YogaEdge.RIGHT, LayoutDimensions.dp(-30));
                    l.setPosition(YogaEdge.TOP, LayoutDimensions.dp(12));
                    l.applyStyles("label.verysmall.centered.gray");
                    l.setText(st);
                    // with many ticks, every second one is shortened and unlabeled
                    if (sb.source.size() > 7) {
                        if (i % 2 == 1) {
                            strich.setHeight(LayoutDimensions.dp(8));
                            l.hide();
                        }
                    }
                    i++;
                    ticks.add(rp);
                }
                // Raises the slider in drawing order, so the tick row that overlaps it does not
                // cover the thumb.
                slider.bringToFront();
            }
        }
    }
}
