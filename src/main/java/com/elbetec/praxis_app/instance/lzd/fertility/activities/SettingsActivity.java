/*
 * Shows the fertility settings form for one logbook and saves it as that logbook's "settings"
 * event. The form is prefilled from the existing settings event, or with today's date when there
 * is none. On save the form is validated, and the next-period and daily reminders are scheduled or
 * cancelled. The values are then serialized into the event comment and the event is written
 * through the DAO. The logbook then syncs the event at once or queues a sync, an "event_created"
 * message is posted, and the screen closes. Form values survive activity recreation as one
 * serialized string in the instance state.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import common.ServiceLocator;
import common.StringResources;
import app.util.MapUtils;
import assets.AssetReader;
import values.FormValues;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.instance.lzd.fertility.notification.AlarmReceiver;
import com.elbetec.praxis_app.instance.lzd.fertility.notification.NotificationService;
import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.logbook.LogbookSource;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.ui.YToolbarTextButton;
import com.elbetec.praxis_app.ui.formrenderer.PALayoutRenderer;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.forms.Form2;
import de.monks.libs.layout.LayoutBox;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends ToolbarActivity {

    private static final String TAG = "fertility form";
    /**
     * Form model plus its renderer, built once in createFormUI; the save listener and the
     * instance-state callbacks all read it.
     */
    private Form2 frm;
    /**
     * Logbook id from the launching intent; without it no form is built.
     */
    private String lb_uid;

    /**
     * Existing settings event of the logbook, or null until the first save creates one, so later
     * saves update the same object instead of adding another.
     */
    private Event event;
    private NotificationService notificationService;

    private void createFormUI() {

        // Builds the form and attaches the renderer to root only once, so a repeated call keeps
        // the current form and its values.
        if (frm == null) {
            String jsonStr = AssetReader.readText(this, "forms/settings.xml");
            frm = new Form2(jsonStr);
            frm.renderer = new PALayoutRenderer();
            frm.renderer.setRootView(root);
        }

        if (event != null) {
            restoreValuesFromEvent(event);
        }
        else {
            // Default start date is the current moment, stored as a UTC yyyyMMddHHmmss string.
            Date firsDay = new Date();
            frm.setValue("first_day_last_period", DateHelper.format(firsDay, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
        }

        // create form view
        List<LayoutBox> list = frm.renderer.renderForm(frm, this);
        // Rendering runs after the values are set, so the fields show either the restored event
        // data or the default date.
        root.appendChild(list);
    }

    /**
     * Copies the event start, converted with formatAsTS, into first_day_last_period, and reads
     * each other field from the event data under the key of the same name.
     */
    private void restoreValuesFromEvent(Event evt) {
        String firstDayLastPeriod = DateHelper.formatAsTS(evt.start);
        frm.setValue("first_day_last_period", firstDayLastPeriod);
        frm.setValue("period_length", EventHelper.getDataForKey(evt, "period_length"));
        frm.setValue("cycle_length", EventHelper.getDataForKey(evt, "cycle_length"));
        frm.setValue("notif_mc", EventHelper.getDataForKey(evt, "notif_mc"));
        frm.setValue("notif_sp", EventHelper.getDataForKey(evt, "notif_sp"));
        frm.setValue("notification", EventHelper.getDataForKey(evt, "notification"));
        frm.setValue("use_case", EventHelper.getDataForKey(evt, "use_case"));
        frm.setValue("SP", EventHelper.getDataForKey(evt, "SP"));
        frm.setValue("SP_date", EventHelper.getDataForKey(evt, "SP_date"));
        frm.setValue("DM", EventHelper.getDataForKey(evt, "DM"));
        frm.setValue("DM_others", EventHelper.getDataForKey(evt, "DM_others"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // keep the keyboard from showing automatically

        // The form is only loaded and built when this extra is present.
        lb_uid = getIntent().getStringExtra("logbook_id");

        // toolbar
        toolbar.setTitle(StringResources.get("lzd_type_fertility"));

        YToolbarTextButton rightButton = new YToolbarTextButton(SettingsActivity.this);
        rightButton.setCaption(StringResources.get("save"));
        toolbar.addRightButton(rightButton);

        if (lb_uid != null) {
            // Loads all events of the logbook and lets FertilityData pick the settings event among
            // them; a null result means the logbook has none yet.
            ArrayList<Event> evtList = EventHelper.loadItems(lb_uid);
            FertilityData d = new FertilityData(evtList);
            event = d.getSettingsEvent();

            createFormUI();
        }

        notificationService = new NotificationService(this);
        // The channel is created before any reminder is scheduled from the save button.
        notificationService.createNotificationChannel();
        final ComponentName receiver = new ComponentName(this, AlarmReceiver.class);
        final PackageManager pm = getPackageManager();

        // Keeps the id as read here for the reminders and the new event created inside the
        // listener.
        final String lb_uid_final = lb_uid;
        rightButton.setOnClickListener(v -> {
            Log.d(TAG, "next clicked");

            // Old error marks are cleared and the current field input is pulled into the model
            // before validation, so isValid judges what is on screen now.
            frm.renderer.clearErrors();
            frm.collectFields();

            if (frm.isValid()) {
                FormValues fv = new FormValues(frm.getValues());
                // Every saved settings record carries cycle_day 1, marking the first day of the
                // period.
                fv.put("cycle_day","1");  // cycle_day 1 (start of period)

                Log.d(TAG, "ss: got values: " + fv.toString());

                Date firstDay = DateHelper.parseAsTS(frm.getValue("first_day_last_period"));

                int cycle_length = Integer.parseInt(frm.getValue("cycle_length"));
                // Both lengths are parsed before the try block, so a value that is not an integer
                // throws from here rather than being caught and logged below.
                int period_length = Integer.parseInt(frm.getValue("period_length"));

                // schedule notification
                if (cycle_length > 0 && period_length > 0 && frm.getValue("notif_mc").equals("[mc_start]")) {
                    // With cycle_length 28 the next period is day 0 plus 28; if that is still in
                    // the future it moves back one day to day 27, so the reminder fires the day
                    // before.
                    Date scheduledPeriod = DateHelper.addDays(firstDay, cycle_length);

                    // If the computed period day has already passed, nothing is scheduled or
                    // cancelled for this reminder.
                    if (scheduledPeriod.after(new Date())) {
                        scheduledPeriod = DateHelper.addDays(scheduledPeriod, -1);

                        Log.d(TAG, "notified day: " + scheduledPeriod.toString());
                        notificationService.scheduleNotification(SettingsActivity.this, lb_uid_final, "lzd_next_period_tmw", scheduledPeriod, cycle_length);
                        // Enables the alarm receiver component without killing the app, so
                        // scheduled alarms reach it.
                        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                else {
                    // Cancels by logbook id and message key, the same pair the scheduling call
                    // above uses.
                    notificationService.cancelNotification(SettingsActivity.this, lb_uid_final, "lzd_next_period_tmw");
                }

                if (frm.getValue("notif_sp").equals("[notif_sp]")) {
                    // The daily reminder starts one day from now; 30 goes in the argument slot
                    // that carries the cycle length in the call above.
                    Date scheduledNotif = DateHelper.addDays(new Date(), 1);
                    notificationService.scheduleNotification(SettingsActivity.this, lb_uid_final, "lzd_notif_sp_title", scheduledNotif, 30);
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                else {
                    notificationService.cancelNotification(SettingsActivity.this, lb_uid_final, "lzd_notif_sp_title");
                }

                // The whole value set, including cycle_day, is stored as the event comment string.
                String comment = fv.toString();
                // saves settings event
                Log.d(TAG, "event id before save: " + lb_uid_final);

                try {
                    AbstractDao eventDao = DBHolder.getInstance().getDefSession().getEventDao();

                    if (event == null) {
                        // create new Event
                        event = new Event();
                        event.logbook_id = lb_uid_final;
                    }

                    // fill in all the other fields
                    event.start = firstDay;
                    // The settings event spans one minute starting at the chosen first day.
                    event.finish = DateHelper.addSeconds(firstDay, 60);

                    event.lastmod = new Date();

                    event.typ = "settings";
                    event.comment = comment;
                    // Flags the event so the next sync sends it.
                    event.isLZDSyncRequired = true;

                    Log.d(TAG, "event id: " + event.logbook_id);
                    // The DAO save inserts a new event or updates the existing one.
                    eventDao.save(event);

                    LogbookSource lbSrc = ServiceLocator.getInstance().get(LogbookSource.class);
                    Logbook lb = Logbook.loadLZDLogbook(lb_uid_final);

                    // paedexpert logbooks sync the event right away
                    if (lb.isPaedexpert()) {
                        lbSrc.syncLZDEvent(event);
                    } else {
                        // Other logbooks only queue an events sync instead of sending this event
                        // right away.
                        lbSrc.scheduleSync(LogbookSource.Type.EVENTS);
                    }

                    AppMessageEvent evt = new AppMessageEvent("event_created");
                    evt.type = "lb";
                    // Broadcasts that a logbook event was created so listeners of type "lb" can
                    // refresh.
                    ServiceLocator.getInstance().get(AppMessageService.class).post(evt);

                    // The activity closes only after a successful save; on an exception it stays
                    // open with the entered values.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "error by saving: " + e.getMessage());
                }
            }
            else {
                // show errors
                frm.renderer.markErrors(false);
            }
        });

        // Layout listeners are attached before the root view is added, so the first layout pass
        // reaches onFirstLayoutPass.
        attachLayoutListeners();
        addContentView(this.root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFirstLayoutPass(int w, int h) {
        super.onFirstLayoutPass(w, h);

        // Computes the flexbox layout for the given size and then applies it to the real views;
        // onLayoutChange repeats this for each new size.
        this.root.calculateLayout(w, h);
        this.root.apply();
    }

    @Override
    protected void onLayoutChange(int w, int h) {
        super.onLayoutChange(w, h);

        this.root.calculateLayout(w, h);
        this.root.apply();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores values written by onSaveInstanceState; frm was already built in onCreate, so
        // this only refills it.
        String savedData = savedInstanceState.getString("saved_form_data");
        if (savedData != null) {
            Map values = FormValues.parse(savedData).toMap();
            // Entries are cast to String, so the parsed map must hold only string keys and values.
            Map mValues = MapUtils.mapEntries(values, (k, v) -> new MapUtils.KeyValue((String)k, (String)v));
            this.frm.setValues(mValues);
            // Pushes the restored model values back into the rendered fields.
            this.frm.renderer.applyFields(false, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current model values as one serialized FormValues string under the key read
        // back in onRestoreInstanceState.
        outState.putString("saved_form_data", new FormValues(this.frm.getValues()).toString());
        super.onSaveInstanceState(outState);
    }
}
