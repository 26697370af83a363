/*
 * Keeps every stored Reminder in memory keyed by its name, flattens their alarms into one list
 * sorted by time, and schedules only the earliest future alarm with the system AlarmManager. The
 * constructor loads reminders through BackupIO and then calls updateList, which renumbers the
 * alarms, sorts them and calls setAlarms. addReminder only changes the map, so a later
 * saveReminders call is what persists the change and reschedules. removeReminder does both steps
 * itself. A shared instance is created when the class loads, so the application context must
 * already be available by then.
 */
package com.elbetec.praxis_app.reminders.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.core.listeners.InternalAlertListener;
import com.elbetec.praxis_app.reminders.models.Reminder;
import com.elbetec.praxis_app.reminders.models.ReminderAlarm;
import com.elbetec.praxis_app.utils.BackupIO;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class ReminderManager {
  /**
   * Built eagerly during class initialisation, which runs the request-code lookup and the BackupIO
   * load below.
   */
  public static final ReminderManager instance = new ReminderManager();
  private static final String TAG = "Reminders";
  /**
   * Keyed by reminder name, so adding a reminder whose name already exists replaces the old one.
   */
  private HashMap<String, Reminder> allReminders = new HashMap<>();
  /**
   * Returned as the live list by getReminderAlarms, so callers see every rebuild done by
   * updateList.
   */
  private ArrayList<ReminderAlarm> entries = new ArrayList<>();
  /**
   * All scheduled alarms use this one request code, so each new PendingIntent replaces the
   * previous one and at most one alarm is pending.
   */
  private int reminderRequestCode = MyApplication.getAppContext().getResources().getInteger(R.integer.integer_internal_alert_listener_request_code);

  public ReminderManager() {
    ArrayList<Reminder> reminders = BackupIO.getEntries(Reminder.class);
    if (reminders != null && reminders.isEmpty() == false) {
      for (Reminder reminder : reminders) {
        this.allReminders.put(reminder.getNameOfReminder(), reminder);
      }
    }
    this.updateList();
  }

  /**
   * Rebuilds the flat alarm list from scratch. Ids follow HashMap iteration order and are assigned
   * before sorting, so an id only holds until the next rebuild.
   */
  private void updateList() {
    this.entries.clear();
    int curId = 0;
    Iterator reminderIterator = allReminders.values().iterator();

    while (reminderIterator.hasNext()) {
      Reminder reminder = (Reminder) reminderIterator.next();
      Iterator alarmIterator = reminder.getAllAlerts().iterator();

      while (alarmIterator.hasNext()) {
        ReminderAlarm alarm = (ReminderAlarm) alarmIterator.next();
        // Overwrites the id passed to the ReminderAlarm constructor, for example 1 from Reminder,
        // with a running number starting at 0.
        alarm.id = curId;
        this.entries.add(alarm);
        curId++;
      }
    }

    // Sorts by each alarm's calendar through compareTo. setAlarms depends on this order to find
    // the next due alarm.
    Collections.sort(this.entries);
    this.setAlarms();
  }

  /**
   * Neither persists nor reschedules. A saveReminders call must follow for the reminder to be
   * saved and its alarm set.
   */
  public void addReminder(Reminder reminder) {
    this.allReminders.put(reminder.getNameOfReminder(), reminder);
  }

  /**
   * Linear search of the current list. Returns null when no alarm has this id, for example after a
   * rebuild renumbered the alarms.
   */
  public ReminderAlarm getEntry(int id) {
    Iterator alarmIterator = this.entries.iterator();

    ReminderAlarm entry;
    do {
      if (!alarmIterator.hasNext()) {
        return null;
      }

      entry = (ReminderAlarm) alarmIterator.next();
    } while (entry.id != id);

    return entry;
  }

  public ArrayList<ReminderAlarm> getReminderAlarms() {
    return this.entries;
  }

  public void removeReminder(String reminderName) {
    if (this.allReminders != null) {
      this.allReminders.remove(reminderName);
    }

    // Runs even when the name was not present, so the list is still saved and rebuilt.
    this.saveReminders();
  }

  public void saveReminders() {
    ArrayList<Reminder> list = new ArrayList<>();
    list.addAll(this.allReminders.values());
    BackupIO.saveEntrys(list, Reminder.class);
    this.updateList();
  }


  public void setAlarms() {
    AlarmManager alarmMgr = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);

    // set an empty alarm to cancel all alarms of the same type as set in this loop
    Log.d(TAG, "cancelling all previous alarms of type");
    Intent emptyIntent = new Intent(MyApplication.getAppContext(), InternalAlertListener.class);
    // Alarm PendingIntents match on component and request code and ignore extras, so this empty
    // intent matches the alarm set below, and cancel removes it.
    PendingIntent emptyAlarmIntent = PendingIntent.getBroadcast(MyApplication.getAppContext(), reminderRequestCode, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    alarmMgr.cancel(emptyAlarmIntent);

    Log.d(TAG, "setting alarm for: " + this.entries.size() + " entries");
    Calendar now = Calendar.getInstance();
    Iterator alarmIterator = this.entries.iterator();
    while (alarmIterator.hasNext()) {
      ReminderAlarm alarm = (ReminderAlarm) alarmIterator.next();
      // set alarm that is next in the future only
      Log.d(TAG, "alarm: " + alarm.getText() + " for " + DateHelper.format(alarm.getCal().getTime(), "dd.MM.yyyy HH:mm:ss"));
      // Because the list is sorted, the first alarm after now is the next one due. For alarms due
      // yesterday, next week and next month, only the next-week alarm is set.
      if (alarm.getCal().after(now)) {
        Log.d(TAG, "is after!");
        Intent myIntent = new Intent(MyApplication.getAppContext(), InternalAlertListener.class);

        // pass information to internal alert listener
        myIntent.putExtra("message", alarm.getFullText());
        // pass information to launch this activity
        myIntent.putExtra("launchClassName", "core.activities.TabActivity");
        myIntent.putExtra("tab_to_open", "services");
        myIntent.putExtra("flags", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent carry the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getAppContext(), reminderRequestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarm.getCal().getTimeInMillis(), pendingIntent);

        // set only one alarm
        break;
      }
    }
  }
}
