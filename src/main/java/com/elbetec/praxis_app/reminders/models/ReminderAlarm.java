/*
 * One due time of a Reminder, with a short title and a full message. Alarms compare by calendar,
 * which ReminderManager uses to sort them. The public id is renumbered by the manager on every
 * rebuild.
 */
package com.elbetec.praxis_app.reminders.models;

import java.io.Serializable;
import java.util.Calendar;

public class ReminderAlarm implements Serializable, Comparable<ReminderAlarm>
{
	private static final long serialVersionUID = 5413246544009066317L;
  public int id;
  private final Calendar cal;
  private final Reminder parent;
  private final String text;
  private final String fullText;

  public int compareTo(ReminderAlarm entry) {
    return this.cal.compareTo(entry.getCal());
  }

  public ReminderAlarm(Calendar cal, Reminder parent, String text, String fullText, int id) {
	  this.cal = cal;
	  this.parent = parent;
	  this.text = text;
	  this.fullText = fullText;
	  this.id = id;
  }

  public Calendar getCal() {
    return this.cal;
  }

  public String getFullText() {
    return this.fullText;
  }

  public Reminder getParent() {
    return this.parent;
  }

  public String getText() {
    // A title ending in "fällig am:" is returned with that ending replaced by "fällig."; other
    // titles are returned unchanged.
    return !this.text.endsWith("fällig am:") ? this.text : this.text.replace("fällig am:", "fällig.");
  }
}
