/*
 * Fills a list with one non-clickable header followed by one checkable row per patient, each row a
 * PatientListinfo holding the patient and its checked flag. reload replaces every item and
 * re-checks the row whose ID matches selected_patient. selectPatientById and uncheckAll only
 * change flags on the current items, and lookups by id scan flattenedItems.
 */
package com.elbetec.praxis_app.core.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.views.cell.PatientCell;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PatientsAdapter extends ListAdapter {

    /**
     * Kept across reloads and matched by ID, so a new Patient object with the same ID is shown as
     * checked again.
     */
    public Patient selected_patient;

    public static class PatientListinfo extends ListInfo {
        public Patient patient;

        public Boolean checked = false;

        public PatientListinfo() {
            type = "logbook_patient";
            icon = "\ue5ca";
        }

        @Override
        public View createView(ViewGroup parent) {
            return new PatientCell(parent.getContext());
        }

        @Override
        public void setupView(View content) {
            // Only PatientCell views are filled; any other view is left unchanged.
            if(content instanceof PatientCell) {
                PatientCell cell = (PatientCell) content;
                cell.setText(patient.getFullName());
                cell.setDate(patient.birthDay);
                cell.setChecked(checked);
            }
        }
    }

    public Patient getPatientById(String id) {
        for(Item item : flattenedItems) {
            if(item.element instanceof PatientListinfo)  {
                PatientListinfo pi = (PatientListinfo) item.element;
                // Returns the first row whose patient ID matches, or null when none does.
                if(pi.patient.ID.equals(id)) {
                    return pi.patient;
                }
            }
        }
        return null;
    }

    public void reload(List<Patient> patients) {
        List<Item> new_items = new ArrayList<>();
        Item header = new Item();
        header.type = "header";
        header.name = "lzd_logbook_add_select_patient";
        header.element = new ListInfo();
        header.element.type = header.type;
        header.element.name = header.name;
        header.element.isClickable = false;
        new_items.add(header);

        for(Patient patient : patients) {
            PatientListinfo pi = new PatientListinfo();
            // Birthdays are parsed as yyyy-MM-dd and shown as dd.MM.yyyy; "1980-03-07" gives
            // "<full name> *07.03.1980", and an unparsable value leaves only " *" after the name.
            Date parsedate = DateHelper.parse(patient.birthDay, "yyyy-MM-dd", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
            String date = "";
            if(parsedate != null) date = DateHelper.format(parsedate,"dd.MM.yyyy");

            pi.patient = patient;
            pi.name = patient.getFullName() + " *" + date;

            Item i = new Item(pi);
            new_items.add(i);

            // for the case patient is already selected
            if(selected_patient != null && selected_patient.ID.equals(patient.ID)) {
                pi.checked = true;
            }
        }

        // Replaces all rows at once and asks the list to redraw.
        flattenedItems = new_items;
        this.notifyDataSetChanged();
    }

    /**
     * Other rows keep their flags, and selected_patient is unchanged when no ID matches; no redraw
     * is requested here.
     */
    public void selectPatientById(String id) {
        for(Item item : flattenedItems) {
            if(item.element instanceof PatientListinfo)  {
                PatientListinfo pi = (PatientListinfo) item.element;
                if(pi.patient.ID.equals(id)) {
                    selected_patient = pi.patient;
                    pi.checked = true;
                    break;
                }
            }
        }
    }

    /**
     * Clears the flags only; selected_patient stays set, so the next reload checks that patient
     * again.
     */
    public void uncheckAll() {
        for(Item item : flattenedItems) {
            if(item.element instanceof PatientListinfo)  ((PatientListinfo) item.element).checked = false;
        }
    }
}
