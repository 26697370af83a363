/*
 * Derives cycle and period figures for one logbook from its events. Events whose typ is "settings"
 * mark cycle starts and carry cycle_length and period_length in their JSON comment. The
 * constructor copies the events and caches the settings event that comes last in the list, which
 * loadItems orders by ascending start. That cache drives the next cycle start, period length and
 * period days. Cycle length and cycle day also look up the settings events before and after a
 * given date.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.service;

import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.CollectionUtils;

public class FertilityData {
    private List<Event> calendarEntryEvents = new ArrayList<>();
    private Event lastSettingsEvent;
    /**
     * Fallback cycle length in days when no later settings event exists and no usable cycle_length
     * is stored.
     */
    private static int CYCLE_LENGTH_NORM = 28;

    public FertilityData(ArrayList<Event> events){
        calendarEntryEvents.addAll(events);
        setLastSettingsEvent();
    }

    /**
     * If a settings event starts after currentDate, returns the rounded day gap to it (2,419,200
     * seconds / 86400 = 28). Otherwise, with more than six settings events, it averages the cycle
     * day found on the day before each of the six latest starts; a zero is left out of the sum but
     * still counts in the divisor of 6. Otherwise it uses the stored cycle_length, or 28 when that
     * is absent, since parseInt rejects the "" returned for a missing key or null event.
     */
    public int calculateCycleLength(Date currentDate){
        int cycleLength;
        Event nextSettingsEvent = getNextSettingsEventFromDate(currentDate);

        if(nextSettingsEvent != null){
            cycleLength = Math.round(DateHelper.getDateDiff(currentDate, nextSettingsEvent.start, TimeUnit.SECONDS) / 86400f);
        }else{
            List<Event> settingsEvents = getAllSettingsEvents();
            Collections.reverse(settingsEvents);
            if(settingsEvents.size() > 6){
                int tempCycleLength = 0;

                for(int i = 0; i <= 5; i++){
                    int length = getCycleDay(DateHelper.addDays(settingsEvents.get(i).start, -1));
                    if(length != 0){
                        tempCycleLength += length;
                    }
                }
                cycleLength = Math.round(tempCycleLength / 6f);
            }else {
                try {
                    cycleLength = Integer.parseInt(EventHelper.getDataForKey(lastSettingsEvent, "cycle_length"));
                }catch (NumberFormatException e){
                    cycleLength = CYCLE_LENGTH_NORM;
                }

            }
        }

        return cycleLength;
    }

    public int getActualCycleLengthFromFirstPeriodDay(Date currentDate){
        int cycleLength;
        Event nextSettingsEvent = getNextSettingsEventFromDate(currentDate);

        // Same as the first case of calculateCycleLength, but measured to midnight of the next
        // start day; without a later settings event it falls back to calculateCycleLength.
        if(nextSettingsEvent != null){
            cycleLength = Math.round(DateHelper.getDateDiff(currentDate,
                    DateHelper.clearTime(nextSettingsEvent.start), TimeUnit.SECONDS) / 86400f);
        }else{
            cycleLength = calculateCycleLength(currentDate);
        }

        return cycleLength;
    }

    /**
     * Returns the internal list itself, so edits through it change this object. Only
     * setLastSettingsEvent refreshes the cached event.
     */
    public List<Event> getAllEvents(){
        return calendarEntryEvents;
    }

    /**
     * Builds a new list on each call, so callers can reverse it without reordering
     * calendarEntryEvents.
     */
    public List<Event> getAllSettingsEvents(){
        List<Event> events = new ArrayList<>();

        for(Event event:calendarEntryEvents){
            if(event.typ.equals("settings")){
                events.add(event);
            }
        }

        return events;
    }

    public Event getCalendarEntryEvent(Date date){
        return (Event) CollectionUtils.find(calendarEntryEvents, event -> (DateHelper.clearTime(((Event) event).start).equals(DateHelper.clearTime(date))));
    }

    public List<Event> getCurrentCycleEvents(){
        List<Event> events = new ArrayList<>();
        Event currentSettingsEvent = getSettingsEvent();

        for(Event event:calendarEntryEvents){
            // Strictly after the settings event's day, so events on that same day, the settings
            // event included, are left out.
            if(DateHelper.clearTime(event.start).after(DateHelper.clearTime(currentSettingsEvent.start))){
                events.add(event);
            }
        }

        return events;
    }

    /**
     * A cycle_day stored on that day's entry wins. Otherwise, if the predicted next cycle start is
     * on or before the date, returns the days since that start plus one; a start two days earlier
     * gives 3. Otherwise it counts the days since the latest settings event on or before the date,
     * plus one. Returns 0 when there is no such event or the date is null.
     */
    public int getCycleDay(Date currentDate){
        int cycleDay;

        if(currentDate == null){
            return 0;
        }

        Event currentCalendarEvent = getCalendarEntryEvent(currentDate);

        if(currentCalendarEvent != null && !EventHelper.getDataForKey(currentCalendarEvent, "cycle_day").equals("")){
            cycleDay = Integer.parseInt(EventHelper.getDataForKey(currentCalendarEvent, "cycle_day"));
            return cycleDay;
        }

        Date cycleStartNext = getStartOfNextCylce();

        if(cycleStartNext != null) {
            if (DateHelper.clearTime(cycleStartNext).before(DateHelper.clearTime(currentDate)) ||
                    DateHelper.clearTime(cycleStartNext).equals(DateHelper.clearTime(currentDate))) {
                cycleDay = Math.round(DateHelper.getDateDiff(cycleStartNext, currentDate, TimeUnit.SECONDS) / 86400f) + 1;
                return cycleDay;
            }
        }

        Event currentSettingsEvent = getLastSettingsEventFromDate(currentDate);
        if(currentSettingsEvent != null){
            cycleDay = Math.round(DateHelper.getDateDiff(currentSettingsEvent.start, currentDate, TimeUnit.SECONDS) / 86400f) + 1;
        }else{
            cycleDay = 0;
        }

        return cycleDay;
    }

    /**
     * Collects events from the settings event in force at date (inclusive) to the next settings
     * event (exclusive). The range is open-ended when no later one exists, and the list is empty
     * when none starts at or before date.
     */
    public List<Event> getCycleEventsFromDate(Date date) {
        List<Event> events = new ArrayList<>();

        Event currentSettingsEvent = getLastSettingsEventFromDate(date);
        Event nextSettingsEvent = getNextSettingsEventFromDate(date);

        if (currentSettingsEvent != null) {
            Date currentSettingsEventStart = currentSettingsEvent.start;

            for (Event event : calendarEntryEvents) {
                Date eventStart = event.start;

                if(nextSettingsEvent != null) {
                    Date nextSettingsEventStart = nextSettingsEvent.start;

                    if ((eventStart.after(currentSettingsEventStart) || eventStart.equals(currentSettingsEventStart)) &&
                            eventStart.before(nextSettingsEventStart)) {
                        events.add(event);
                    }
                }else{
                    if(eventStart.after(currentSettingsEventStart) || eventStart.equals(currentSettingsEventStart)){
                        events.add(event);
                    }
                }
            }
        }
        return events;
    }

    /**
     * One midnight date per period day, starting at the predicted next cycle start; period_length
     * 5 gives that day and the four after it.
     */
    public ArrayList<Date> getDaysOfNextPeriod(){
        ArrayList<Date> dates = new ArrayList<>();

        Date nextCycleStart = getStartOfNextCylce();
        int periodLength;
        if(nextCycleStart != null) {
            periodLength = getPeriodLength();
            if(periodLength != 0){
                for(int i = 0; i < periodLength; i++){
                    Date date = DateHelper.addDays(nextCycleStart, i);
                    date = DateHelper.clearTime(date);
                    dates.add(date);
                }
            }
        }
        return dates;
    }

    public Event getLastSettingsEventFromDate(Date date){

        List<Event> settingsEvents = getAllSettingsEvents();
        // Walks from the end so the first hit is the last settings event starting at or before
        // date.
        Collections.reverse(settingsEvents);

        for(Event event:settingsEvents){

            if(event.start.before(date) || event.start.equals(date)){
                return event;
            }
        }
        return null;
    }

    public Event getNextSettingsEventFromDate(Date date){
        List<Event> settings = getAllSettingsEvents();

        for(Event event:settings){
            if(event.start.after(date)){
                return event;
            }
        }
        return null;
    }

    public int getPeriodLength(){
        int periodLength;

        if(lastSettingsEvent != null) {
            String periodLengthString = EventHelper.getDataForKey(lastSettingsEvent, "period_length");
            if (!periodLengthString.equals("")) {
                periodLength = Integer.parseInt(periodLengthString);
            } else {
                periodLength = 0;
            }
        }else{
            periodLength = 0;
        }

        return periodLength;
    }

    public Event getPreviousSettingsEventFromDate(Date date){
        Event lastSettingsEvent = getLastSettingsEventFromDate(date);

        if(lastSettingsEvent != null){
            // Searching from the day before the found event's day yields the settings event
            // preceding it, or null when there is none.
            return getLastSettingsEventFromDate(DateHelper.addDays(DateHelper.clearTime(lastSettingsEvent.start), -1));
        }

        return null;
    }

    public Event getSettingsEvent(){
        return lastSettingsEvent;
    }

    /**
     * The last settings event's day plus cycle_length days; null when there is no settings event
     * or its cycle_length is missing or 0.
     */
    public Date getStartOfNextCylce(){
        int cycleLength;

        if(lastSettingsEvent != null) {
            Date lastEventStart = DateHelper.clearTime(lastSettingsEvent.start);
            String cycleLengthString = EventHelper.getDataForKey(lastSettingsEvent, "cycle_length");

            if (!cycleLengthString.equals("")) {
                cycleLength = Integer.parseInt(cycleLengthString);

                if(cycleLength != 0){
                    return DateHelper.addDays(lastEventStart, (cycleLength));
                }
            }
        }

        return null;
    }

    /**
     * Must be called again after the event list changes, or the cached event falls out of step
     * with it.
     */
    public void setLastSettingsEvent(){
        List<Event> settingsEvents = getAllSettingsEvents();
        Collections.reverse(settingsEvents);
        if(settingsEvents.size() > 0){
            lastSettingsEvent = settingsEvents.get(0);
        }else{
            lastSettingsEvent = null;
        }
    }
}
