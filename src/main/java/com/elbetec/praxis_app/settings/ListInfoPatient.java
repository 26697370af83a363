/*
 * Wraps one Patient as a list entry of type "patientitem". createView makes a PatientCell and
 * setupView fills it with the patient. setupView ignores views of any other class, and getPatient
 * returns the object passed to the constructor.
 */
package com.elbetec.praxis_app.settings;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.settings.views.PatientCell;

public class ListInfoPatient extends ListInfo {
    private Patient patient;

    public ListInfoPatient(Patient patient) {
        this.type = "patientitem";
        this.patient = patient;
    }

    @Override
    public View createView(ViewGroup parent) {
        return new PatientCell(parent.getContext());
    }

    public Patient getPatient() {
        return patient;
    }

    @Override
    public void setupView(View view) {
        if(view instanceof PatientCell) {
            ((PatientCell) view).setPatient(patient);
        }
    }
}
