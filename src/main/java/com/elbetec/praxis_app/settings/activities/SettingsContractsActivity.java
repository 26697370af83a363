/*
 * Builds the settings rows from the account that AccountSource last knew: for each patient, one
 * ListInfoContract row per contract, all grouped under the "contracts_group" text plus the
 * patient's full name, followed by an info row for patients whose relationship starts with
 * "upluse_". Clicks send contract rows to NewContractActivity with the contract id, the owning
 * patient's id and a numeric form template id as extras, and every other row to UeInfoActivity.
 */
package com.elbetec.praxis_app.settings.activities;

import android.content.Intent;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.services.UeInfoActivity;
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
        // Requires a last known account with a patient list; the rows are built fresh on every
        // call.
        for (Patient patient : ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.patients) {
            for (ContractStatement contract : patient.contracts) {
                ListInfo row = new ListInfoContract(contract);
                // The contract rows and the info row share this group text, so the info row lands
                // in the same section, after that patient's contracts.
                row.group = StringResources.get("contracts_group") + " – " + patient.getFullName();
                row.classname = getClass().getName();
                rows.add(row);
            }
            // a UPlusE patient's section ends with the study's info page
            if (patient.relationship.startsWith("upluse_")) {
                ListInfo info = new ListInfo();
                // The name is a string resource key, not shown text.
                info.name = "ue_patient_infos_title";
                info.group = StringResources.get("contracts_group") + " – " + patient.getFullName();
                info.classname = getClass().getName();
                rows.add(info);
            }
        }
        return rows;
    }

    public boolean isAllowed() {
        return true;
    }

    /** A contract opens NewContractActivity (which hands a signed one on to its PDF), the info row UeInfoActivity. */
    public void onItemClick(Fragment frag, ListInfo item) {
        // In this list only the UPlusE info row is not a ListInfoContract.
        if (!(item instanceof ListInfoContract)) {
            frag.startActivity(new Intent(frag.getContext(), UeInfoActivity.class));
            return;
        }
        ContractStatement contract = ((ListInfoContract) item).getContract();
        // Finds the patient that holds the contract by its id; when none does, found is null and
        // the KID_ID extra is left out.
        Pair<Patient, ContractStatement> found = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.findPatientContractById(contract.id);
        Intent intent = new Intent(frag.getContext(), NewContractActivity.class);
        intent.putExtra("praxis_app_contract_id_extra", contract.id);
        if (found != null) intent.putExtra("com.elbetec.praxis_app.instance.activities.extra.KID_ID", found.first.ID);
        // The template id is passed only when it is all digits: "42" becomes 42, while null, "" or
        // "abc" add no extra.
        if (contract.formTemplate != null && contract.formTemplate.matches("\\d+")) {
            intent.putExtra("com.elbetec.praxis_app.instance.activities.extra.FORM_TEMPLATE_ID", Integer.parseInt(contract.formTemplate));
        }
        frag.startActivity(intent);
    }

    /**
     * Long clicks do nothing.
     */
    public void onItemLongClick(Fragment frag, ListInfo item) {
    }
}
