/*
 * Shows a fertility logbook as either a calendar or a chart, switched from a top icon bar that
 * also opens the settings, terms and legend screens. On attach it builds the bar and adds both
 * views as siblings, then toggles their Yoga display so that only the active page shows. If no
 * settings event is stored, it opens the welcome screen instead of loading data. Events are loaded
 * through EventHelper into a FertilityData that both views draw from, and app messages about
 * logbook changes trigger a refresh. The active page and the calendar and graph dates round-trip
 * through a JSON state string, which the page buttons also reuse to redraw.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui;

import common.ServiceLocator;

import android.content.Intent;
import android.util.Log;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.LegendActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.SettingsActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.TermsActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.WelcomeActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar.CalendarView;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.charts.ChartView;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.lzd.LZD_View;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutLabel;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class ListView extends LZD_View {

    private static final String TAG = "lzd: lzd_fertility:";
    private LayoutBox barLayout;
    private LayoutBox chartLayout;
    /**
     * Holds the app message subscription made in onAttachToLayout.
     */
    private CompositeDisposable disposeBag = new CompositeDisposable();
    /**
     * Active pane; it starts as CALENDAR and is written to saved state through Page.encode.
     */
    private Page page = Page.CALENDAR;
    /**
     * Set in onAttachToLayout: true when no settings event exists, which sends the user to the
     * welcome screen instead of loading events.
     */
    public Boolean forceInit = false;
    private Date currentCalendarDate = new Date();
    /**
     * Handed to chartView on each updateGraph; restoreState overwrites it with the graph date read
     * back from saved state.
     */
    private Date currentGraphDate= new Date();
    private final ChartView chartView;
    private final CalendarView calendarView;
    /**
     * Shared event model, rebuilt on every refresh that finds events and on every updateGraph.
     */
    private FertilityData data;

    /**
     * Both views are created up front so the page buttons can toggle them without rebuilding; data
     * is seeded from the logbook's events before any refresh.
     */
    public ListView(Logbook logbook, LZD_LogbookActivity activity) {
        super(logbook, activity);
        chartView = new ChartView(activity, logbook);
        calendarView = new CalendarView((LZD_LogbookActivity)this.getContext(), this.getLogbook());
        data = new FertilityData(EventHelper.loadItems(logbook.uid));
    }


    /**
     * Builds the horizontal dark toolbar; the flex spacer keeps the calendar and chart icons on
     * the left and pushes the settings, terms and legend icons to the right.
     */
    private LayoutBox createBarLayout() {
        LayoutHolder helper = new LayoutHolder(this.getContext());
        barLayout = helper.getLayout();
        barLayout.applyStyles(".darkBar");
        barLayout.configure((box) -> {
            box.setFlexDirection(YogaFlexDirection.ROW);
            box.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
            box.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(5));
        });

        LayoutLabel calendarButton = new LayoutLabel(this.getContext());
        barLayout.appendChild(calendarButton.getLayout());
        calendarButton.setCaption("\ue818");
        calendarButton.applyCaptionStyles("label.icon.iconCamera.bigIcon.white");
        // Switching page goes through a save and restore round trip, so the chart's current graph
        // date is copied back into currentGraphDate before createListUI redraws; if saving fails,
        // the view is only redrawn.
        calendarButton.setOnClickListener((v) -> {
            this.page = Page.CALENDAR;
            String state = this.saveState();
            if (state != null) {
                this.restoreState(state);
            } else {
                createListUI();
            }
        });

        LayoutLabel chartButton = new LayoutLabel(this.getContext());
        barLayout.appendChild(chartButton.getLayout());
        chartButton.setCaption("\ue815");
        chartButton.applyCaptionStyles("label.icon.iconCamera.bigIcon.white");
        // Same round trip as the calendar button, so the chart reopens at the date it last showed.
        chartButton.setOnClickListener((v) -> {
            this.page = Page.CHART;
            String state = this.saveState();
            if (state != null) {
                this.restoreState(state);
            } else {
                createListUI();
            }

        });

        LayoutBox spacer = new LayoutBox();
        barLayout.appendChild(spacer);
        spacer.setFlex(1.0f);

        LayoutLabel settingsButton = new LayoutLabel(this.getContext());
        barLayout.appendChild(settingsButton.getLayout());
        settingsButton.setCaption("\ue80a");
        settingsButton.applyCaptionStyles("label.icon.iconCamera.bigIcon.white");
        // The settings screen gets the logbook to edit through the logbook_id extra.
        settingsButton.setOnClickListener((v) -> {
            Intent intent = new Intent(this.getLogbookActivity(), SettingsActivity.class);
            intent.putExtra("logbook_id",this.getLogbook().uid);
            this.getLogbookActivity().startActivity(intent);
        });

        LayoutLabel termsButton = new LayoutLabel(this.getContext());
        barLayout.appendChild(termsButton.getLayout());
        termsButton.setCaption("\ue807");
        termsButton.applyCaptionStyles("label.icon.iconCamera.bigIcon.white");
        termsButton.setOnClickListener((v) -> {
            // The page stays TERMS after this, so a later saveState stores code 2; createListUI
            // has no TERMS branch and leaves the display as it was.
            this.page = Page.TERMS;
            Intent intent = new Intent(this.getLogbookActivity(), TermsActivity.class);
            this.getLogbookActivity().startActivity(intent);
        });

        LayoutLabel legendButton = new LayoutLabel(this.getContext());
        barLayout.appendChild(legendButton.getLayout());
        legendButton.setCaption("\ue80d");
        legendButton.applyCaptionStyles("label.icon.iconCamera.bigIcon.white");
        legendButton.setOnClickListener((v) -> {
            Intent intent = new Intent(this.getLogbookActivity(), LegendActivity.class);
            this.getLogbookActivity().startActivity(intent);
        });

        return barLayout;
    }

    /**
     * Shows the active page by hiding the other view with display NONE rather than removing it;
     * the chart is reloaded from the database each time it is shown.
     */
    private void createListUI() {
        Log.d(TAG, "events draw calendar");

        if (page == Page.CALENDAR) {
            calendarView.setFlexDirection(YogaFlexDirection.COLUMN);
            calendarView.setWidthPercent(100f);
            calendarView.setHeightPercent(100f);
            calendarView.setHeightAuto();
            chartView.setDisplay(YogaDisplay.NONE);
            calendarView.setDisplay(YogaDisplay.FLEX);
        }

        if (page == Page.CHART) {
            this.updateGraph();
            calendarView.setDisplay(YogaDisplay.NONE);
            chartView.setDisplay(YogaDisplay.FLEX);
        }

        // Asks the owning box to re-apply layout to its children so that the display change takes
        // effect; this is skipped when there is no owner.
        LayoutBox parent = (LayoutBox) this.getLayout().getOwner();
        if (parent != null) {
            parent.applyToChildren();
        }
    }


    /**
     * Returns this logbook's non-deleted settings events, newest start first; any database error
     * is printed and yields an empty list, which onAttachToLayout treats as having no settings.
     */
    public ArrayList<Event> loadSettings() {
        ArrayList<Event> events = new ArrayList<>();
        try {
            List<Event> foundEvents = DBHolder.getInstance().getDefSession().getEventDao().queryBuilder()
                    .where(
                            EventDao.Properties.Logbook_id.eq(this.getLogbook().uid),
                            EventDao.Properties.IsLocalDeleted.eq(false),
                            EventDao.Properties.Typ.eq("settings")
                    )
                    .orderDesc(EventDao.Properties.Start)
                    .list();

            Log.d(TAG, "found settings events: " + foundEvents.size());
            events.addAll(foundEvents);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    public void onAttachToLayout() {
        super.onAttachToLayout();

        // Lets this view take the free space along its parent's main axis.
        this.layout.setFlex(1.0f);

        ArrayList<Event> settings = this.loadSettings();
        if (settings.size() == 0) {
            this.forceInit = true;
        } else {
            this.forceInit = false;
        }

        // Both content views are appended once here; after that only their display is toggled.
        this.layout.appendChild(this.createBarLayout());
        this.layout.appendChild(calendarView);
        this.layout.appendChild(chartView);


        this.createListUI();


        // With no settings, the welcome screen is started and no events are loaded here.
        if(forceInit){
            Intent intent = new Intent(this.getLogbookActivity(), WelcomeActivity.class);
            intent.putExtra("logbook_id",this.getLogbook().uid);
            this.getLogbookActivity().startActivity(intent);
        } else {
            // load events
            this.refresh();
        }

        // subscribe to app message events
        this.disposeBag.add(ServiceLocator.getInstance().get(AppMessageService.class).getSubject()
                .filter((e) -> {
                    // Only logbook-type messages that report a change or a created event pass;
                    // observing on the main thread keeps the redraw on the UI thread.
                    return (e.message.equals("lb_changed") || e.message.equals("event_created" )) && e.type.equals("lb");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (event) -> {
                            refresh();
                        },
                        (error) -> {
                            Log.e(TAG, "got error in stomachache listview: " + error.getMessage());
                            error.printStackTrace();
                        },
                        () -> {
                            Log.d(TAG, "lb_changed handler finished");
                        }));


    }

    /**
     * Reloads events and redraws the calendar; an empty result keeps the previous data and
     * drawing, and the chart is left alone until updateGraph runs.
     */
    @Override
    public void refresh() {
        Log.d(TAG, "refresh calendar");

        // load and convert events
        ArrayList<Event> events = EventHelper.loadItems(this.getLogbook().uid);
        if(events.size() != 0){

            this.data = new FertilityData(events);

            if (this.calendarView != null) {
                this.calendarView.redraw( this.data);
            }
        }
    }

    @Override
    public void restoreState(String saved_state) {
        super.restoreState(saved_state);
        Log.d(TAG, "lzd: restoring state: " + saved_state);

        // A null state reaches only the base class; nothing here changes.
        if (saved_state == null) return;

        // A missing key or an unparsable date stops here: fields set before the failure keep their
        // new values and createListUI is not called.
        try {
            JSONObject state_json = new JSONObject(saved_state);

            // Unknown codes decode to CALENDAR.
            this.page = Page.decode(state_json.getInt("pane_state"));

            String current_page_date = state_json.getString("current_calendar_date");
            // Dates use a fixed 14-digit pattern in the default time zone, the same one saveState
            // writes.
            this.currentCalendarDate = DateHelper.parse(current_page_date, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());

            String current_graph_date = state_json.getString("current_graph_date");
            this.currentGraphDate = DateHelper.parse(current_graph_date, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
            Log.d("Current Graph Date","in List View restore: "+currentGraphDate.toString());
            this.createListUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String saveState() {

        try {
            JSONObject json = new JSONObject();
            json.put("pane_state", Page.encode(this.page));
            json.put("current_calendar_date", DateHelper.format(this.currentCalendarDate, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, TimeZone.getDefault()));
            json.put("current_graph_date", DateHelper.format(this.chartView.currentGraphDate, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, TimeZone.getDefault()));
            Log.d("Current Graph Date","in List View: "+this.chartView.currentGraphDate.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reloads events, then hands the new data and currentGraphDate to chartView before asking it
     * to redraw; both assignments must come before chartView.updateGraph.
     */
    public void updateGraph() {

        ArrayList<Event> events = EventHelper.loadItems(this.getLogbook().uid);
        this.data = new FertilityData(events);
        this.chartView.data = this.data;
        this.chartView.currentGraphDate = currentGraphDate;
        Log.d("Current Graph Date","in List View uodateGraph: "+this.chartView.currentGraphDate.toString());
        this.chartView.updateGraph();
    }

}
