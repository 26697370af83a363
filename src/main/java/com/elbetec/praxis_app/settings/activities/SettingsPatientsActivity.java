package com.elbetec.praxis_app.settings.activities;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.settings.ListInfoAddPatient;
import com.elbetec.praxis_app.settings.ListInfoPatient;

import java.util.ArrayList;
import java.util.List;

import common.ServiceLocator;

/**
 * The settings tab's "patients" entry (settings_items): one row per patient of the last known account and
 * an "add patient" row. No screen opens from them, so the rows are not clickable.
 */
public class SettingsPatientsActivity implements ServiceListItem {

    public List<ListInfo> getListInfos() {
        List<ListInfo> rows = new ArrayList<>();
        for (Patient patient : ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.patients) {
            rows.add(row(new ListInfoPatient(patient)));
        }
        rows.add(row(new ListInfoAddPatient()));
        return rows;
    }

    private ListInfo row(ListInfo row) {
        row.group = "patients_group";
        row.classname = getClass().getName();
        row.isClickable = false;
        return row;
    }

    public boolean isAllowed() {
        return true;
    }

    public void onItemClick(Fragment frag, ListInfo item) {
    }

    public void onItemLongClick(Fragment frag, ListInfo item) {
    }
}
