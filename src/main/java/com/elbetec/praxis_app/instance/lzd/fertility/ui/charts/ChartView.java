/*
 * Builds a scrollable fertility chart for one logbook: a navigation bar showing the cycle's month
 * range, a temperature graph with a vertical scale, and a table of seven symbol rows, both sized
 * at GRID_SIZE dp per cycle day. The constructor loads the logbook's events into FertilityData and
 * picks the cycle for currentGraphDate. It also wires two SimultaneousHorizontalScrollView
 * instances through one ScrollChangeListener so the graph and the table scroll together. The
 * previous and next buttons move currentGraphDate to the start of a neighbouring settings event
 * and call updateGraph. updateGraph recomputes the cycle length, events and title, then pushes
 * them into TemperatureGraphView and ValueTableView before resizing and redrawing them.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.charts;

import common.StringResources;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.LegendActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutButton;
import de.monks.libs.layout.LayoutDimensions;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChartView extends LayoutBox {
    /**
     * Values printed on the temperature scale; the label loop starts at MIN_TEMP and steps by 0.2.
     */
    public static final float MAX_TEMP = 37.4f;
    public static final float MIN_TEMP = 35.4f;
    public final static int SYMBOL_ROWS = 7;
    public final static int TEMP_ROWS = 13;
    /**
     * Cycle length used when FertilityData yields no length above 1.
     */
    public final static int CYCLE_LENGTH_NORM = 28;
    /**
     * Width in dp given to each cycle day; a 28-day cycle gives 28 * 20 = 560 dp for both graph
     * views.
     */
    public static final int GRID_SIZE = 20;

    public FertilityData data;
    public Logbook logbook;
    /**
     * Events of the displayed cycle; the same list reference is handed to both graph views and is
     * replaced in updateGraph.
     */
    public List<Event> events;
    /**
     * Date that selects the displayed cycle; it starts at the current time and only the navigation
     * buttons move it.
     */
    public Date currentGraphDate;
    public TemperatureGraphView temperatureGraphView;
    public ValueTableView valueTableView;
    /**
     * Kept so updateGraph can change the width in place and reapply it when the cycle length
     * changes.
     */
    private LinearLayout.LayoutParams temperatureGraphParams;
    private LinearLayout.LayoutParams valueTableParams;
    private LayoutButton bbarPrev = new LayoutButton(getContext());
    private LayoutButton bbarNext = new LayoutButton(getContext());
    private LabelView dateTitle;
    /**
     * Days in the displayed cycle; it drives the view widths and the end date in the title.
     */
    private int cycleLength;

    public ChartView(LZD_LogbookActivity context, Logbook logbook) {
        super(context);
        this.logbook = logbook;
        this.currentGraphDate = new Date();
        // Loads the logbook's events once by its uid; navigation later queries this same
        // FertilityData and never reloads it.
        this.data = new FertilityData(EventHelper.loadItems(logbook.uid));
        this.events = data.getCycleEventsFromDate(currentGraphDate);

        this.setFlex(1);

        // The ScrollView gives the whole chart vertical scrolling, and content wraps it as a
        // layout box.
        ScrollView sc = new ScrollView(context);
        LayoutBox content = new LayoutBox(sc);
        content.setFlex(1);
        content.setOverflow(YogaOverflow.SCROLL);
        content.setFlexDirection(YogaFlexDirection.COLUMN);
        content.setAlignItems(YogaAlign.STRETCH);
        this.appendChild(content);
        // Must run before createCycleNaviControl below, because the title built there reads
        // cycleLength.
        this.cycleLength = updateCycleLength(currentGraphDate);
        // Width in dp, e.g. 28 days * 20 = 560.
        int widthInPx = cycleLength * GRID_SIZE;

        LayoutBox mainLayoutBox = new LayoutBox(context);
        mainLayoutBox.setOverflow(YogaOverflow.SCROLL);
        content.appendChild(mainLayoutBox);
        mainLayoutBox.appendChild(createCycleNaviControl());
        /**
         * Temperature graph
         */
        LayoutBox temperatureBox = new LayoutBox(context);
        temperatureBox.configure((box) -> {
            box.setFlexDirection(YogaFlexDirection.ROW);
            box.setFlex(1);
        });
        mainLayoutBox.appendChild(temperatureBox);

        LayoutBox temperatureTags = new LayoutBox(context);
        temperatureTags.view.setBackgroundColor(Color.WHITE);
        temperatureTags.configure((box) -> {
            box.setWidth(LayoutDimensions.dpToPx(42));
            // COLUMN_REVERSE puts the first, lowest label at the bottom, so the scale reads
            // upward.
            box.setFlexDirection(YogaFlexDirection.COLUMN_REVERSE);
            box.setJustifyContent(YogaJustify.SPACE_AROUND);
            box.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dpToPx(10));
            box.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dpToPx(10));
            box.setPadding(YogaEdge.TOP, LayoutDimensions.dpToPx(30));
        });
        temperatureBox.appendChild(temperatureTags);

        // labels run from MIN_TEMP up to one step above MAX_TEMP
        for (float t = MIN_TEMP; t <= MAX_TEMP + 0.2f; t += 0.2f) {
            LabelView temperatureLabel = new LabelView(context);
            temperatureLabel.applyStyles("label.gray.verysmall");
            // #.0# prints one or two decimals, so float error piled up by repeated += 0.2 is
            // rounded away, e.g. 35.6000004 prints as 35.6.
            DecimalFormat df = new DecimalFormat("#.0#");
            String temperature = df.format(t);
            temperatureLabel.setText(temperature);
            temperatureTags.appendChild(temperatureLabel);
        }

        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Horizontal scroller for the graph; the listener below mirrors its scroll onto
        // valueScrollView.
        final SimultaneousHorizontalScrollView temperatureScrollView = new SimultaneousHorizontalScrollView(context);
        temperatureScrollView.setBackgroundColor(Color.WHITE);
        temperatureScrollView.setHorizontalScrollBarEnabled(false);
        LayoutBox temperatureGraphBox = new LayoutBox(temperatureScrollView);
        temperatureGraphBox.setFlex(1);
        // Same 260 dp height as temperatureGraphParams, so the graph fills its box.
        temperatureGraphBox.setHeight(LayoutDimensions.dpToPx(260));
        temperatureGraphBox.setOverflow(YogaOverflow.SCROLL);
        temperatureGraphBox.setFlexDirection(YogaFlexDirection.ROW);
        temperatureGraphBox.setAlignItems(YogaAlign.STRETCH);
        temperatureBox.appendChild(temperatureGraphBox);

        LinearLayout temperatureChart = new LinearLayout(context);
        temperatureChart.setOrientation(LinearLayout.HORIZONTAL);
        temperatureChart.setLayoutParams(emptyLayoutParams);
        temperatureScrollView.addView(temperatureChart);

        temperatureGraphView = new TemperatureGraphView(context);
        temperatureGraphView.events = events;
        // widthInPx is already in dp and is converted to pixels here; updateGraph keeps temperatureGraphParams
        // and rewrites its width.
        temperatureGraphParams = new LinearLayout.LayoutParams(LayoutDimensions.dpToPx(widthInPx), LayoutDimensions.dpToPx(260));
        temperatureGraphView.setLayoutParams(temperatureGraphParams);
        temperatureChart.addView(temperatureGraphView);

        /**
         * Divider
         */
        LayoutBox divider1 = new LayoutBox(context);
        divider1.configure((box) -> {
            // 42 dp matches the width of the label column, so the line spans labels plus graph,
            // e.g. 42 + 560 = 602 dp.
            box.setWidth(LayoutDimensions.dpToPx(42 + widthInPx));
            box.setHeight(LayoutDimensions.dpToPx(1));
        });
        divider1.view.setBackgroundColor(Color.LTGRAY);
        mainLayoutBox.appendChild(divider1);

        LayoutBox divider2 = new LayoutBox(context);
        divider2.configure((box) -> {
            box.setWidth(LayoutDimensions.dpToPx(42 + widthInPx));
            box.setHeight(LayoutDimensions.dpToPx(1));
            box.setMargin(YogaEdge.TOP, LayoutDimensions.dpToPx(16));
        });
        divider2.view.setBackgroundColor(Color.LTGRAY);
        mainLayoutBox.appendChild(divider2);

        /**
         * Values
         */
        LayoutBox valueBox = new LayoutBox(context);
        valueBox.configure((box) -> {
            box.setFlexDirection(YogaFlexDirection.ROW);
            box.setFlex(1);
        });
        mainLayoutBox.appendChild(valueBox);

        LayoutBox valueTags = new LayoutBox(context);
        valueTags.view.setBackgroundColor(Color.WHITE);
        valueTags.configure((box) -> {
            box.setWidth(LayoutDimensions.dpToPx(42));
            box.setFlexDirection(YogaFlexDirection.COLUMN);
            box.setJustifyContent(YogaJustify.SPACE_AROUND);
            box.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dpToPx(10));
            box.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dpToPx(2));
        });
        valueBox.appendChild(valueTags);

        // One label per symbol row; the array needs at least SYMBOL_ROWS entries, or the loop
        // throws ArrayIndexOutOfBoundsException.
        String[] tags = {"ZT","PE","ZS","GV","OT","AM","MS"};
        for(int i = 0; i < SYMBOL_ROWS; i++) {
            String text = tags[i];
            LabelView valueLabel = new LabelView(context);
            valueLabel.applyStyles("label.gray.small");
            valueLabel.setText(text);
            valueTags.appendChild(valueLabel);
        }

        final SimultaneousHorizontalScrollView valueScrollView = new SimultaneousHorizontalScrollView(context);
        valueScrollView.setBackgroundColor(Color.WHITE);
        valueScrollView.setHorizontalScrollBarEnabled(false);
        LayoutBox valueGraphBox = new LayoutBox(valueScrollView);
        valueGraphBox.setFlex(1);
        // 140 dp matches the height in valueTableParams.
        valueGraphBox.setHeight(LayoutDimensions.dpToPx(140));
        valueGraphBox.setOverflow(YogaOverflow.SCROLL);
        valueGraphBox.setFlexDirection(YogaFlexDirection.ROW);
        valueGraphBox.setAlignItems(YogaAlign.STRETCH);
        valueBox.appendChild(valueGraphBox);

        LinearLayout valueTableLayout = new LinearLayout(context);
        valueTableLayout.setOrientation(LinearLayout.HORIZONTAL);
        valueTableLayout.setLayoutParams(emptyLayoutParams);
        valueScrollView.addView(valueTableLayout);

        valueTableView = new ValueTableView(context);
        valueTableView.events = events;
        valueTableParams = new LinearLayout.LayoutParams(LayoutDimensions.dpToPx(widthInPx), LayoutDimensions.dpToPx(140));
        valueTableView.setLayoutParams(valueTableParams);
        valueTableLayout.addView(valueTableView);

        /**
         * Divider
         */
        LayoutBox divider3 = new LayoutBox(context);
        divider3.configure((box) -> {
            box.setWidth(LayoutDimensions.dpToPx(42 + widthInPx));
            box.setHeight(LayoutDimensions.dpToPx(1));
        });
        divider3.view.setBackgroundColor(Color.LTGRAY);
        mainLayoutBox.appendChild(divider3);

        // keeps both horizontal scroll views at the same position
        ScrollChangeListener listener = (view, l, t, oldl, oldt) -> {
            SimultaneousHorizontalScrollView otherScrollView = temperatureScrollView;
            // Whichever scroller moved, the other one is moved to match; events from any other
            // view are ignored.
            if(view == temperatureScrollView) otherScrollView = valueScrollView;
            else if(view != valueScrollView) return;
            // This scrollTo fires the other view's onScrollChanged, which calls back with the same
            // position; View.scrollTo does nothing when the position is unchanged, so the exchange
            // stops after one echo.
            otherScrollView.scrollTo(l,t);
        };

        temperatureScrollView.setScrollChangeListener(listener);
        valueScrollView.setScrollChangeListener(listener);

        LayoutBox linkLayout = new LayoutBox(context);
        linkLayout.configure((box) -> {
            box.setFlexDirection(YogaFlexDirection.ROW);
            box.setJustifyContent(YogaJustify.CENTER);
            box.setAlignContent(YogaAlign.CENTER);
            box.setMargin(YogaEdge.TOP, LayoutDimensions.dpToPx(16));
            box.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dpToPx(30));
            box.setPadding(YogaEdge.LEFT, LayoutDimensions.dpToPx(10));
            box.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dpToPx(12));
        });
        linkLayout.view.setBackgroundColor(Color.WHITE);
        // Tapping anywhere on the row opens LegendActivity.
        linkLayout.view.setOnClickListener((view) -> {
            Intent intent = new Intent(context, LegendActivity.class);
            context.startActivity(intent);
        });
        mainLayoutBox.appendChild(linkLayout);

        LabelView icon = new LabelView(context);
        linkLayout.appendChild(icon);
        icon.setText("\ue807");
        icon.applyStyles("label.icon.iconCamera.bigIcon.colored");

        LabelView label = new LabelView(context);
        label.setMargin(YogaEdge.LEFT, LayoutDimensions.dpToPx(10));
        label.setMargin(YogaEdge.TOP, LayoutDimensions.dpToPx(3));
        label.applyStyles("label.black");
        label.setText(StringResources.getString("lzd_legend_link_title"));
        linkLayout.appendChild(label);

        LayoutBox spacer = new LayoutBox(context);
        spacer.configure((box) -> {
            box.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dpToPx(1));
            // Grows to push icon2 to the far end of the row.
            box.setFlexGrow(1);
        });
        linkLayout.appendChild(spacer);

        LabelView icon2 = new LabelView(context);
        linkLayout.appendChild(icon2);
        icon2.setText("\ue803");
        icon2.applyStyles("label.icon.iconCamera.bigIcon.colored");
    }

    /**
     * Builds the 48 dp bar with a previous button, the date title, a next button and a trailing
     * spacer. Each button is hidden when FertilityData has no settings event before or after
     * currentGraphDate, and its click handler repeats that check before moving the date.
     */
    private LayoutBox createCycleNaviControl(){
        // Creating cycle navigation bar
        LayoutBox hLayoutBox = new LayoutBox(getContext());
        hLayoutBox.view.setBackgroundColor(Color.WHITE);
        hLayoutBox.configure((box) -> {
            box.setHeight(LayoutDimensions.dpToPx(48));
            box.setFlexDirection(YogaFlexDirection.ROW);
            box.setJustifyContent(YogaJustify.FLEX_START);
            box.setAlignItems(YogaAlign.CENTER);
            box.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dpToPx(24));
            box.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dpToPx(10));
            box.setFlex(1F);
        });
        // creating button for previous saved cycle
        this.bbarPrev.setCaption("\ue802");
        this.bbarPrev.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
        hLayoutBox.appendChild(this.bbarPrev.getLayout());
        //hide Layout box if there is no previous data point
        if(this.data == null || this.data.getPreviousSettingsEventFromDate(currentGraphDate) == null) {
            this.bbarPrev.getLayout().hide();
        }
        this.bbarPrev.getLayout().view.setOnClickListener((view) -> {
            if(this.data != null && this.data.getPreviousSettingsEventFromDate(this.currentGraphDate) != null) {
                // Moves to the start of the previous settings event, then rebuilds everything that
                // depends on the date.
                this.currentGraphDate = this.data.getPreviousSettingsEventFromDate(this.currentGraphDate).start;
                Log.d( "Current Graph Date", "in Chart View: " + this.currentGraphDate.toString());
                this.updateGraph();
            }
        });

        //Text field with date
        this.dateTitle = new LabelView(getContext());
        // The title and spaceBox both have flexGrow 1, so they split the space left after the two
        // buttons.
        this.dateTitle.setFlexGrow(1F);
        this.dateTitle.getTextView().setGravity(Gravity.CENTER);
        this.dateTitle.applyStyles("label.header1.black");
        this.dateTitle.setText(getMonthString(currentGraphDate, cycleLength));
        hLayoutBox.appendChild(this.dateTitle);

        //Creating next data point button
        this.bbarNext.setCaption("\ue803");
        this.bbarNext.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
        hLayoutBox.appendChild(this.bbarNext.getLayout());
        //hide Layout box if there is no next data point
        if(this.data == null || this.data.getNextSettingsEventFromDate(currentGraphDate) == null) {
            this.bbarNext.getLayout().hide();
        }
        this.bbarNext.getLayout().view.setOnClickListener((view) -> {
            if(this.data != null && this.data.getNextSettingsEventFromDate(this.currentGraphDate) != null) {
                // Same step as the previous button, but it moves forward to the next settings
                // event's start.
                this.currentGraphDate = this.data.getNextSettingsEventFromDate(this.currentGraphDate).start;
                this.updateGraph();
            }
        });

        LayoutBox spaceBox = new LayoutBox(getContext());
        spaceBox.setFlexGrow(1);
        hLayoutBox.appendChild(spaceBox);

        return hLayoutBox;
    }

    /**
     * Formats the month range of a cycle that is cycleLen days long. The cycle starts at the event
     * from getLastSettingsEventFromDate, or at date when there is none. The start part is left out
     * when both ends fall in the same month, shows only the month when the years match, and shows
     * month and year otherwise. E.g. a start on the 10th of a 31-day month with cycleLen 28 ends
     * on the 6th of the next month, giving the pattern MMM - MMM yyyy.
     */
    private String getMonthString(Date date, int cycleLen) {
        Event lastEvent = this.data.getLastSettingsEventFromDate(date);
        Date startDate;
        if(lastEvent != null) {
            startDate = DateHelper.clearTime(lastEvent.start);
        } else {
            startDate = DateHelper.clearTime(date);
        }
        // cycleLen - 1 because the start day counts as day one, so 28 days end 27 days after the
        // start.
        Date endDate = DateHelper.addDays(startDate, cycleLen - 1);

        // German locale, so MMM yields German month abbreviations.
        Locale german = new Locale("de", "DE", "POSIX");

        String startYear = DateHelper.format(startDate,"yyyy", german, TimeZone.getDefault());
        String endYear = DateHelper.format(endDate,"yyyy", german, TimeZone.getDefault());

        // Years and months are compared as formatted strings to decide how much of the start date
        // to print.
        String startMonth = DateHelper.format(startDate,"M", german, TimeZone.getDefault());
        String endMonth = DateHelper.format(endDate,"M", german, TimeZone.getDefault());

        String start = startYear.equals(endYear) ?
            (startMonth.equals(endMonth) ? "" : DateHelper.format(startDate,"MMM - ", german, TimeZone.getDefault())) :
            DateHelper.format(startDate,"MMM yyyy - ", german, TimeZone.getDefault());

        String end = DateHelper.format(endDate,"MMM yyyy", german, TimeZone.getDefault());
        return start + end;
    }

    /**
     * Returns the cycle length computed by FertilityData when it is above 1, else 28; e.g. a
     * result of 0 or 1 falls back to 28, while 31 is used as it is.
     */
    private int updateCycleLength(Date date){
        int cycleLength = CYCLE_LENGTH_NORM;
        if(this.data != null) {
            int calcLen = this.data.getActualCycleLengthFromFirstPeriodDay(date);
            if (calcLen > 1) cycleLength = calcLen;
        }
        return cycleLength;
    }

    /**
     * Re-derives all date-dependent state after currentGraphDate has changed. The cycle length
     * comes first, since the title and both widths use it; then the events, title and button
     * visibility; then the two graph views.
     */
    public void updateGraph(){
        this.cycleLength = this.updateCycleLength(currentGraphDate);
        this.events = this.data.getCycleEventsFromDate(currentGraphDate);
        Log.d("update cycle length", "" + this.cycleLength);
        this.dateTitle.setText(getMonthString(currentGraphDate, cycleLength));

        //display or hide next and previous buttons according to if next and/or previous period exist

        if(this.data != null && this.data.getNextSettingsEventFromDate(currentGraphDate) != null) {
            this.bbarNext.getLayout().show();
        } else {
            this.bbarNext.getLayout().hide();
        }

        if(this.data != null && this.data.getPreviousSettingsEventFromDate(currentGraphDate) != null) {
            this.bbarPrev.getLayout().show();
        } else {
            this.bbarPrev.getLayout().hide();
        }
        //update temperature graph
        this.temperatureGraphView.events = this.events;
        this.temperatureGraphView.cycleLength = this.cycleLength;
        // E.g. a 31-day cycle gives 620 dp; setLayoutParams requests a new layout at this width,
        // and invalidate redraws with the new events.
        this.temperatureGraphParams.width = LayoutDimensions.dpToPx(this.cycleLength * GRID_SIZE);
        temperatureGraphView.setLayoutParams(temperatureGraphParams);
        Log.d( "update cycle length","temp graph width: " + temperatureGraphView.getWidth() );
        temperatureGraphView.invalidate();

        //update value table
        this.valueTableView.events = this.events;
        this.valueTableView.cycleLength = this.cycleLength;
        this.valueTableParams.width = LayoutDimensions.dpToPx(this.cycleLength * GRID_SIZE);
        valueTableView.setLayoutParams(valueTableParams);
        valueTableView.invalidate();
    }
}
