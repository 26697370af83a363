/*
 * Holds one therapy for a patient's child: its identity, note, flags and the phases that carry its
 * notifications. getNotifications flattens the notifications of all phases into one cached list
 * sorted newest first, and getNotification searches that list. getPatient resolves the child
 * against the last known account and falls back to its default patient. Equality and hashing use
 * only the id.
 */
package com.elbetec.praxis_app.therapies.models;

import common.ServiceLocator;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Patient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

public class Therapy {
    public String id;
    public String name;
    public String note;
    public List<TherapyPhase> phases = new ArrayList<>();
    public boolean active;
    Boolean cancelled;
    List<TherapyNotification> notifications;
    String childId = "";
    String childName = "";

    /**
     * Shortcut constructor that creates an active therapy that is not cancelled.
     */
    public Therapy(String aId, String aName, String aNote, List<TherapyPhase> aPhases, String aChildId,
            String aChildName) {
        this(aId, aName, aNote, aPhases, aChildId, aChildName, true, false);
    }

    public Therapy(String aId, String aName, String aNote, List<TherapyPhase> aPhases, String aChildId, String aChildName,
            boolean aActive, boolean aCancelled) {
        this.id = aId;
        this.name = aName;
        this.note = aNote;
        this.phases = aPhases;
        this.childId = aChildId;
        this.childName = aChildName;
        this.active = aActive;
        this.cancelled = aCancelled;
    }

    /**
     * Used by the feed parser, which fills the fields directly. childId and childName keep their
     * empty-string initializers unless a kid node sets them.
     */
    public Therapy() {

    }

    /**
     * Two therapies are equal when their ids are equal, or when both ids are null. Name, phases
     * and flags are ignored.
     */
    @Override
    public boolean equals(Object aObj) {
        if (this == aObj)
            return true;
        if (aObj == null)
            return false;
        if (getClass() != aObj.getClass())
            return false;
        Therapy a = (Therapy) aObj;
        if (id == null) {
            if (a.id != null)
                return false;
        } else if (!id.equals(a.id))
            return false;
        return true;
    }

    public String getChildId() {
        return this.childId;
    }

    public String getChildName() {
        return this.childName;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * Linear search through the sorted, cached notification list. It throws NoSuchElementException
     * instead of returning null when no id matches.
     */
    public TherapyNotification getNotification(String aId) {
        for (final TherapyNotification notification : this.getNotifications()) {
            if (notification.id.equals(aId)) {
                return notification;
            }
        }
        throw new NoSuchElementException(String.format("Notification with id %s was not found", aId));
    }

    /**
     * The list is built only on the first call. Phases or notifications added afterwards are not
     * picked up. It is re-sorted in place on every call and returned as the cached instance
     * itself, so a caller that changes it also changes the cache.
     */
    public List<TherapyNotification> getNotifications() {
        if (this.notifications == null) {
            this.notifications = new ArrayList<>();
            for (final TherapyPhase phase : this.phases) {
                this.notifications.addAll(phase.getNotifications());
            }
        }
        Collections.sort(this.notifications);
        return this.notifications;
    }

    /**
     * An empty childId goes straight to the default patient. A non-empty id that the account does
     * not know also falls back to it.
     */
    public Patient getPatient() {
        if (!this.childId.isEmpty()) {
            final Patient p = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.getPatientById(this.childId);
            if (p != null)
                return p;
        }
        return ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.getDefaultPatient();
    }

    /**
     * Uses only the id, matching equals; for example, a null id always hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setActive(boolean aActive) {
        this.active = aActive;
    }

    public void setCancelled(boolean aCancelled) {
        this.cancelled = aCancelled;
    }

    public void setChildId(String aChildId) {
        this.childId = aChildId;
    }

    public void setChildName(String aChildName) {
        this.childName = aChildName;
    }

    public void setId(String aId) {
        this.id = aId;
    }

    public void setName(String aName) {
        this.name = aName;
    }

    public void setNote(String aNote) {
        this.note = aNote;
    }

}
