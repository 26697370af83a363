/*
 * Lets the user pick a country from a spinner of German country names and stores the matching ISO
 * code in the form. codes and the spinner's name list are built in the same order, so a spinner
 * position indexes codes directly. Position 0 is an empty entry that stands for no country.
 * Selecting an item writes at once, and applyField sets the selection back from field.value.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A country (type "countrypicker"), picked by its German name; the value is its ISO code.
 */
public class CountryPickerView extends FieldView {
    private final LabelView captionLbl;
    private final Spinner spinner;
    private final List<String> codes = new ArrayList<>();

    public CountryPickerView(FormField field, Context context) {
        super(field, context);
        LayoutBox row = new LayoutBox(context);
        row.view.setBackgroundColor(Color.WHITE);
        row.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        row.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        row.setFlexDirection(YogaFlexDirection.ROW);
        row.setAlignItems(YogaAlign.CENTER);
        appendChild(row);

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
        row.appendChild(captionLbl);

        codes.addAll(Arrays.asList(Locale.getISOCountries()));
        // Sorted by the German name, not by the code, so the list reads alphabetically; the empty
        // code is inserted afterwards so it stays first.
        codes.sort(Comparator.comparing(CountryPickerView::countryName));
        codes.add(0, "");
        List<String> names = new ArrayList<>();
        // Built from the sorted codes, so names.get(i) names codes.get(i).
        for (String code : codes) names.add(countryName(code));

        spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names));
        // Enabling is read once here; applyField does not change it.
        spinner.setEnabled(!field.locked);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 stores "", which empties the field.
                getField().getForm().setValue(getField().name, codes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        LayoutBox spinnerBox = new LayoutBox(spinner);
        spinnerBox.setMeasureFunction(new LayoutBox.MeasureFunction(spinner));
        spinnerBox.setFlex(1);
        row.appendChild(spinnerBox);

        createErrorBlock(context);
    }

    private static String countryName(String code) {
        // The empty code gives the empty first entry; otherwise, for example, "FR" becomes
        // "Frankreich".
        return code.isEmpty() ? "" : new Locale("", code).getDisplayCountry(Locale.GERMAN);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        FormField field = getField();
        if (field == null) return;
        captionLbl.setText(field.getNiceTitle());
        // An empty or unknown value has indexOf -1, which max turns into 0, the empty entry.
        if (refreshValues) spinner.setSelection(Math.max(0, codes.indexOf(field.value)));
    }
}
