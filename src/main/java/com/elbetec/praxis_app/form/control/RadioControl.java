/*
 * Shows a radio-style field as a row: a fixed-width caption beside a vertical list of option
 * items, one per entry in the field's source. The first setField with a source builds the items
 * and their click handlers; later calls only update which item is checked, based on the field's
 * value. A click stores the chosen item's raw source string in the bound field and emits the
 * item's caption through changedFieldsObservable, so subscribers receive display text rather than
 * the stored value.
 */
package com.elbetec.praxis_app.form.control;

import io.reactivex.rxjava3.subjects.PublishSubject;

import common.StringResources;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.control.radio.RadioListItem;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.RadioField;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.ArrayList;

/**
 * UI Widget for a field with a list of radio options
 * captions of the options can come from resources
 */
public class RadioControl extends Control {
    /**
     * emits the caption of the option chosen by the user
     */
    public PublishSubject<String> changedFieldsObservable = PublishSubject.create();
    protected LabelView captionLbl;
    protected LayoutBox itemsContainer;
    protected ArrayList<RadioListItem> items = new ArrayList<>();

    public RadioControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();
        LayoutBox layout = getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.ROW);
        // Items align to the top, so the caption stays level with the first option when the list
        // is taller than the caption.
        layout.setAlignItems(YogaAlign.FLEX_START);

        captionLbl = new LabelView(getContext());
        captionLbl.setWidth(LayoutDimensions.dp(100));
        captionLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
        captionLbl.applyStyles("label.black");
        layout.appendChild(captionLbl);

        itemsContainer = new LayoutBox(getContext());
        layout.appendChild((itemsContainer));
        itemsContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        itemsContainer.setAlignItems(YogaAlign.STRETCH);
        itemsContainer.setFlex(1);
        itemsContainer.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(-4));
    }

    @Override
    public void setField(Field field) {
        super.setField(field);

        // For the field named risk_patient, the caption label is taken out of the layout entirely
        // instead of being left empty.
        if (field.name.equals("risk_patient")) {
            captionLbl.setDisplay(YogaDisplay.NONE);
        } else {
            captionLbl.setText(field.getCaption());
        }


        if (field instanceof RadioField) {
            RadioField rfield = (RadioField) field;
            if (rfield.source != null) {
                // Items are created only while the list is empty, so binding again does not
                // duplicate them.
                if (items.size() == 0) {
                    for (String s: rfield.source) {
                        RadioListItem item_control = new RadioListItem(getContext());
                        itemsContainer.appendChild(item_control.getLayout());
                        // With useValues, the caption is a string resource whose key is
                        // translateFormat with #1# replaced by the option; for example, format
                        // opt_#1# and option low give the key opt_low. Otherwise the option string
                        // itself is shown. In both cases the stored value is the raw option.
                        if (rfield.useValues) {
                            item_control.setCaption(StringResources.getString(rfield.translateFormat.replace("#1#", s)));
                        }
                        else
                            item_control.setCaption(s);
                        item_control.value = s;
                        item_control.setOnClickListener((view)->{
                            RadioListItem parent = (RadioListItem) view;
                                // Exactly one item ends up checked: the clicked view is matched by
                                // equals and all other items are unchecked in the same pass. The
                                // value goes to this.field, which is the field bound when the
                                // click happens.
                                for (RadioListItem item : items) {
                                    if (item.equals(parent)) {
                                        this.field.value = item.value;
                                        changedFieldsObservable.onNext(parent.caption);
                                        item.setChecked(true);
                                    } else {
                                        item.setChecked(false);
                                    }
                                }
                        });
                        items.add(item_control);
                    }
                }
                // Check marks are synced on every bind; an item is checked only if its value
                // equals the field's value, so a value that is not among the options leaves none
                // checked.
                for (RadioListItem item : items) {
                    item.setChecked((rfield.value.equals(item.value)));
                }
            }
        }

    }

}
