/*
 * Holds one phase of a therapy: its name, cycle id, start and end dates, and the notifications
 * sent in it. The feed parser fills instances through the public fields, and Therapy gathers the
 * notifications of all phases through getNotifications. Equality and hashing use the cycle and
 * both dates, not the name or the notifications.
 */
package com.elbetec.praxis_app.therapies.models;

import java.util.ArrayList;
import java.util.Date;

public class TherapyPhase {

    public String name;
    public String cycle;
    public Date startDate;
    public Date endDate;
    /**
     * Initialized at declaration so the parser, which uses the no-argument constructor, can add
     * notifications directly.
     */
    public ArrayList<TherapyNotification> notifications = new ArrayList<>();

    /**
     * The notification list is created again here, so every instance starts with its own empty
     * list.
     */
    public TherapyPhase(String name, String cycle, Date startDate, Date endDate) {
        this.name = name;
        this.cycle = cycle;
        this.startDate = startDate;
        this.endDate = endDate;
        this.notifications = new ArrayList<>();
    }

    public TherapyPhase() {
    }

    /**
     * Two phases are equal when cycle, start date and end date all match, with null equal to null.
     * Phases that differ only in name or notifications are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TherapyPhase other = (TherapyPhase) obj;
        if (cycle == null) {
            if (other.cycle != null)
                return false;
        } else if (!cycle.equals(other.cycle))
            return false;
        if (endDate == null) {
            if (other.endDate != null)
                return false;
        } else if (!endDate.equals(other.endDate))
            return false;
        if (startDate == null) {
            if (other.startDate != null)
                return false;
        } else if (!startDate.equals(other.startDate))
            return false;
        return true;
    }

    public String getCycle() {
        return cycle;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy. Therapy copies its elements into its own cached list on
     * its first call.
     */
    public ArrayList<TherapyNotification> getNotifications() {
        return notifications;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Built from the same three fields as equals, so equal phases always hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cycle == null) ? 0 : cycle.hashCode());
        result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
        result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
        return result;
    }
}
