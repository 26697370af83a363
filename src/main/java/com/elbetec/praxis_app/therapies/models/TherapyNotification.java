/*
 * Holds one notification sent within a therapy phase: its id, send time, amount and text. It sorts
 * by send time newest first and compares equal by id only.
 */
package com.elbetec.praxis_app.therapies.models;

import java.util.Date;

public class TherapyNotification implements Comparable<TherapyNotification> {
    public String id;
    // Sent date
    public Date date;
    // Amount
    public String amount = "";
    // notification note
    public String note = "";

    @Override
    public int compareTo(TherapyNotification aObj) {
        // The date comparison is negated so ordering is descending. For example, if this
        // notification is later, the comparison gives 1, which becomes -1, so this one sorts
        // first.
        int comp = this.date.compareTo(aObj.date);
        return -comp;
    }

    /**
     * Only ids are compared; two null ids count as equal. hashCode uses the same field.
     */
    @Override
    public boolean equals(Object aObj) {
        if (this == aObj)
            return true;
        if (aObj == null)
            return false;
        if (getClass() != aObj.getClass())
            return false;
        TherapyNotification aN = (TherapyNotification) aObj;
        if (id == null) {
            if (aN.id != null)
                return false;
        } else if (!id.equals(aN.id))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

}
