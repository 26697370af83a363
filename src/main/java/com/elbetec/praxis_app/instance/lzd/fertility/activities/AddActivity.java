/*
 * Shows the entry form for one day of a fertility logbook, creates or edits that day's event, and
 * can delete it. onCreate reads the logbook id and a yyyyMMddHHmmss date from the intent, loads
 * the logbook's events into FertilityData, and looks up any existing entry for that day. It then
 * builds the form through createForm, which needs data, event, root and the delete button to be
 * set first. Saving turns the form values into the event's JSON comment; ticking first_day_period
 * makes the entry a settings event that copies the previous settings, updates stored cycle lengths
 * and may schedule a reminder. Deleting and saving both write through the greenDAO event DAO,
 * trigger a sync and close the activity, and the form contents survive recreation through the
 * saved-instance bundle.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import common.ServiceLocator;
import common.StringResources;
import app.util.MapUtils;
import assets.AssetReader;
import values.FormValues;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.instance.lzd.fertility.notification.AlarmReceiver;
import com.elbetec.praxis_app.instance.lzd.fertility.notification.NotificationService;
import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse.RedButton;
import com.elbetec.praxis_app.logbook.LogbookSource;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.ui.YToolbarTextButton;
import com.elbetec.praxis_app.ui.formrenderer.PALayoutRenderer;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.forms.Form2;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import org.greenrobot.greendao.AbstractDao;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AddActivity extends ToolbarActivity {

    /**
     * The day being edited, parsed from the intent; while it is null, a save press only marks form
     * errors.
     */
    private Date date;
    /**
     * The entry already stored for that day, or null for a new one; saving creates it when null,
     * and only a non-null entry shows the delete button.
     */
    private Event event;
    /**
     * Built only when a logbook id was passed, which is why the save handlers check it for null.
     */
    private Form2 frm;
    /**
     * All events of the logbook as loaded in onCreate; cycle days, cycle lengths and settings
     * lookups read this snapshot, not rows written later in this activity.
     */
    private FertilityData data;
    private String lb_uid;

    /**
     * Created only when a save schedules a reminder.
     */
    private NotificationService notificationService;

    /**
     * The delete button and its wrapper; the wrapper starts hidden, and createForm shows it for an
     * existing entry.
     */
    private RedButton delete_btn;
    private LayoutBox buttonLo;

    private final static String TAG = "zk: add form";

    /**
     * Builds the dark header bar that shows the edited day in German long form (day, month name,
     * year); without a date the label stays empty.
     */
    private LayoutBox createTopBar() {
        LayoutBox topbar = new LayoutBox(this);
        topbar.configure(l -> l.setPadding(YogaEdge.TOP, LayoutDimensions.dp(1)));
        LayoutBox darkBar = new LayoutBox(this);
        darkBar.applyStyles(".darkBar");
        darkBar.configure(l -> {
            l.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
            l.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(15));
        });
        topbar.appendChild(darkBar);

        LabelView lbl = new LabelView(this);
        lbl.applyStyles("label.header1.white.centered");

        if (date != null){
            String headerDate = DateHelper.format(date, "d. MMMM yyyy", Locale.GERMAN, TimeZone.getDefault());
            lbl.setText(headerDate);
        }

        darkBar.appendChild(lbl);
        return topbar;
    }


    /**
     * Asks for confirmation, then flags the current entry instead of removing it: the row gets
     * isLocalDeleted and isLZDSyncRequired and is saved again.
     */
    private void deleteEvent() {


        AlertDialog.Builder builder = new AlertDialog.Builder(AddActivity.this);

        // The dialog title names the entry's day through the lzd_entry_date string resource.
        builder.setTitle(StringResources.getFormatted("lzd_entry_date", new String[]{DateHelper.format(date, "dd. MMMM yyyy", Locale.GERMANY, TimeZone.getDefault())}));

        builder.setMessage(StringResources.getString("lzd_confirm_entry_deletion"));


        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            Log.d(TAG, "confirm deletion");
            dialog.dismiss();

            // The database work runs on AsyncTask's background executor rather than on the UI
            // thread.
            AsyncTask.execute(() -> {
                try {
                    AbstractDao eventDao = DBHolder.getInstance().getDefSession().getEventDao();

                    // Reloads the stored row by uid; if no row exists, load returns null, the next
                    // line throws, and the catch closes the activity.
                    Event eventToDelete = (Event) eventDao.load(event.uid);

                    eventToDelete.isLocalDeleted = Boolean.TRUE;
                    eventToDelete.isLZDSyncRequired = Boolean.TRUE;

                    // if we have a settings event: don't delete settings comment; but set empty
                    if (eventToDelete.typ.equals("settings")){

                        List<Event> settingsEvents = data.getAllSettingsEvents();

                        // dont delete settings event if its the only one
                        if (settingsEvents.size() < 2){
                            // Instead of deleting the last settings event, its day readings are
                            // stripped and its settings keys such as cycle_length or use_case
                            // stay; the count comes from the snapshot loaded in onCreate.
                            eventToDelete.isLocalDeleted = Boolean.FALSE;
                            JSONObject eventComment;
                            try {
                                eventComment = new JSONObject(eventToDelete.comment);
                                eventComment.remove("AT");
                                eventComment.remove("PE");
                                eventComment.remove("first_day_period");
                                eventComment.remove("ZS");
                                eventComment.remove("GV");
                                eventComment.remove("OT");
                                eventComment.remove("AM");
                                eventComment.remove("MS");
                                String eventCommentStr = eventComment.toString();
                                eventToDelete.comment = eventCommentStr;
                            } catch (JSONException e) {
                                // An unparsable comment is saved unchanged, flagged for sync but
                                // not deleted.
                                e.printStackTrace();
                            }

                        }
                    }

                    eventDao.save(eventToDelete);

                    LogbookSource logbookSource = ServiceLocator.getInstance().get(LogbookSource.class);
                    Logbook lb = Logbook.loadLZDLogbook(lb_uid);
                    // Paedexpert logbooks push this one event at once; other logbooks schedule a
                    // general events sync.
                    if(lb.isPaedexpert()){
                        logbookSource.syncLZDEvent(eventToDelete);
                    } else {
                        logbookSource.scheduleSync(LogbookSource.Type.EVENTS);
                    }

                    AddActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The activity closes on failure as well, and the error is only printed.
                    finish();
                }
            });
        });
        builder.setNegativeButton(StringResources.getString("cancel"), (dialog, which) -> dialog.cancel());

        builder.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard is hidden when the window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // retrieve the LB-ID and date
        lb_uid = getIntent().getStringExtra("logbook_id");
        // The time part of this date is cleared only when saving.
        date = DateHelper.parse(getIntent().getStringExtra("date"), "yyyyMMddHHmmss");

        toolbar.setTitle(StringResources.getString("lzd_type_fertility"));

        YToolbarTextButton saveBtn = new YToolbarTextButton(this);
        saveBtn.setCaption(StringResources.getString("save"));
        toolbar.addRightButton(saveBtn);

        // Children appear in the order they are appended: the header, then the delete-button
        // wrapper, then the form added by createForm.
        root.appendChild(createTopBar());

        // delete button
        delete_btn = new RedButton(this);
        delete_btn.setCaption(StringResources.getString("lzd_delete_entry"));
        buttonLo = new LayoutBox(delete_btn);
        buttonLo.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(1));
        buttonLo.setDisplay(YogaDisplay.NONE);

        root.appendChild(buttonLo);

        // retrieve fertility data and the current event
        if (lb_uid != null){

            // EventHelper loads the logbook's events, and FertilityData answers all later cycle
            // questions from that list.
            ArrayList<Event> items = EventHelper.loadItems(lb_uid);
            data = new FertilityData(items);

            if (date != null){
                // Looks up the entry already stored for this day; null means the form adds a new
                // entry.
                event = data.getCalendarEntryEvent(date);
            }


            // createForm runs only here, after data and event are known, because the choice of
            // form asset and the prefill depend on them.
            this.createForm();
        }

        // Now come all the action handlers
        saveBtn.setOnClickListener(btn -> {
            Log.d(TAG, "next clicked");
            // Without a logbook id no form was built, so there is nothing to save.
            if (frm == null) return;

            // Errors from an earlier attempt are cleared before validating again.
            frm.renderer.clearErrors();
            frm.validate();

            // The cycle day needs both date and data, so without them a valid form is handled like
            // an invalid one.
            if (frm.isValid() && date != null && data != null){
                FormValues values = new FormValues(frm.values());
                Date newEventDate = DateHelper.clearTime(date);
                Log.d(TAG, "saving event with date: " + newEventDate);

                // The cycle day of an ordinary entry comes from FertilityData; a period-start
                // entry overrides it with 1 below.
                values.put("cycle_day", data.getCycleDay(date));

                String eventType = "";

                // Ticking first_day_period makes this entry the start of a new cycle and turns it
                // into a settings event.
                if (frm.get("first_day_period").equals("true")){


                    values.put("cycle_day", "1");
                    Event oldSettingsEvent = data.getSettingsEvent();

                    // calculate cycle_length between this event and last catamnestic event
                    if(oldSettingsEvent != null){
                        Log.d(TAG, "save event: calculate new cycle length");

                        // The length of the cycle that ends on this entry's day, as FertilityData
                        // computes it.
                        int cycleLength = data.calculateCycleLength(newEventDate);
                        values.put("cycle_length", String.valueOf(cycleLength));

                        // Reminder offset: for a 28-day cycle dayOfPeriod is 27, so the reminder
                        // falls 27 days after this entry, one day before 28 days have passed
                        // again.
                        int dayOfPeriod = cycleLength - 1;

                        // A reminder is scheduled only when the previous settings chose
                        // "[mc_start]" for notif_mc and the offset is positive, which needs a
                        // cycle length of at least 2.
                        if(dayOfPeriod > 0 && EventHelper.getDataForKey(oldSettingsEvent, "notif_mc").equals("[mc_start]")){

                            Date dateMC = DateHelper.addDays(newEventDate, dayOfPeriod);

                            Log.d(TAG, "day of period notification: " + dateMC);

                            // check if date is not in the past
                            Date currentDate = new Date();

                            // Reminders for a date already in the past are skipped.
                            if(dateMC.after(currentDate)) {

                                // set up notifications for next period
                                notificationService = new NotificationService(AddActivity.this);
                                notificationService.createNotificationChannel();
                                notificationService.scheduleNotification(AddActivity.this, lb_uid, "lzd_next_period_tmw", dateMC, cycleLength);

                                // enable the alarm receiver
                                ComponentName receiver = new ComponentName(AddActivity.this, AlarmReceiver.class);
                                PackageManager pm = getPackageManager();

                                // A disabled receiver component gets no broadcasts, so
                                // AlarmReceiver is switched on here; DONT_KILL_APP keeps the
                                // running app alive during the change.
                                pm.setComponentEnabledSetting(receiver,
                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                        PackageManager.DONT_KILL_APP);

                            }
                        }
                    }

                    // first day period, so create new settings event
                    values.put("period_length", EventHelper.getDataForKey(oldSettingsEvent, "period_length"));
                    // Together with period_length above, these copies carry the reminders, DM, SP
                    // and use_case from the previous settings event into the new one unchanged.
                    values.put("notif_mc", EventHelper.getDataForKey(oldSettingsEvent, "notif_mc"));
                    values.put("notif_sp", EventHelper.getDataForKey(oldSettingsEvent, "notif_sp"));
                    values.put("DM", EventHelper.getDataForKey(oldSettingsEvent, "DM"));
                    values.put("DM_others", EventHelper.getDataForKey(oldSettingsEvent, "DM_others"));
                    values.put("SP", EventHelper.getDataForKey(oldSettingsEvent, "SP"));
                    values.put("SP_date", EventHelper.getDataForKey(oldSettingsEvent, "SP_date"));

                    values.put("use_case", EventHelper.getDataForKey(oldSettingsEvent, "use_case"));

                    // A non-empty eventType later switches the stored type from the logbook's type
                    // to settings.
                    eventType = "settings";
                }

                String atStr = frm.get("AT");
                // An empty temperature field is stored as 36.5; text such as "36,8" becomes 36.8
                // once the comma is swapped.
                double atNum = 36.5;

                if (!atStr.isEmpty()){
                    atStr = atStr.replaceAll(",", ".");
                    atNum = Double.parseDouble(atStr);
                }

                Log.d(TAG, "event id before save: " + lb_uid);

                // The comment is serialized after every key has been put, and becomes the event's
                // stored JSON.
                String comment = values.toString();

                try {
                    Log.d(TAG, "try to save event");

                    AbstractDao eventDao = DBHolder.getInstance().getDefSession().getEventDao();

                    // A new entry gets its logbook id here; an existing one keeps its own.
                    if(event == null){
                        event = new Event();
                        event.logbook_id = lb_uid;
                    }

                    LogbookSource logbookSource = ServiceLocator.getInstance().get(LogbookSource.class);
                    Logbook lb = Logbook.loadLZDLogbook(lb_uid);
                    // Both settings lookups read the onCreate snapshot, so neither sees the event
                    // being saved now.
                    Event recentEventWithoutSett = data.getLastSettingsEventFromDate(newEventDate);
                    Event recentSettingsEvent = data.getSettingsEvent();

                    // define type of event
                    event.typ = lb.type;

                    // if we have a settings event: update cycle length of last settings event and new settings event
                    if(!eventType.isEmpty()){
                        event.typ = eventType;

                        // The earlier settings event gets its cycle_length set to the whole days
                        // between its start and this entry: 2419200 seconds is 28.0 days, and a
                        // span one hour shorter, 2415600 seconds, is 27.96 days and still rounds
                        // to 28.
                        if(recentEventWithoutSett != null){

                            long eventCycleDur = DateHelper.getDateDiff(recentEventWithoutSett.start, newEventDate, TimeUnit.SECONDS);
                            float newCycleDur = (float)eventCycleDur / 86400f;

                            recentEventWithoutSett.comment = EventHelper.setDataForKey(recentEventWithoutSett, "cycle_length", String.valueOf(Math.round(newCycleDur)));
                            Log.d(TAG, "set new cycle_length to last settings comment: " + recentEventWithoutSett.comment);
                            recentEventWithoutSett.isLZDSyncRequired = Boolean.TRUE;

                            // update rewrites the changed comment and sync flag of a row that is
                            // already stored.
                            eventDao.update(recentEventWithoutSett);
                        }

                        if(recentSettingsEvent != null){
                            // The newest settings event gets a length recomputed from its own
                            // start; a result of 0 leaves its comment untouched.
                            int newCycleLength = data.calculateCycleLength(recentSettingsEvent.start);

                            if (newCycleLength != 0){
                                recentSettingsEvent.comment = EventHelper.setDataForKey(recentSettingsEvent, "cycle_length", String.valueOf(newCycleLength));
                                recentSettingsEvent.isLZDSyncRequired = Boolean.TRUE;
                                eventDao.update(recentSettingsEvent);
                            }
                        }
                    }

                    // rvalue holds the temperature as a number and value holds the PE choice, with
                    // "none" when PE is missing, beside the full comment.
                    event.rvalue = atNum;
                    event.value = values.entry("PE").stringOr("none");
                    event.comment = comment;
                    event.start = newEventDate;
                    // Each entry spans one minute from its time-cleared start.
                    event.finish = DateHelper.addSeconds(newEventDate, 60);
                    event.lastmod = new Date();
                    event.isLZDSyncRequired = Boolean.TRUE;


                    Log.d(TAG, "event id: " + event.logbook_id);
                    // greenDAO's save inserts a new row or updates the existing one, depending on
                    // the key.
                    eventDao.save(event);

                    if(lb.isPaedexpert()){
                        logbookSource.syncLZDEvent(event);
                    } else {
                        logbookSource.scheduleSync(LogbookSource.Type.EVENTS);
                    }

                    AppMessageEvent message = new AppMessageEvent("event_created");
                    message.type = "lb";
                    AppMessageService ams = ServiceLocator.getInstance().get(AppMessageService.class);
                    ams.post(message);

                    AddActivity.this.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "error by saving: " + e.getMessage());

                    // Any failure while saving still closes the activity, and the error is only
                    // logged.
                    AddActivity.this.finish();
                }
            } else {
                Log.d(TAG, "errors");
                // Invalid fields are highlighted, and the activity stays open for correction.
                frm.renderer.markErrors(false);
            }
        });


        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }



    /**
     * Picks the form layout from the use_case of the latest settings: "control" gives the normal
     * form, and any other value, or no data, gives the pregnancy form; it then fills the form from
     * the current entry and renders it into root.
     */
    public void createForm(){
        String eventAsset;

        if (data != null){
            Log.d(TAG, "we have data .. YAY: " + data.getAllEvents().size() + " with settings: " + data.getSettingsEvent() );
            String caseString = EventHelper.getDataForKey(data.getSettingsEvent(), "use_case");

            if (caseString.equals("control")){
                eventAsset = "forms/add_event_normal.xml";
            } else {
                eventAsset = "forms/add_event_pregnancy.xml";
            }


        } else {
            eventAsset = "forms/add_event_pregnancy.xml";
        }

        String form = AssetReader.readText(this, eventAsset);

        frm = new Form2(form);

        // Create a renderer for the form DSL.
        frm.renderer = new PALayoutRenderer();
        // Set the root view on the Form2 renderer.
        frm.renderer.setRootView(root);


        // load all data if we have an event
        if(event != null){
            Log.d(TAG, "FILL FORM WITH DATA BECAUSE WE HAVE AN EVENT");

            // An existing entry makes the delete button visible and connects its clicks to
            // deleteEvent.
            buttonLo.setDisplay(YogaDisplay.FLEX);

            Disposable disp = delete_btn.onClick().subscribe((click) -> {

                deleteEvent();

            });
            // The subscription is kept in disposables with the activity's other subscriptions.
            disposables.add(disp);



            Log.d(TAG, "meta from comment: " + event.comment);

            String dateTs = DateHelper.formatAsTS(event.start);
            // The form shows the entry's own start as its first_day_last_period value.
            frm.set("first_day_last_period", dateTs);

            frm.set("AT", EventHelper.getDataForKey(event, "AT"));

            String cycleDay = EventHelper.getDataForKey(event, "cycle_day");
            // A stored cycle_day of exactly "1" marks a period start, so first_day_period is set
            // back to true.
            if (cycleDay.equals("1")){
                frm.set("first_day_period", "true");
            }

            frm.set("PE", EventHelper.getDataForKey(event, "PE"));
            frm.set("ZS", EventHelper.getDataForKey(event, "ZS"));
            frm.set("GV", EventHelper.getDataForKey(event, "GV"));
            frm.set("OT", EventHelper.getDataForKey(event, "OT"));
            frm.set("MS", EventHelper.getDataForKey(event, "MS"));
            frm.set("AM", EventHelper.getDataForKey(event, "AM"));

            // Applied after every value is set and before renderForm builds the views.
            frm.renderer.applyFields(false, true);

        } // end if event != null


        // this call initializes the form view.
        List<LayoutBox> formLayout = frm.renderer.renderForm(frm, this);
        // Add the form's views to the hierarchy.
        root.appendChild(formLayout);
    }

    /*
     * This is relevant for the YogaLayout lifecycle.
     */

    /**
     * Calculates and applies the layout on the first layout pass.
     */
    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
        // Yoga computes the layout for the given size before apply places the views.
        root.calculateLayout(width, height);
        root.apply();
    }

    /**
     * Recalculates and applies the layout when it changes.
     */
    @Override
    protected void onLayoutChange(int width, int height) {
        super.onLayoutChange(width, height);
        root.calculateLayout(width, height);
        root.apply();
    }



    // retrieve saved form data
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restoring runs after onCreate, so the form already exists and these values replace the
        // prefill taken from the stored entry.
        String stringValues = savedInstanceState.getString("saved_form_data");

        if(stringValues != null){
            FormValues values = FormValues.parse(stringValues);
            // Each restored key and value is cast to String to build the plain map that setAll
            // takes.
            Map<String, String> valuesAsMap = MapUtils.mapEntries(values.toMap(), (k, v) -> new MapUtils.KeyValue((String) k, (String) v));
            frm.setAll(valuesAsMap);
            frm.renderer.applyFields(false, true);
        }
    }

    // save form data to bundle
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Without a logbook id no form was built, and nothing is stored.
        if (frm != null) {
            // Stores the current field values as text, which onRestoreInstanceState parses back
            // with FormValues.parse.
            FormValues values = new FormValues(frm.values());

            outState.putString("saved_form_data", values.toString());
        }
        super.onSaveInstanceState(outState);
    }

}
