/*
 * Draws a symbol table on the same day grid: a header row numbering days 1 to cycleLength, then
 * one row per key of each event's JSON comment. Events are grouped by calendar day through
 * DateHelper.clearTime and their comments parsed into JSONObjects. Each day's column comes from
 * its whole-day distance to the first event's cleared date. "ZS", "OT" and "MS" values become
 * short text labels, and "PE", "GV" and "AM" values become glyphs of the "cameraicons" typeface,
 * each centered in a fixed row. A missing key or an unlisted value yields an empty string, which
 * leaves that cell blank.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutFonts;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueTableView extends  View {
    final static String TAG = "ValueTableView";
    private Paint paint = new Paint();
    private TextPaint tpaint = new TextPaint();
    /**
     * Tint for the "PE" glyphs; the same color value shades bleeding columns in
     * TemperatureGraphView.
     */
    private int menstruationBgColor = Color.parseColor("#FAD07B");
    private final int numRows = ChartView.SYMBOL_ROWS;
    int gridSize;
    public int cycleLength = ChartView.CYCLE_LENGTH_NORM;

    /**
     * Must be assigned before the view is drawn; it is iterated without a null check, and its
     * first element fixes day zero.
     */
    public List<Event> events;

    public ValueTableView(Context context) {
        super(context);
        tpaint.setAntiAlias(true);
        tpaint.setTextAlign(Paint.Align.LEFT);
        setLayerType(View.LAYER_TYPE_NONE, paint);
    }

    /**
     * Several events on one day share a key, so the later comment replaces the earlier one while
     * the key keeps its first position. A null comment is skipped, and a comment that fails to
     * parse is printed as a stack trace and skipped.
     */
    private LinkedHashMap<Date, JSONObject> getValuesForSymbols() {

        LinkedHashMap<Date, JSONObject> valuePoints = new LinkedHashMap<Date, JSONObject>();

        for ( Event e : events ) {
            Date d = DateHelper.clearTime(e.start);
            if (e.comment != null) {
                try {
                    valuePoints.put(d, new JSONObject(e.comment));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return valuePoints;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);

        // Get the width and the height
        int mcanvasWidth = getWidth();
        int mcanvasHeight = getHeight();

        gridSize = LayoutDimensions.dpToPx(ChartView.GRID_SIZE);

        // Set here and again for every day, because the glyph sections further down leave another
        // typeface, size and color on tpaint.
        tpaint.setTypeface(LayoutFonts.getInstance().getTypeface("Roboto-Medium"));
        tpaint.setTextSize(LayoutDimensions.dpToPx(10));
        tpaint.setColor(Color.parseColor("#485465"));

        // write day labels
        for ( int i = 0; i < cycleLength; i++ ) {
            // Cycle day numbers counted from 1, unlike the calendar dates in TemperatureGraphView.
            String currDateText = (i+1) + "";
            float xPadding = (gridSize - tpaint.measureText(currDateText)) / 2;
            canvas.drawText(currDateText, xPadding + gridSize * i, LayoutDimensions.dpToPx(14), tpaint);
        }

        paint.setStrokeWidth(LayoutDimensions.getLineWidth());
        // draw vertical lines
        paint.setColor(Color.LTGRAY);
        for(int i = 0; i <= cycleLength; i++){
            // Unlike the temperature chart, vertical lines also cross the header row.
            canvas.drawLine(i*gridSize, 0, i*gridSize, mcanvasHeight, paint);
        }

        // Draw the horizontal lines
        for(int i = 0; i <= numRows; i++){
            // The loop runs from 0 to numRows inclusive, giving numRows + 1 lines.
            canvas.drawLine(0,i*gridSize,mcanvasWidth,i*gridSize, paint);
        }


        LinkedHashMap<Date, JSONObject> datePoints = getValuesForSymbols();

        Date startDate = new Date();
        // With no events, startDate is the current moment and datePoints is empty, so the loop
        // below draws nothing.
        if (events.size() > 0) { startDate = DateHelper.clearTime(events.get(0).start); }

        for (Date i : datePoints.keySet()) {

            JSONObject jsonValues = datePoints.get(i);
            // Counts from the first event's cleared date, like the keys; rounding absorbs a daylight
            // saving hour.
            int daysSinceStart = Math.round((float) DateHelper.getDateDiff(startDate, i, TimeUnit.SECONDS) / 86400);

            // Left edge of the day's column; each symbol adds its own centering padding.
            int xPosition = gridSize * daysSinceStart;

            // Resets the text style left by the previous day's "AM" glyph (icon typeface, 18dp,
            // blue), which ZS, OT and MS labels would otherwise use.
            tpaint.setTypeface(LayoutFonts.getInstance().getTypeface("Roboto-Medium"));
            tpaint.setTextSize(LayoutDimensions.dpToPx(10));
            tpaint.setColor(Color.parseColor("#485465"));

            // draw ZS symbol
            String currValue = "";
            // If "ZS" is missing, the empty catch leaves currValue as "", which falls through to
            // the blank default.
            try {
                currValue = jsonValues.getString("ZS");
            } catch (JSONException e) {

            }
            String currLabel;
            switch (currValue) {
                case "s_plus" : currLabel = "S+"; break;
                case "s" : currLabel = "S"; break;
                case "dry" : currLabel = "t"; break;
                case "wet" : currLabel = "f"; break;
                case "best" : currLabel = "S+H"; break;
                case "nothing" : currLabel = "\u2205"; break;
                default:  currLabel = ""; break;
            }

            // An empty label measures 0, so the padding is gridSize / 2 and nothing visible is
            // drawn.
            float xSPadding = (gridSize - tpaint.measureText(currLabel)) / 2;
            // Every row uses a 14dp baseline plus k grid rows; "ZS" is row 2.
            canvas.drawText(currLabel, xPosition + xSPadding, LayoutDimensions.dpToPx(14) + gridSize * 2, tpaint);


            // draw OT symbol
            String currOT;
            try {
                currOT = jsonValues.getString("OT");
            } catch (JSONException e) {
                currOT = "";
            }
            String outputSymbol;
            // Any other value, including a missing key, leaves row 4 blank.
            if ( currOT.equals("positive") ) {
                outputSymbol = "+";
            }
            else if ( currOT.equals("negative") ) {
                outputSymbol = "\u2014";
            }
            else {
                outputSymbol = "";
            }
            float xOutputPadding = (gridSize - tpaint.measureText(outputSymbol)) / 2;
            canvas.drawText(outputSymbol, xPosition + xOutputPadding, LayoutDimensions.dpToPx(14) + gridSize * 4, tpaint);

            // draw MS symbol
            String currMS;
            try {
                currMS = jsonValues.getString("MS");
            } catch (JSONException e) {
                currMS = "";
            }
            String zlOutputSymbol;
            // Only "one", "two" and "three" produce a digit, drawn in row 6.
            switch ( currMS ) {
                case 	    "one" : zlOutputSymbol = "1"; break;
                case 	    "two" : zlOutputSymbol = "2"; break;
                case 	  "three" : zlOutputSymbol = "3"; break;
                default : zlOutputSymbol = "";
            }

            float xOutputZLPadding = (gridSize - tpaint.measureText(zlOutputSymbol)) / 2;
            canvas.drawText(zlOutputSymbol, xPosition + xOutputZLPadding, LayoutDimensions.dpToPx(14) + gridSize * 6, tpaint);

            // draw PE symbol
            String drawPESymbol;
            String currPE;
            try {
                currPE = jsonValues.getString("PE");
            } catch (JSONException e) {
                currPE = "";
            }
            // The "PE" glyph goes in row 1, directly under the day numbers.
            if ( currPE.equals("little") ) {
                drawPESymbol = "\ue855";
            }
            else if ( currPE.equals("much") ) {
                drawPESymbol = "\ue854";
            }
            else {
                drawPESymbol = "";
            }

            // The icon typeface stays on tpaint for the "GV" and "AM" glyphs below, which change
            // only color and size.
            tpaint.setTypeface(LayoutFonts.getInstance().getTypeface("cameraicons"));
            tpaint.setTextSize(LayoutDimensions.dpToPx(12));
            tpaint.setColor(menstruationBgColor);
            float xPESPadding = (gridSize - tpaint.measureText(drawPESymbol)) / 2;
            canvas.drawText(drawPESymbol, xPosition + xPESPadding, LayoutDimensions.dpToPx(14) + gridSize, tpaint);


            // draw GV symbol
            String currGV;
            try {
                currGV = jsonValues.getString("GV");
            } catch (JSONException e) {
                currGV = "";
            }
            String drawGVSymbol;
            // Only the exact string "true" shows the glyph, in row 3.
            if ( currGV.equals("true") ) {
                drawGVSymbol = "\ue856";
            }
            else {
                drawGVSymbol = "";
            }

            tpaint.setColor(Color.parseColor("#B45387"));
            float xGVSPadding = (gridSize - tpaint.measureText(drawGVSymbol)) / 2;
            canvas.drawText(drawGVSymbol, xPosition + xGVSPadding, LayoutDimensions.dpToPx(14) + gridSize * 3, tpaint);

            // draw AM symbol
            String currAM;
            try {
                currAM = jsonValues.getString("AM");
            } catch (JSONException e) {
                currAM = "";
            }
            String drawAMSymbol;
            // Any non-empty "AM" value shows the same glyph in row 5; the value itself is not
            // rendered.
            if ( currAM.isEmpty() ) {
                drawAMSymbol = "";
            }
            else {
                drawAMSymbol = "\ue81d";
            }

            tpaint.setColor(Color.parseColor("#5594C7"));
            // The larger glyph uses 18dp text and a 16dp baseline offset instead of 14dp.
            tpaint.setTextSize(LayoutDimensions.dpToPx(18));
            float xAMSPadding = (gridSize - tpaint.measureText(drawAMSymbol)) / 2;
            canvas.drawText(drawAMSymbol, xPosition + xAMSPadding, LayoutDimensions.dpToPx(16) + gridSize * 5, tpaint);


        }

    }

}
