/*
 * Draws a temperature chart over a day grid from the events list. It draws a header of
 * day-of-month labels, shaded columns for days whose "PE" entry is "little" or "much", grid lines,
 * and a line-and-dot plot of each event's positive rvalue. Every column is found by rounding the
 * time from the first event's start to whole days, so that first event marks day zero. Lines join
 * only points that follow one another in list order on adjacent days. The public events and
 * cycleLength fields are read on each draw, and events must be assigned before the view is drawn.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutFonts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TemperatureGraphView extends View {
    private static final String TAG = "TemperatureGraphView";
    /**
     * Shared by grid lines, temperature lines and circles; color, width and style persist between
     * uses, so each group sets them before drawing.
     */
    private final Paint paint = new Paint();
    private final TextPaint tpaint = new TextPaint();

    /**
     * Iterated without a null check by onDraw and both helpers; its first element fixes day zero.
     */
    public List<Event> events;

    private int gridSize;
    private final int numRows = ChartView.TEMP_ROWS;
    public int cycleLength = ChartView.CYCLE_LENGTH_NORM;

    public TemperatureGraphView(Context context) {
        super(context);
        this.tpaint.setTypeface(LayoutFonts.getInstance().getTypeface("Roboto-Medium"));
        this.tpaint.setAntiAlias(true);
        this.tpaint.setTextSize(LayoutDimensions.dpToPx(10));
        this.tpaint.setColor(Color.parseColor("#485465"));
        this.tpaint.setTextAlign(Paint.Align.LEFT);
        setLayerType(View.LAYER_TYPE_NONE, this.paint);
    }

    /**
     * Collects the start of each event whose "PE" entry is "little" or "much"; two such events on
     * one day shade the same column twice.
     */
    private ArrayList<Date> getBleedingDays () {
        ArrayList<Date> bleedingDays = new ArrayList<Date>();
        for ( Event e : events ) {
            String val = EventHelper.getDataForKey(e, "PE");
            if ( val.equals("little") || val.equals("much" ) ) {
                bleedingDays.add(e.start);
            }
        }
        return bleedingDays;
    }

    /**
     * Insertion order follows events; a repeated start keeps its first position but takes the
     * later value, and a non-positive rvalue is left out.
     */
    private LinkedHashMap<Date, Float> getDateTemperaturePoints()  {
        LinkedHashMap<Date, Float> datePoints = new LinkedHashMap<Date, Float>();
        for ( Event e : events ) {
            Date d = e.start;
            if ( e.rvalue > 0 ) {
                datePoints.put(d, e.rvalue.floatValue());
            }
        }
        return datePoints;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);

        // Get the width and the height
        int mcanvasWidth = getWidth();
        int mcanvasHeight = getHeight();

        // Recomputed on every draw, so each cell is gridSize pixels square.
        gridSize =LayoutDimensions.dpToPx(ChartView.GRID_SIZE);


        LinkedHashMap<Date, Float> datePoints = getDateTemperaturePoints();
        // the dates of the temperature points to show
        ArrayList<Date> xDates = new ArrayList<Date>();
        for (Date i : datePoints.keySet()) {
            xDates.add(i);
        }

        // With no events, day zero falls back to the current moment and both helpers return empty
        // collections.
        Date startDate = new Date();
        if ( events.size() > 0 ) { startDate = events.get(0).start; }

        Calendar c = Calendar.getInstance();

        // write date labels
        for ( int i = 0; i < cycleLength; i++ ) {
            Date currDate = DateHelper.addDays(startDate, i);
            c.setTime(currDate);

            // Day of month, so labels wrap at month end, for example 30, 31, 1.
            String currDateText = c.get(Calendar.DATE) + "";
            // Centers the label in its cell: with gridSize 60 and a text width of 20 the padding
            // is 20.
            float xPadding = (gridSize - tpaint.measureText(currDateText)) / 2;

            // Labels occupy the top row; shading and vertical lines start one gridSize lower.
            canvas.drawText(currDateText, xPadding + gridSize * i, LayoutDimensions.dpToPx(12), tpaint);
        }

        // draw bleeding days
        List<Date> bleedingDays = this.getBleedingDays();

        int bleedBackgroundcolor = Color.parseColor("#FAD07B");
        Paint paintbledingY = new Paint();
        paintbledingY.setColor(bleedBackgroundcolor);
        for (Date d : bleedingDays ) {
            // Rounds to whole days: a date 47 hours after start gives 169200 / 86400 ≈ 1.96, which
            // lands in column 2.
            int daysSinceStart = Math.round((float) DateHelper.getDateDiff(startDate, d, TimeUnit.SECONDS) / 86400);
            canvas.drawRect(daysSinceStart * gridSize, gridSize, daysSinceStart * gridSize + gridSize, mcanvasHeight, paintbledingY);
        }

        paint.setStrokeWidth(LayoutDimensions.getLineWidth());
        // draw vertical lines
        paint.setColor(Color.LTGRAY);
        // The inclusive bound gives cycleLength + 1 lines enclosing cycleLength columns.
        for(int i = 0; i <= cycleLength; i++){
            canvas.drawLine(i*gridSize, gridSize, i*gridSize, mcanvasHeight, paint);
        }

        // Draw the horizontal lines
        for(int i = 1; i <= numRows; i++){
            canvas.drawLine(0,i*gridSize,mcanvasWidth,i*gridSize, paint);
        }


        // draw connecting lines
        int templineColor = Color.parseColor("#454545");
        paint.setAntiAlias(true);
        paint.setColor(templineColor);
        paint.setStrokeWidth(LayoutDimensions.getLineWidth()*4);
        LinkedHashMap<Integer, Integer> tempXYPoints = new LinkedHashMap<Integer, Integer>();
        Integer lastX = null;
        Integer lastY = null;
        for(Date i : xDates){
            float currTemp = datePoints.get(i);

            int daysSinceStart = Math.round((float) DateHelper.getDateDiff(startDate, i, TimeUnit.SECONDS) / 86400);
            Log.d(TAG, i.toString() + ", dayDiff: " + daysSinceStart);

            int x = gridSize / 2 + daysSinceStart * gridSize;
            // Each 0.2 of rvalue above MIN_TEMP lifts a point one row, measured from one gridSize
            // above the bottom edge; currTemp = MIN_TEMP + 0.4 gives y = height − 3 × gridSize.
            int y = (int) (mcanvasHeight - gridSize - (( currTemp - ChartView.MIN_TEMP)*5)*gridSize);

            // only draw line if x distance is 1 grid size,
            // do not connect if there are several days missing in between
            if ( lastX != null && lastY != null ) {
                // Joins only when this point sits exactly one column right of the previous one in
                // list order; a missing day or a step backwards leaves a gap.
                if (x - lastX == 1 * gridSize) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
            }

            lastX = x;
            lastY = y;

            // Keyed by x, so two points in the same column keep only the later y.
            tempXYPoints.put(lastX, lastY);
        }

        // draw data points
        paint.setStrokeWidth(LayoutDimensions.dpToPx(1));
        // Circles come after all lines so the white fill hides line ends under each point, then
        // the outline is stroked on top.
        for (Map.Entry<Integer, Integer> d : tempXYPoints.entrySet()){
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(d.getKey(), d.getValue(), LayoutDimensions.dpToPx(4), paint);

            paint.setColor(templineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(d.getKey(), d.getValue(), LayoutDimensions.dpToPx(4), paint);

        }

    }

}
