/*
 * Shows a single-choice list as a form row, with a caption above a column of RadioListItem cells
 * built from a RadioField's source entries. setField builds the cells the first time a source is
 * present, then checks the cell whose value equals the field's value. Tapping a cell writes that
 * cell's value into the bound field, checks it and unchecks all the others.
 */
package com.elbetec.praxis_app.form.control;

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

public class WideRadioControl extends Control
{
    protected LabelView captionLbl;
    /**
     * Filled by the first setField that has a source, then reused; there is one cell per source
     * entry, in source order.
     */
    protected ArrayList<RadioListItem> items = new ArrayList<>();
    protected LayoutBox itemsContainer;

    public WideRadioControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();

        LayoutBox cont = getLayout();
        cont.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        cont.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(15));
        cont.setFlexDirection(YogaFlexDirection.COLUMN);
        cont.setAlignItems(YogaAlign.STRETCH);

        captionLbl = new LabelView(getContext());
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(10));
        captionLbl.applyStyles("label.black");

        cont.appendChild(captionLbl);

        itemsContainer = new LayoutBox(getContext());
        itemsContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        itemsContainer.setAlignItems(YogaAlign.STRETCH);
        itemsContainer.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-7));

        cont.appendChild(itemsContainer);
    }

    @Override
    public void setField(Field f)
    {
        super.setField(f);

        // A field named risk_patient shows no caption: the label is hidden, not left empty.
        if("risk_patient".equals(f.name)) {
            captionLbl.setDisplay(YogaDisplay.NONE);
        } else {
            captionLbl.setText(f.getCaption());
        }

        if(f instanceof RadioField)
        {
            RadioField rf = (RadioField) f;

            if(rf.source != null)
            {
                // Cells are built only while the list is empty, so a later field with a different
                // source keeps the first set of cells.
                if(items.size() == 0) {
                    for (String entry : rf.source) {
                        RadioListItem cell = new RadioListItem(getContext());
                        itemsContainer.appendChild(cell.getLayout());

                        if (rf.useValues) {
                            // With useValues, each entry replaces #1# in translateFormat and the
                            // result is translated; format "opt_#1#" with entry "yes" looks up
                            // "opt_yes". Otherwise the raw entry is shown.
                            cell.setCaption(StringResources.translate(rf.translateFormat.replace("#1#", entry)));
                        } else {
                            cell.setCaption(entry);
                        }

                        // The untranslated entry is the value stored on selection, so the field
                        // holds source entries, not displayed captions.
                        cell.value = entry;

                        cell.setOnClickListener(v -> {
                            RadioListItem cellClicked = (RadioListItem) v;

                            // Each cell is compared with equals against the tapped view; a match
                            // is checked and takes the field value, and every other cell is
                            // cleared.
                            for (RadioListItem it : items) {
                                if (it.equals(cellClicked)) {
                                    field.value = it.value;
                                    it.setChecked(true);
                                } else {
                                    it.setChecked(false);
                                }
                            }
                        });

                        items.add(cell);
                    }
                }

                for(RadioListItem it: items) {
                    // Runs on every call, so rebinding reflects the field's current value.
                    // rf.value must not be null, since equals is called on it, and a value
                    // matching no entry leaves all cells unchecked.
                    it.setChecked(rf.value.equals(it.value));
                }
            }
        }
    }
}
