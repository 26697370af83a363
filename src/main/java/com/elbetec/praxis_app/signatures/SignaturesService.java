/*
 * Supplies one settings row, in group "signatures_services_group", whose click opens SignActivity
 * for a contract of the last known account's default patient. The row is always allowed, and long
 * presses do nothing.
 */
package com.elbetec.praxis_app.signatures;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;

import java.util.ArrayList;
import java.util.List;

import common.ServiceLocator;

public class SignaturesService implements ServiceListItem {

    @Override
    public List<ListInfo> getListInfos() {
        List<ListInfo> items = new ArrayList<>();

        ListInfo item = new ListInfo();
        item.icon = "";
        item.name = "1. Vertrag";
        // Records this class on the row; the tab routes the click back through the row's
        // ServiceListItem.
        item.classname = this.getClass().getName();
        item.group = "signatures_services_group";
        items.add(item);

        return items;
    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public void onItemClick(Fragment fragment, ListInfo item) {
        Intent i = new Intent(fragment.getContext(), SignActivity.class);
        Account account = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount;
        // Looks up a signable contract for the default patient with the key "1". If none is found,
        // SignActivity starts without a contract id and shows contractId_not_found on save. No
        // place extra is passed here, so the place line stays unset.
        ContractStatement contract = account.findSignableContractStatement(account.getDefaultPatient().ID, "1");
        if (contract != null) i.putExtra("praxis_app_contract_id_extra", contract.id);
        fragment.getContext().startActivity(i);
    }

    @Override
    public void onItemLongClick(Fragment fragment, ListInfo item) {
    }

}
