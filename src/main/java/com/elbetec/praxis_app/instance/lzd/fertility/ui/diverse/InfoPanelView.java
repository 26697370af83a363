/*
 * Builds a white sheet pinned to the bottom of its parent that shows details for one selected day
 * and lets the user dismiss it or ask for a new entry. The constructor builds the view tree once:
 * a grab handle, a content box with title, next-period and event labels, and a plus button pinned
 * to the top right. setInfoPanel then refills those same views from an InfoPanelObject, so a label
 * keeps its earlier text and visibility whenever a branch leaves it alone. A downward swipe or a
 * handle click calls hide(); a plus tap on today or an earlier day emits true through subject.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaPositionType;
import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.CaptionButton;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutButton;
import de.monks.libs.layout.LayoutDimensions;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class InfoPanelView extends LayoutBox {

    private static final String TAG = "lzd: infoPanel:";

    private final LabelView labelTitle;
    /**
     * Multi-line summary of the day's calendar entry, shown only when setInfoPanel finds one.
     */
    public LabelView eventLbl;
    private final LabelView period_infoLbl;
    public LayoutBox content;
    private String lblText;
    /**
     * Emits true for each plus tap on today or an earlier day; as a PublishSubject it reaches only
     * observers that subscribed before the tap.
     */
    public PublishSubject<Boolean> subject = PublishSubject.create();

    private final CaptionButton plusButton;
    /**
     * Holds the handle-click subscription made in the constructor.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public InfoPanelView(Context context) {
        super(context);
        // Absolute position with the bottom and both horizontal edges at 0 pins the panel to the
        // bottom of its parent across its full width.
        this.configure(box -> {
            box.setPositionType(YogaPositionType.ABSOLUTE);
            box.setPosition(YogaEdge.BOTTOM, LayoutDimensions.dp(0));
            box.setPosition(YogaEdge.HORIZONTAL, LayoutDimensions.dp(0));
            box.setFlexDirection(YogaFlexDirection.COLUMN);
            box.setAlignItems(YogaAlign.STRETCH);
            box.setPadding(YogaEdge.TOP, LayoutDimensions.dp(5));
        });

        // swiping down far enough hides the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            // Compared against raw MotionEvent coordinates, so the threshold is 100 pixels, not
            // dp.
            private final float MIN_DISTANCE = 100;

            private float downX, downY, upX, upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true claims the gesture, which is what lets this listener receive
                    // the matching ACTION_UP.
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        upX = event.getX();
                        upY = event.getY();

                        // Deltas are start minus end, so a finger moving down gives a negative
                        // deltaY: down at y=200 and up at y=350 gives -150, which passes the
                        // threshold and hides the panel.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // Only a mostly vertical gesture can hide the panel; a short or upward
                        // vertical move returns false, while a mostly horizontal one is consumed
                        // with true and does nothing.
                        if (Math.abs(deltaX) < Math.abs(deltaY)) {
                            if(Math.abs(deltaY) > MIN_DISTANCE && deltaY < 0) {
                                hide();
                                return true;
                            }
                            return false;
                        }
                        return true;
                    }
                }

                // Move, cancel and every other action fall through unhandled.
                return false;
            }
        });

        final LayoutBox panel = new LayoutBox(context);
        panel.view.setBackgroundColor(Color.WHITE);
        this.appendChild(panel);
        // Elevation goes on the white panel rather than the outer box, so the shadow follows the
        // visible sheet.
        panel.view.setElevation(LayoutDimensions.dp(5));

        final LayoutButton grayButton = new InfoPanelGrayButton(context);
        panel.appendChild(grayButton);

        disposables.add(grayButton.onClick().subscribe(e -> this.hide()));

        content = new LayoutBox(context);
        // The 120dp minimum height keeps the sheet from collapsing when every label is hidden.
        content.configure(box -> {
            box.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(25));
            box.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(25));
            box.setMinHeight(LayoutDimensions.dp(120));
        });

        panel.appendChild(content);

        labelTitle = new LabelView(context);
        labelTitle.applyStyles("label.header1.black");
        content.appendChild(labelTitle);

        period_infoLbl = new LabelView(context);
        period_infoLbl.applyStyles("label.black");
        content.appendChild(period_infoLbl);

        eventLbl = new LabelView(context);
        eventLbl.applyStyles("label.gray");
        content.appendChild(eventLbl);

        // Starts in the gray style with no listener set here; setInfoPanel restyles it and
        // attaches or removes its listener for each day.
        plusButton = new CaptionButton(context);
        plusButton.applyCaptionStyles("label.icon.iconCamera.fertilityBigIcon.gray");
        plusButton.setCaption("\ue810");
        // Positioned absolutely 16dp from the panel's top and right, so it overlays the content
        // instead of taking a row in it.
        plusButton.getLayout().configure(box -> {
            box.setPositionType(YogaPositionType.ABSOLUTE);
            box.setPosition(YogaEdge.TOP, LayoutDimensions.dp(16));
            box.setPosition(YogaEdge.RIGHT, LayoutDimensions.dp(16));
            box.setHeight(LayoutDimensions.dp(60));
            box.setWidth(LayoutDimensions.dp(60));
        });
        panel.appendChild(plusButton.getLayout());

    }

    /**
     * Refreshes the title, the plus button and the period and event labels for panelObj.day,
     * reading the cycle day, next-period days and calendar entry from panelObj.data; panelObj
     * itself must not be null. With a null day only the title is hidden; with null data the period
     * and event labels keep their previous state.
     */
    public void setInfoPanel(InfoPanelObject panelObj) {

        if (panelObj.day != null) {

            // Date-only title first, in German month names, e.g. 5. März; it is replaced below
            // when a cycle day is known.
            this.setLblText(DateHelper.format(panelObj.day, "d. MMMM", Locale.GERMAN, TimeZone.getDefault()));

            // A cycle day of 0 leaves the plain date; for cycle day 12 the title becomes 5. März,
            // Zyklustag 12.
            if (panelObj.data != null && panelObj.data.getCycleDay(panelObj.day) != 0) {
                this.setLblText(DateHelper.format(panelObj.day, "d. MMMM", Locale.GERMAN, TimeZone.getDefault())
                        + ", Zyklustag " + panelObj.data.getCycleDay(panelObj.day));
            }

            // Both sides have their time cleared, so only dates are compared: a later date counts
            // as future, while today and earlier days take the else branch.
            if(DateHelper.clearTime(panelObj.day).after(DateHelper.clearTime(new Date()))) {
                plusButton.setCaption("\ue810");
                plusButton.applyCaptionStyles("label.icon.iconCamera.fertilityBigIcon.gray");
                // The view is reused across days, so clearing the listener stops one set for an
                // earlier past day from firing on a future day.
                plusButton.setOnClickListener(null);
            }
            else {
                plusButton.setCaption("\ue810");
                plusButton.applyCaptionStyles("label.icon.iconCamera.fertilityBigIcon.darkColored");
                plusButton.setOnClickListener(v -> {
                    Log.d(TAG, "clicked plus button");
                    // Sends only true; the day being shown is not passed along.
                    subject.onNext(true);
                });
            }

            if (panelObj.data != null) {

                // The lookup uses the time-cleared day, so a match needs the stored dates to carry
                // the same cleared time.
                if(panelObj.data.getDaysOfNextPeriod().contains(DateHelper.clearTime(panelObj.day))) {
                    period_infoLbl.setDisplay(YogaDisplay.FLEX);
                    period_infoLbl.setText(StringResources.getString("lzd_next_period"));
                    period_infoLbl.dirty();
                }
                else {
                    period_infoLbl.setDisplay(YogaDisplay.NONE);
                }
            }

            if (panelObj.data != null) {
                Event event = panelObj.data.getCalendarEntryEvent(panelObj.day);

                if (event != null) {
                    // An existing entry replaces the glyph and style chosen above but keeps the
                    // click listener, so a tap still emits for today or an earlier day.
                    plusButton.setCaption("\ue859");
                    plusButton.applyCaptionStyles("label.icon.iconCamera.midIcon.darkColored");
                    // Each key with a non-empty value adds one "label: value" line; keys with an
                    // empty value are skipped.
                    String labelText = "";
                    if(!EventHelper.getDataForKey(event, "AT").equals("")) {
                        // AT shows event.rvalue with exactly two decimals and a comma separator,
                        // e.g. 36.5 becomes 36,50; the replace yields a comma whatever separator
                        // the default locale gives.
                        DecimalFormat decimal = new DecimalFormat("0.00");
                        String x = decimal.format(event.rvalue); //format double
                        x = x.replace('.',','); //replace dot by comma
                        labelText += StringResources.getString("lzd_AT") + ": " + x + "\n";
                    }
                    // PE, ZS, OT and MS values are turned into text through resource keys built
                    // from the stored code, e.g. lzd_PE_ followed by the value.
                    if(!EventHelper.getDataForKey(event, "PE").equals(""))
                        labelText += StringResources.getString("lzd_PE") + ": " + StringResources.getString("lzd_PE_" + EventHelper.getDataForKey(event, "PE")) + "\n";
                    if(!EventHelper.getDataForKey(event, "ZS").equals(""))
                        labelText += StringResources.getString("lzd_ZS") + ": " + StringResources.getString("lzd_ZS_" + EventHelper.getDataForKey(event, "ZS")) + "\n";
                    // GV shows ja only for the exact string true; any other non-empty value shows
                    // nein.
                    if(!EventHelper.getDataForKey(event, "GV").equals(""))
                        labelText += StringResources.getString("lzd_GV") + ": " + (EventHelper.getDataForKey(event, "GV").equals("true") ? "ja" : "nein") + "\n";
                    // AM is shown as stored, without a resource lookup.
                    if(!EventHelper.getDataForKey(event, "AM").equals(""))
                        labelText += StringResources.getString("lzd_AM") + ": " + EventHelper.getDataForKey(event, "AM")  + "\n";
                    if(!EventHelper.getDataForKey(event, "OT").equals(""))
                        labelText += StringResources.getString("lzd_OT") + ": " + StringResources.getString("lzd_OT_" + EventHelper.getDataForKey(event, "OT")) + "\n";
                    if(!EventHelper.getDataForKey(event, "MS").equals(""))
                        labelText += StringResources.getString("lzd_MS") + ": " + StringResources.getString("lzd_MS_" + EventHelper.getDataForKey(event, "MS")) + "\n";

                    eventLbl.setDisplay(YogaDisplay.FLEX);
                    // trim drops the newline left by the last appended line.
                    eventLbl.setText(labelText.trim());
                    eventLbl.dirty();
                }
                else{
                    eventLbl.setDisplay(YogaDisplay.NONE);
                }
            }

        } else {
            // Hides only the title; the other labels and the plus button keep their previous
            // state.
            labelTitle.setDisplay(YogaDisplay.NONE);
        }
    }

    /**
     * Sets and shows the title. setInfoPanel may call it twice in one refresh when a cycle day
     * replaces the plain date.
     */
    public void setLblText(String str) {
        labelTitle.setText(str);
        labelTitle.setDisplay(YogaDisplay.FLEX);
        labelTitle.dirty();
    }
}
