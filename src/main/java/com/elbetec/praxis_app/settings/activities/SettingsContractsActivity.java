package com.elbetec.praxis_app.settings.activities;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.settings.ListInfoContract;

import java.util.ArrayList;
import java.util.List;

import common.ServiceLocator;
import common.StringResources;

/**
 * The settings tab's "contracts" entry (settings_items): the contracts of the last known account, one
 * section per patient.
 */
public class SettingsContractsActivity implements ServiceListItem {

    public List<ListInfo> getListInfos() {
        List<ListInfo> rows = new ArrayList<>();
        for (Patient patient : ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.patients) {
            for (ContractStatement contract : patient.contracts) {
                ListInfo row = new ListInfoContract(contract);
                row.group = StringResources.get("contracts_group") + " – " + patient.getFullName();
                row.classname = getClass().getName();
                rows.add(row);
            }
        }
        return rows;
    }

    public boolean isAllowed() {
        return true;
    }

    public void onItemClick(Fragment frag, ListInfo item) {
    }

    public void onItemLongClick(Fragment frag, ListInfo item) {
    }
}
