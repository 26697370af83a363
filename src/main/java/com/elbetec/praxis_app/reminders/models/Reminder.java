/*
 * Named reminder that derives at most one alarm from a start date plus a number of months read
 * from string resources. Removing "_name" from the reminder name gives the prefix for three
 * resource keys: the title, the text and the month count. An alarm is created only when the
 * computed date is not yet past. Removing the last alarm drops the whole reminder from
 * ReminderManager.
 */
package com.elbetec.praxis_app.reminders.models;

import common.ServiceLocator;
import common.StringResources;

import com.elbetec.praxis_app.reminders.managers.ReminderManager;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.FirebaseService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Reminder implements Serializable
{
	private static final long serialVersionUID = -3250538762508231807L;
	private static final String TAG = "Reminders";

  protected final Calendar start;
  protected String reminderName = "";

  protected final ArrayList<ReminderAlarm> alertReminders = new ArrayList<>();

  public Reminder(String value, Calendar start) {
    this.start = start;
    this.reminderName = value;
    this.initReminders(start);
  }

  public ArrayList<ReminderAlarm> getAllAlerts() {
    return this.alertReminders;
  }

  public String getNameOfReminder() {
    return this.reminderName;
  }

  protected void initReminders(Calendar start) {
    try {
      // For a name "x_name", the keys are "x_reminder", "x_reminder_text" and "x_months".
      String textForReminder = StringResources.getString(this.reminderName.replace("_name", "") + "_reminder");
      String textForReminderText = StringResources.getString(this.reminderName.replace("_name", "") + "_reminder_text");
      int numMonthsInNumber = Integer.parseInt(StringResources.getString(this.reminderName.replace("_name", "") + "_months"));
      // Cloned so that adding months does not move the stored start date.
      Calendar cal = (Calendar)start.clone();
      cal.add(Calendar.MONTH, numMonthsInNumber);
      Date date = new Date();
      // A due date already in the past creates no alarm, so the alert list stays empty.
      if (date.getTime() <= cal.getTime().getTime()) {
        // The "#1#" placeholder in the text becomes the due date with its weekday.
        String finalTextForText = textForReminderText.replace("#1#", DateHelper.format(cal.getTime(), "EEEE, dd.MM.yyyy"));
        this.alertReminders.add(new ReminderAlarm(cal, this, textForReminder, finalTextForText, 1));
      }

    } catch (final Exception e) {
      ServiceLocator.getInstance().get(FirebaseService.class).logEvent("Reminder: can not calculate new date", "error", e.getMessage());
    }
  }

  public void removeEntry(ReminderAlarm entry) {
    this.alertReminders.remove(entry);
    if (this.alertReminders.size() == 0) {
      ReminderManager rm = ReminderManager.instance;
      // removeReminder already saves and rebuilds the alarm list, and the next line does this once
      // more.
      rm.removeReminder(this.reminderName);
      rm.saveReminders();
    }
  }
}
