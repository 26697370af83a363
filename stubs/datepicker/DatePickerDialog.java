/*
 * Stand-in for the date-and-time picker library's dialog (outside code that can't be had here), as DateTimeControl
 * calls it: the Builder keeps its settings and shows them through Android's own pickers, the date picker and then,
 * where hours or minutes are displayed, the time picker (24 h unless am/pm is displayed). The pickers open on the
 * date that the display listener sets, the date picker bears the title, the main colour is their buttons' text
 * colour, and the picked date and time go to the listener.
 */
package datepicker;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog {
    public interface DisplayListener {
        void onDisplayed(DatePickerDialog picker);
    }

    public interface Listener {
        void onDateSelected(Date date);
    }

    private final Calendar calendar = Calendar.getInstance();

    /** The date the pickers open on. */
    public void setDefaultDate(Date date) {
        calendar.setTime(date);
    }

    public static class Builder {
        private final Context context;
        private boolean hours, minutes, amPm;
        private int mainColor;
        private String title;
        private DisplayListener displayListener;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        // Android's date picker always shows year, month and day.
        public Builder displayYears(boolean display) { return this; }

        public Builder displayMonth(boolean display) { return this; }

        public Builder displayDays(boolean display) { return this; }

        public Builder displayDaysOfMonth(boolean display) { return this; }

        public Builder displayHours(boolean display) { hours = display; return this; }

        public Builder displayMinutes(boolean display) { minutes = display; return this; }

        public Builder displayAmPm(boolean display) { amPm = display; return this; }

        public Builder mainColor(int color) { mainColor = color; return this; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder displayListener(DisplayListener displayListener) { this.displayListener = displayListener; return this; }

        public Builder listener(Listener listener) { this.listener = listener; return this; }

        public void display() {
            DatePickerDialog picker = new DatePickerDialog();
            if (displayListener != null) displayListener.onDisplayed(picker);
            Calendar cal = picker.calendar;
            android.app.DatePickerDialog dateDialog = new android.app.DatePickerDialog(context, (dateView, year, month, day) -> {
                cal.set(year, month, day);
                if (hours || minutes) {
                    show(new TimePickerDialog(context, (timeView, hour, minute) -> {
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        listener.onDateSelected(cal.getTime());
                    }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), !amPm));
                } else {
                    listener.onDateSelected(cal.getTime());
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dateDialog.setTitle(title);
            show(dateDialog);
        }

        private void show(AlertDialog dialog) {
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mainColor);
        }
    }
}
