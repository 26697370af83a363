/*
 * Builds the fertility calendar screen for one logbook: a top bar with a month title and weekday
 * row, an info panel that starts hidden, and a scrolling list of months fed by
 * EndlessCalendarAdapter. A tap on a day arrives through the adapter's subject. It stores the
 * selection, repaints the list, fills and expands the panel and updates the title. A true value
 * from the panel's subject then opens AddActivity for that day and logbook. redraw pushes new
 * FertilityData into the adapter and, when a day is selected, into the panel.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.ListView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.AddActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse.InfoPanelObject;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse.InfoPanelView;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarView extends LayoutBox {
    private static final String TAG = "lzd: cv:";

    private final ListView lv;
    public Logbook logbook;

    private final InfoPanelView infoPanel;
    private final EndlessCalendarAdapter adapter;
    private final LayoutBox tv;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LabelView month_title;

    @SuppressLint("ClickableViewAccessibility")
    public CalendarView(LZD_LogbookActivity activity, Logbook logbook) {
        super(activity);

        this.adapter = new EndlessCalendarAdapter();
        this.logbook = logbook;
        setFlex(1);

        // createTopBar also assigns month_title, so it has to run before the selection
        // subscription below, whose handler writes to that label.
        appendChild(createTopBar());

        // info panel
        infoPanel = new InfoPanelView(activity);
        appendChild(infoPanel);
        // The panel stays out of layout until showInfo switches it to FLEX when a day is selected.
        infoPanel.setDisplay(YogaDisplay.NONE);

        // calendar view
        lv = new MonthList(activity);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        lv.setCacheColorHint(Color.TRANSPARENT);
        // An empty StateListDrawable draws nothing, so tapping a month row shows no list highlight
        // over the day cells.
        lv.setSelector(new StateListDrawable());
        lv.setVerticalScrollBarEnabled(false);
        lv.setHorizontalScrollBarEnabled(false);
        lv.setAdapter(adapter);
        // Wrapping the list in a LayoutBox lets the flex layout give it the remaining height, with
        // its width capped at 500dp and centred on wide screens.
        tv = new LayoutBox(lv);
        tv.setFlex(1);
        tv.setMaxWidth(LayoutDimensions.dp(500));
        tv.setAlignSelf(YogaAlign.CENTER);
        tv.setWidthPercent(100);
        appendChild(tv);

        // a day was selected in the calendar
        adapter
        .subject
        .doOnNext(date ->
        {
            // The selection is stored before notifyDataSetChanged so that each rebound MonthCell
            // receives it through setValues and draws the new selected day.
            adapter.selectedDay = date;
            adapter.notifyDataSetChanged();

            // adapter.data stays null until redraw is first called, so the panel can be filled
            // before any fertility data has arrived.
            showInfo(new InfoPanelObject(date, adapter.data));

            // The title follows the selected day's month, not the month currently scrolled into
            // view.
            month_title.setText(getMonthTitle(date));
        }).subscribe();

        /**
         * open AddActivity for the selected day
         */
        disposables.add(infoPanel.subject
                .subscribe(plus -> {
                    if (plus) {
                        final String lid = this.logbook.uid;

                        final Intent intent = new Intent(activity, AddActivity.class);
                        intent.putExtra("logbook_id", lid);
                        // The date is passed as a 14-digit yyyyMMddHHmmss string, and the logbook
                        // uid goes under logbook_id.
                        intent.putExtra("date", DateHelper.format(adapter.selectedDay, "yyyyMMddHHmmss"));
                        activity.startActivity(intent);

                    }
                }, e ->
                {
                    Log.e(TAG, "an error happend on showing info panel: " + e.getLocalizedMessage());
                }, () ->
                {
                }));

        // start in the middle so months can be scrolled in both directions
        lv.setSelection(adapter.getCount() / 2);
    }

    private void closeInfo() {
        // close panel
        infoPanel.hide();
    }

    /**
     * Returns a 60dp white bar with 2dp elevation whose children sit at its bottom: the month
     * title, a weekday row capped at 500dp like the list, and a 1dp dark line.
     */
    private LayoutBox createTopBar() {
        String[] days = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};
        final LayoutBox topBar = new LayoutBox(getContext());
        topBar.view.setBackgroundColor(Color.WHITE);
        topBar.configure(l -> {
            l.setHeight(LayoutDimensions.dp(60));
            l.setFlexDirection(YogaFlexDirection.COLUMN);
            l.setJustifyContent(YogaJustify.FLEX_END);
        });
        topBar.view.setElevation(LayoutDimensions.dp(2));


        LayoutBox monthLayout = new LayoutBox(getContext());
        monthLayout.configure(l -> {
            l.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(5));
            l.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        });
        topBar.appendChild(monthLayout);

        month_title = new LabelView(getContext());
        month_title.applyStyles("label.header1.black.centered");
        month_title.setText(getMonthTitle(new Date()));
        monthLayout.appendChild(month_title);


        final LayoutBox weekdayLayout = new LayoutBox(getContext());
        weekdayLayout.configure(l -> {
            l.setFlexDirection(YogaFlexDirection.ROW);
            l.setAlignSelf(YogaAlign.CENTER);
            l.setJustifyContent(YogaJustify.SPACE_AROUND);
            l.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(5));
            l.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
            l.setWidthPercent(100);
            l.setMaxWidth(LayoutDimensions.dp(500));
        });
        topBar.appendChild(weekdayLayout);

        for (final String s : days) {
            final LabelView itemLabel = new LabelView(getContext());
            itemLabel.applyStyles("label.gray_small");
            itemLabel.setText(s);
            weekdayLayout.appendChild(itemLabel);
        }

        final LayoutBox line = new LayoutBox(getContext());
       line.configure(l -> {
           l.setHeight(LayoutDimensions.dp(1));
           l.setWidthPercent(100);
       });
        line.applyStyles(".darkLine");
       topBar.appendChild(line);

        return topBar;
    }

    /**
     * Uses German month names and the device time zone, giving the month name followed by the
     * four-digit year.
     */
    private String getMonthTitle(Date date) {
        return DateHelper.format(date, "MMMM yyyy", Locale.GERMAN, TimeZone.getDefault());
    }

    private void showInfo(final InfoPanelObject info) {
        // expand panel
        infoPanel.setInfoPanel(info);
        // Raising the panel to 5dp elevation, above the top bar's 2dp, keeps it drawn over both
        // the list and the bar.
        infoPanel.view.bringToFront();
        infoPanel.view.setElevation(LayoutDimensions.dp(5));
        infoPanel.setDisplay(YogaDisplay.FLEX);

        // make sure layout is done before
        getTopmostYLayout().applyToChildren();

        // expanding the panel
        infoPanel.show();
    }

    /**
     * The new data is stored first so that the refreshed panel and the rows rebound after
     * notifyDataSetChanged read the same FertilityData.
     */
    public void redraw(final FertilityData data) {
        adapter.data = data;

        if(adapter.selectedDay != null)
            showInfo(new InfoPanelObject(adapter.selectedDay, data));

        adapter.notifyDataSetChanged();
    }
}
