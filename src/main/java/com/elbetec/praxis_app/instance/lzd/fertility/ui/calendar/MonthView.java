/*
 * Draws one calendar month as a Monday-first grid of seven square cells per row and turns taps
 * into selected dates. setValues supplies the month, the selection and the fertility data, and
 * derives the first day of the month and its weekday column. It must run before the first draw,
 * because the marking helpers compare dates against that first day. Each onDraw sizes the cells
 * from the view width, paints every day, then layers events, predicted period outlines, today's
 * circle and the selection border. A tap on a day cell stores that date, redraws and pushes the
 * date through subject.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar;

import io.reactivex.rxjava3.subjects.PublishSubject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.logbook.model.Event;

import de.monks.libs.layout.FontManager;
import de.monks.libs.layout.LayoutDimensions;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;

public class MonthView extends View {

    private final String TAG = "zk: mv: ";

    /**
     * Placeholder until calculateMeasurements overwrites it at the start of every draw.
     */
    private int cellSize = 50;
    /**
     * Set only in drawMonth, so before the first draw it is 0 and onTouchEvent rejects every tap
     * index.
     */
    private int daysInMonth = 0;
    /**
     * Grid column of day 1 (0 for Monday up to 6 for Sunday); adding day-of-month minus one to it
     * gives a day's cell index.
     */
    private int firstWeekday = 0;
    public Date currentDay;
    private Date firstDayOfMonth; // first day of month
    public Date selectedDay;

    private final TextPaint day_text_paint = new TextPaint();
    private final TextPaint icon_paint = new TextPaint();
    private final Paint paint = new Paint();
    private final Paint click_paint = new Paint();
    private final Paint circle_paint = new Paint();
    private final Paint period_paint = new Paint();
    private final int white = Color.parseColor("#FFFFFF");
    private final int menstruationColor = Color.parseColor("#FAD07B");

    private final int bgColor = Color.parseColor("#E2EDF6");
    private final int selDateBorderColor = Color.parseColor("#1F639A");
    private final int text_color = Color.parseColor("#212B36");
    private final int event_color = Color.parseColor("#C4DDF1");

    /**
     * Static, so every MonthView shares this one paint and each constructor reconfigures it.
     */
    private static final TextPaint large_text_paint = new TextPaint();


    /**
     * When null, drawMonth skips events and predicted periods and paints only the plain days,
     * today and the selection.
     */
    public com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData data;

    // bus
    public PublishSubject<Date> subject = PublishSubject.create();


    public MonthView(Context context, Date monthDate) {
        super(context);

        setBackgroundColor(bgColor);

        this.currentDay = monthDate;

        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);


        // fonts
        large_text_paint.setTypeface(FontManager.getInstance().getTypeface("Roboto-Medium"));
        large_text_paint.setAntiAlias(true);
        large_text_paint.setTextSize(LayoutDimensions.dpToPx(19));
        large_text_paint.setColor(text_color);
        large_text_paint.setTextAlign(Paint.Align.RIGHT);

        day_text_paint.setTypeface(FontManager.getInstance().getTypeface("Roboto-Regular"));
        day_text_paint.setAntiAlias(true);
        day_text_paint.setTextSize(LayoutDimensions.dpToPx(16));
        day_text_paint.setColor(text_color);
        // Right alignment makes the x given to drawText the right edge of the number, so one- and
        // two-digit days line up.
        day_text_paint.setTextAlign(Paint.Align.RIGHT);

        icon_paint.setTypeface(FontManager.getInstance().getTypeface("cameraicons"));
        icon_paint.setAntiAlias(true);
        icon_paint.setTextSize(LayoutDimensions.dpToPx(16));
        icon_paint.setColor(text_color);
        // Left-aligned, so an event glyph starts 5dp in from the cell's left edge.
        icon_paint.setTextAlign(Paint.Align.LEFT);

        // selected day
        click_paint.setColor(selDateBorderColor);
        click_paint.setStrokeWidth(LayoutDimensions.dpToPx(1));
        click_paint.setStyle(Paint.Style.STROKE);
        click_paint.setAntiAlias(true);
        click_paint.setDither(true);

        // current day
        circle_paint.setColor(text_color);
        circle_paint.setStrokeWidth(LayoutDimensions.dpToPx(1));
        circle_paint.setStyle(Paint.Style.STROKE);
        circle_paint.setAntiAlias(true);
        circle_paint.setDither(true);

        // predicted periods
        period_paint.setColor(menstruationColor);
        period_paint.setStrokeWidth(LayoutDimensions.dpToPx(4));
        period_paint.setStyle(Paint.Style.STROKE);
        period_paint.setAntiAlias(true);
        period_paint.setDither(true);
    }

    /**
     * Integer division happens before Math.round, so the result is truncated; a width of 1086
     * gives (1080 / 7) = 154, and seven cells plus six 1px gaps span 1084px.
     */
    private void calculateMeasurements() {
        // seven columns with a 1px gap between neighbouring cells
        this.cellSize = (int) Math.round((double) ((this.getWidth() - 6) / 7));
    }

    private void drawMonth(Canvas canvas, int firstWeekday) {

        daysInMonth = DateUtils.getDaysInMonth(currentDay, TimeZone.getDefault());
        DateUtils.format(currentDay, "MMMM yyyy", Locale.GERMANY, TimeZone.getDefault());

        //draw days
        for (int i = 0; i < daysInMonth; ++i) {
            // Cell index counted from the top-left cell; with firstWeekday 2, day 8 (i = 7) lands
            // at index 9, row 1, column 2.
            final int j = firstWeekday + i;
            final int x = getX(j);
            final int y = getY(j);
            Rect dayRect = new Rect(x, y, x + this.cellSize, y + this.cellSize);

            paint.setColor(white);
            canvas.drawRect(dayRect, paint);

            final String day = String.valueOf(i + 1);
            // The number's right edge sits 10dp inside the cell's right side, with its baseline
            // 20dp below the top.
            canvas.drawText(day, x + (this.cellSize - LayoutDimensions.dpToPx(10)), y + LayoutDimensions.dpToPx(20), day_text_paint);
        }

        // mark events
        if (data != null) {
            // Events are painted after the white day cells so their fills replace them; period
            // outlines, today and the selection follow on top.
            for (final Event event : data.getAllEvents()) {
                markEvent(canvas, event);
            }
            // mark predicted periods
            for (final Date date : data.getDaysOfNextPeriod()) {

                // no predicted period where events are documented
                if (data.getCalendarEntryEvent(date) == null) {
                    markPeriod(canvas, date);
                }
            }
        }

        // mark today
        markToday(canvas);

        // Drawn last so the selection border stays visible over any fill or period outline.
        if (this.selectedDay != null) {
            markSelected(canvas, this.selectedDay);
        }
    }

    /**
     * Get x-value of date.
     */
    private int getX(final int j) {
        // With cellSize 154 the pitch is 155, so index 9 gives x = 2 * 155 = 310.
        return j % 7 * (this.cellSize + 1);
    }

    /**
     * Get y-value of date.
     */
    private int getY(final int j) {
        return j / 7 * (this.cellSize + 1);
    }


    private void markEvent(Canvas canvas, final Event event) {

        // only events within the shown month
        if (event.start.after(firstDayOfMonth) && event.start.before(DateUtils.addMonths(firstDayOfMonth, 1, TimeZone.getDefault()))
                || event.start.equals(firstDayOfMonth)) {
            // The range test reads as (after first day and before first day of next month) or
            // equal to first day, so events in other months draw nothing.
            int circleColor = event_color;
            String itemSign = "";
            final String PE = EventHelper.getDataForKey(event, "PE");
            // The "PE" value picks the menstruation color and a glyph from the icon font; any
            // other value keeps event_color and an empty sign.
            if (PE.equals("little")) {
                circleColor = menstruationColor;
                itemSign = "\ue855";

            }
            else if (PE.equals("much")) {
                circleColor = menstruationColor;
                itemSign = "\ue854";
            }

            // Same index rule as drawMonth, so the event fill covers exactly that day's cell.
            final int j = this.firstWeekday + DateUtils.getField(event.start, Calendar.DAY_OF_MONTH, TimeZone.getDefault()) - 1;
            paint.setColor(circleColor);

            canvas.drawRect(new Rect(getX(j), getY(j), getX(j) + cellSize, getY(j) + cellSize), paint);


            // The fill hides the number drawn earlier, so it is drawn again at the same spot.
            canvas.drawText(String.valueOf(DateUtils.getField(event.start, Calendar.DAY_OF_MONTH, TimeZone.getDefault())), getX(j) + (cellSize - LayoutDimensions.dpToPx(10)), getY(j) + LayoutDimensions.dpToPx(20), day_text_paint);

            // draw sign of the item on top of it
            canvas.drawText(itemSign, getX(j) + LayoutDimensions.dpToPx(5), getY(j) + (cellSize - LayoutDimensions.dpToPx(10)), icon_paint);
        }
    }


    private void markPeriod(Canvas canvas, final Date date) {

        Date end_date = DateUtils.addMonths(firstDayOfMonth, 1, TimeZone.getDefault());

        // only days within the shown month
        if ((date.after(firstDayOfMonth) && date.before(end_date)) || date.equals(firstDayOfMonth)) {
            int j = this.firstWeekday + DateUtils.getField(date, Calendar.DAY_OF_MONTH, TimeZone.getDefault()) - 1;

            // period_paint is a 4dp stroke, so predicted days get a colored outline rather than a
            // fill.
            canvas.drawRect(new Rect(getX(j), getY(j), getX(j) + cellSize, getY(j) + cellSize), period_paint);

        }
    }


    private void markSelected(Canvas canvas, final Date date) {
        // only days within the shown month
        if ((date.after(firstDayOfMonth) && date.before(DateUtils.addMonths(firstDayOfMonth, 1, TimeZone.getDefault())))
                || date.equals(firstDayOfMonth)) {
            int j = this.firstWeekday + DateUtils.getField(date, Calendar.DAY_OF_MONTH, TimeZone.getDefault()) - 1;
            canvas.drawRect(new Rect(getX(j), getY(j), getX(j) + cellSize, getY(j) + cellSize), click_paint);
        }
    }

    private void markToday(Canvas canvas) {
        //get current day
        Date now = new Date();

        if ((now.after(firstDayOfMonth) && now.before(DateUtils.addMonths(firstDayOfMonth, 1, TimeZone.getDefault())))
                || now.equals(firstDayOfMonth)) {
            TimeZone timeZone = TimeZone.getDefault();
            int cur = firstWeekday +
                    DateUtils.getField(new Date(), Calendar.DAY_OF_MONTH, timeZone) - 1;
            // The circle is centered 19dp left of the cell's right edge and 14dp down with an 11dp
            // radius, spanning 30dp to 8dp from the right edge around the right-aligned number.
            canvas.drawCircle(getX(cur) + (cellSize - LayoutDimensions.dpToPx(19)), getY(cur) + LayoutDimensions.dpToPx(14), LayoutDimensions.dpToPx(11), circle_paint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        calculateMeasurements();

        drawMonth(canvas, firstWeekday);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, ACTION_DOWN included, keeps the following ACTION_UP
        // coming to this view.
        boolean result = true;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lets any attached click listener and accessibility services see the tap.
            performClick();
            float y = event.getY();
            float x = event.getX();
            int row = (int) Math.floor(y / (this.cellSize + 1));
            int column = (int) Math.floor(x / (this.cellSize + 1));
            // With cellSize 154 and firstWeekday 2, a tap at x 400, y 200 gives row 1, column 2
            // and index 7, the eighth day.
            final int index = row * 7 + column - this.firstWeekday;
            if (index >= 0 && index < daysInMonth) {
                Date date = DateUtils.addDaysUtc(firstDayOfMonth, index);

                // One second before the next month begins, so the range ends on the last day of
                // the shown month.
                Date lastDay = DateUtils.addSeconds(DateUtils.addMonths(firstDayOfMonth, 1, TimeZone.getDefault()), -1L);

                if (DateUtils.isInRange(date, firstDayOfMonth, lastDay, true)) {

                    this.selectedDay = date;

                    // Redraw is requested before subscribers receive the new selection.
                    invalidate();
                    //bus
                    subject.onNext(selectedDay);
                }
            }
        }
        return result;
    }

    public void setValues(
            final Date currentDay,
            final Date selectedDay,
            final com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData data
    ) {
        this.data = data;

        this.currentDay = currentDay;
        this.selectedDay = selectedDay;

        final TimeZone timeZone = TimeZone.getDefault();

        // Midnight of day 1 in the default time zone; a month starting on Wednesday (DAY_OF_WEEK
        // 4) gets firstWeekday (4 + 5) % 7 = 2.
        Date firstDayOfMonth = DateUtils.startOfDay(DateUtils.setField(this.currentDay, Calendar.DAY_OF_MONTH, 1, timeZone), timeZone);
        // Calendar.DAY_OF_WEEK counts from SUNDAY = 1; the grid starts on Monday like the weekday
        // bar, so Monday gives 0 and Sunday 6. A month starting on Monday has no leading blank cells.
        final int firstWeekday = (DateUtils.getField(firstDayOfMonth, Calendar.DAY_OF_WEEK, timeZone) + 5) % 7;

        // Both values are stored together so drawing and touch mapping use the same month start.
        this.firstDayOfMonth = firstDayOfMonth;
        this.firstWeekday = firstWeekday;
    }
}
