/*
 * Builds a legend page explaining the calendar marks, icons, abbreviations, symbols and medication
 * numbers used by the fertility screens. onCreate makes the same scroll, content, header and white
 * body chain as the info pages. It then fills the body with five groups of rows, each row made by
 * one of four private helpers from a short key. Every helper turns its key into string resource
 * names by adding the lzd_ prefix and a suffix, so a new row needs only a new key and matching
 * resources. The layout hooks recompute and apply the flex layout whenever a size is reported.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;

import common.StringResources;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class LegendActivity extends ToolbarActivity {

    /**
     * Builds a 34dp row with a 28dp square on the left and the explanation text 16dp to its right;
     * the key decides what the square shows. Icon keys put a glyph in the square, calendar keys
     * instead style or color the square itself, and a key with no case leaves an empty square.
     */
    private LayoutBox createRowWithIcon(String inString) {
        LayoutBox row = new LayoutBox(this);
        row.configure(b -> {
            b.setFlexGrow(1);
            b.setHeight(LayoutDimensions.toPixels(34));
            b.setFlexDirection(YogaFlexDirection.ROW);
            b.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(10));
        });

        LayoutBox col = new LayoutBox(this);
        col.configure(b -> {
            b.setWidth(LayoutDimensions.toPixels(28));
            b.setHeight(LayoutDimensions.toPixels(28));
            b.setJustifyContent(YogaJustify.CENTER);
        });

        row.appendChild(col);

        LabelView iconLabel = new LabelView(this);
        iconLabel.applyStyles("label.icon.iconCamera.bigIcon.black");
        col.appendChild(iconLabel);

        switch (inString) {
            case "PE_much":
                iconLabel.setText("\uE854");
                break;
            case "PE_little":
                iconLabel.setText("\uE855");
                break;
            case "GV":
                iconLabel.setText("\uE856");
                break;
            // Calendar marks show as the square's frame or fill rather than a glyph, so the icon
            // label stays empty for these keys.
            case "calc_period":
                col.applyStyles("fertility-orange-frame");
                break;
            case "day_has_data":
                col.view.setBackgroundColor(Color.parseColor("#C4DDF1"));
                break;
            case "period":
                col.view.setBackgroundColor(Color.parseColor("#FAD07B"));
                break;
            case "today":
                col.applyStyles("fertility-today-circle");
                break;
        }


        LabelView inText = new LabelView(this);
        // Default text is lzd_<key>, so period reads lzd_period; the two PE keys below replace it.
        inText.setText(StringResources.getString("lzd_" + inString));
        if(inString == "PE_much" || inString == "PE_little")
            inText.setText(StringResources.getString("lzd_PE") + " " + StringResources.getString("lzd_" + inString));
        inText.applyStyles("label.darkText");
        inText.setMargin(YogaEdge.LEFT, LayoutDimensions.toPixels(16));
        row.appendChild(inText);

        return row;
    }

    /**
     * Builds a 32dp row reading a digit, an equals sign and the medication description; one gives
     * 1 = lzd_MS_one_desc. The digit is chosen per case, so only one, two and three are handled,
     * and any other key leaves the label empty.
     */
    private LayoutBox createRowWithMedication(String inString) {
        LayoutBox row = new LayoutBox(this);
        row.configure(b -> {
            b.setFlexGrow(1);
            b.setHeight(LayoutDimensions.toPixels(32));
            b.setFlexDirection(YogaFlexDirection.ROW);
        });

        LabelView inText = new LabelView(this);

        switch (inString) {
            case "one":
                inText.setText("1 = " + StringResources.getString("lzd_MS_" + inString + "_desc"));
                break;
            case "two":
                inText.setText("2 = " + StringResources.getString("lzd_MS_" + inString + "_desc"));
                break;
            case "three":
                inText.setText("3 = " + StringResources.getString("lzd_MS_" + inString + "_desc"));
                break;
        }

        inText.applyStyles("label.darkText");
        row.appendChild(inText);

        return row;
    }

    /**
     * Builds a 30dp row pairing an abbreviation with its full name: ZT yields lzd_ZT_short, then "
     * = ", then lzd_ZT.
     */
    private LayoutBox createRowWithShortForm(String inString) {
        LayoutBox row = new LayoutBox(this);
        row.configure(b -> {
            b.setFlexGrow(1);
            b.setHeight(LayoutDimensions.toPixels(30));
            b.setFlexDirection(YogaFlexDirection.ROW);
        });


        LabelView inText = new LabelView(this);
        inText.setText(StringResources.getString("lzd_" + inString + "_short") + " = " + StringResources.getString("lzd_" + inString));
        inText.applyStyles("label.darkText");

        row.appendChild(inText);

        return row;
    }

    /**
     * Same pattern with the _symbol suffix, so ZS_dry yields lzd_ZS_dry_symbol = lzd_ZS_dry.
     */
    private LayoutBox createRowWithSymbol(String inString) {
        LayoutBox row = new LayoutBox(this);
        row.configure(b -> {
            b.setFlexGrow(1);
            b.setHeight(LayoutDimensions.toPixels(30));
            b.setFlexDirection(YogaFlexDirection.ROW);
        });


        LabelView inText = new LabelView(this);
        inText.setText(StringResources.getString("lzd_" + inString + "_symbol") + " = " + StringResources.getString("lzd_" + inString));
        inText.applyStyles("label.darkText");
        row.appendChild(inText);

        return row;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar.setTitle(StringResources.getString("lzd_type_fertility"));


        ScrollView scrollView = new ScrollView(this);
        // Wrapping the ScrollView as a flex node lets content taller than the screen scroll; flex
        // 1 fills root's free space and STRETCH gives children its full width.
        LayoutBox scrollBox = new LayoutBox(scrollView);
        scrollBox.setFlex(1);
        scrollBox.setOverflow(YogaOverflow.SCROLL);
        scrollBox.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollBox.setAlignItems(YogaAlign.STRETCH);

        root.appendChild(scrollBox);

        LayoutBox contentBox = new LayoutBox(this); // This one fills the viewport (only content exceeds the scroll-parent)
        contentBox.setOverflow(YogaOverflow.SCROLL);

        scrollBox.appendChild(contentBox);


        LayoutBox headerBox = new LayoutBox(this);
        headerBox.configure(b -> {
            // Horizontal Padding: 16dp
            b.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.toPixels(16));
            b.setPadding(YogaEdge.BOTTOM, LayoutDimensions.toPixels(12));
            b.setPadding(YogaEdge.TOP, LayoutDimensions.toPixels(20));
        });
        contentBox.appendChild(headerBox);

        LabelView headerLabel = new LabelView(this);
        headerLabel.applyStyles("label.colored");
        headerLabel.setText(StringResources.getString("lzd_legend_title").toUpperCase());
        headerLabel.setFlex(1f);
        headerLabel.view.setBackgroundColor(Color.TRANSPARENT);

        headerBox.appendChild(headerLabel);

        LayoutBox bodyBox = new LayoutBox(this);
        bodyBox.view.setBackgroundColor(Color.WHITE);
        // Grow 1 makes the white body extend to the bottom when the rows are short; padding here
        // is 16dp on all sides.
        bodyBox.configure(b -> {
            b.setFlexGrow(1f);
            b.setPadding(YogaEdge.ALL, LayoutDimensions.toPixels(16));
        });
        contentBox.appendChild(bodyBox);

            // Groups appear in the order appended: calendar marks, icons, short forms, symbols,
            // medications. Each group's bottom margin (20, 30, 30, 30, 20dp) sets the gap before
            // the next.
            LayoutBox calendarMarks = new LayoutBox(this);
            bodyBox.appendChild(calendarMarks);
            calendarMarks.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(20));

                calendarMarks.appendChild(createRowWithIcon("period"));
                calendarMarks.appendChild(createRowWithIcon("calc_period"));
                calendarMarks.appendChild(createRowWithIcon("day_has_data"));
                calendarMarks.appendChild(createRowWithIcon("today"));

            LayoutBox icons = new LayoutBox(this);
            icons.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(30));

                // The same icon helper serves these glyph keys, and each row also gets the 10dp
                // bottom margin set in the helper.
                icons.appendChild(createRowWithIcon("PE_much"));
                icons.appendChild(createRowWithIcon("PE_little"));
                icons.appendChild(createRowWithIcon("GV"));
            bodyBox.appendChild(icons);

            LayoutBox shortForms = new LayoutBox(this);
            shortForms.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(30));
            
            shortForms.appendChild(createRowWithShortForm("ZT"));
            shortForms.appendChild(createRowWithShortForm("PE"));
            shortForms.appendChild(createRowWithShortForm("ZS"));
            shortForms.appendChild(createRowWithShortForm("GV"));
            shortForms.appendChild(createRowWithShortForm("OT"));
            shortForms.appendChild(createRowWithShortForm("AM"));
            shortForms.appendChild(createRowWithShortForm("MS"));
            bodyBox.appendChild(shortForms);

            LayoutBox symbols = new LayoutBox(this);
            symbols.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(30));
           
            symbols.appendChild(createRowWithSymbol("ZS_dry"));
            symbols.appendChild(createRowWithSymbol("ZS_nothing"));
            symbols.appendChild(createRowWithSymbol("ZS_wet"));
            symbols.appendChild(createRowWithSymbol("ZS_s"));
            symbols.appendChild(createRowWithSymbol("ZS_s_plus"));
            symbols.appendChild(createRowWithSymbol("ZS_best"));
            bodyBox.appendChild(symbols);

            LayoutBox medications = new LayoutBox(this);
            medications.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(20));

            // Keys must be one, two or three, the only cases the medication helper handles.
            medications.appendChild(createRowWithMedication("one"));
            medications.appendChild(createRowWithMedication("two"));
            medications.appendChild(createRowWithMedication("three"));
            bodyBox.appendChild(medications);

        attachLayoutListeners();
        this.addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
    }

    @Override
    protected void onFirstLayoutPass(int x, int y) {
        super.onFirstLayoutPass(x, y);
        // Lays out the full tree at the given size and applies the positions to the views;
        // onLayoutChange repeats this so the rows follow size changes.
        root.calculateLayout(x, y);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int x, int y) {
        super.onLayoutChange(x, y);
        root.calculateLayout(x, y);
        root.apply();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
