/*
 * Turns one TherapyNotification into a TherapyMessageCell row that shows its formatted date and
 * its amount text.
 */
package com.elbetec.praxis_app.therapies;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.models.TherapyNotification;
import com.elbetec.praxis_app.therapies.views.TherapyMessageCell;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.TimeZone;

public class TherapyNotificationListInfo extends ListInfo {
    /**
     * Public so that the notification list screen can read notification.id when this row is
     * tapped.
     */
    public TherapyNotification notification;

    public TherapyNotificationListInfo (TherapyNotification notification) {
        this.notification = notification;
        this.type = getClass().getName();
    }

    @Override
    public View createView (ViewGroup container) {
        return new TherapyMessageCell(container.getContext());
    }

    @Override
    public void setupView (View view) {
        if (view instanceof TherapyMessageCell) {
            // The pattern dd.MM.yyyy HH:mm gives a two-digit day and month, a four-digit year and
            // 24-hour time, rendered in the device's default time zone when the row is bound.
            String dateString = DateHelper.format(this.notification.date, "dd.MM.yyyy HH:mm", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
            ((TherapyMessageCell) view).setTexts(dateString, this.notification.amount);
        }
    }
}
