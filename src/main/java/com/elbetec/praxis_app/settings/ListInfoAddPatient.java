/*
 * List entry of type "addPatientitem" whose view is a new AddPatientCell. It holds no data, so
 * setupView is not overridden and there is nothing to bind.
 */
package com.elbetec.praxis_app.settings;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.settings.views.AddPatientCell;

public class ListInfoAddPatient extends ListInfo {
    public ListInfoAddPatient() {
        this.type = "addPatientitem";
    }

    @Override
    public View createView(ViewGroup parent) {
        return new AddPatientCell(parent.getContext());
    }
}
