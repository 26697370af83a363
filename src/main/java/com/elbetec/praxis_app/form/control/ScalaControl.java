/*
 * A variant of the slider control for a scale field. Above the slider it adds a hidden subheader
 * and a row holding an icon and a text, both of which follow the slider position. Its two hooks
 * replace the base class's: UIBeforeSlider extends the area above the bar, and UIAfterSlider
 * installs a listener that reads each position's icon, icon color and text from static lists on
 * ScalaField and stores the position itself as the field's value.
 */
package com.elbetec.praxis_app.form.control;

import android.content.Context;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.ScalaField;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class ScalaControl extends SliderControl {
    private LabelView subheaderLbl;
    private LabelView iconLbl;
    private LabelView painLbl;

    public ScalaControl(Context context) {
        super(context);
    }

    @Override
    protected void UIAfterSlider() {

        // This listener replaces the base one, so the value written is the position number rather
        // than an entry from a source list; for example, progress 3 stores "3". Every reachable
        // position needs an entry in all three ScalaField lists.
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if ((field != null) && (field instanceof ScalaField)) {
                    final ScalaField fl=(ScalaField) field;
                        iconLbl.setText(ScalaField.icons.get(progress));
                      iconLbl.getTextView().setTextColor(ScalaField.colors.get(progress));
                    painLbl.setText(ScalaField.descriptions.get(progress));
                     fl.value=""+progress;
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

        @Override
        protected void UIBeforeSlider() {
            super.UIBeforeSlider();
            subheaderLbl = new LabelView(getContext());
            subheaderLbl.applyStyles("label.black");
            // The size is set in pixels, using 12dp converted by LayoutDimensions.dp.
            subheaderLbl.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,LayoutDimensions.dp(12));
            getLayout().appendChild(subheaderLbl);
            subheaderLbl.setMargin(YogaEdge.TOP,LayoutDimensions.dp(10));
            subheaderLbl.setMargin(YogaEdge.BOTTOM,LayoutDimensions.dp(7));
            // The subheader starts hidden with display NONE; setField fills in its text but does
            // not show it.
            subheaderLbl.setDisplay(YogaDisplay.NONE);



            LayoutBox iconAndTextLayout=new LayoutBox(getContext());
            getLayout().appendChild(iconAndTextLayout);
            iconAndTextLayout.setFlexDirection(YogaFlexDirection.ROW);
            iconAndTextLayout.setAlignItems(YogaAlign.CENTER);

            iconLbl=new LabelView(getContext());
            iconLbl.applyStyles("label.iconCamera.bigIcon");
            iconAndTextLayout.appendChild(iconLbl);
            iconLbl.setWidth(LayoutDimensions.dp(32));
            iconLbl.setHeight(LayoutDimensions.dp(32));

            painLbl=new LabelView(getContext());
            iconAndTextLayout.appendChild(painLbl);
            // Grow and shrink let the text fill the space after the 32dp icon and wrap instead of
            // overflowing; the negative top margin raises it by 3dp.
            painLbl.setFlexGrow(1);
            painLbl.setFlexShrink(1);
            painLbl.setMargin(YogaEdge.TOP,LayoutDimensions.dp(-3));
            painLbl.setMargin(YogaEdge.LEFT,LayoutDimensions.dp(5));


        }
    @Override
        public void setField(Field field) {
            super.setField(field);
            if (field instanceof ScalaField) {
                final ScalaField scala = (ScalaField) field;
                // This runs after super.setField has set the caption and, for slider fields, the
                // range, position and ticks.
                subheaderLbl.setText(scala.subcaption);
            }
        }
    }
