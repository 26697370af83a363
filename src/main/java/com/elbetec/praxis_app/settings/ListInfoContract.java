/*
 * Wraps one ContractStatement as a list entry of type "contractitem". createView makes an empty
 * ContractCell and setupView binds the held contract to it. setupView leaves views of any other
 * class untouched, so a reused view must be a ContractCell to show data.
 */
package com.elbetec.praxis_app.settings;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.settings.views.ContractCell;

public class ListInfoContract extends ListInfo {
    private ContractStatement contract;

    public ListInfoContract(ContractStatement contract) {
        this.type = "contractitem";
        this.contract = contract;
    }

    @Override
    public View createView(ViewGroup parent) {
        return new ContractCell(parent.getContext());
    }

    public ContractStatement getContract() {
        return contract;
    }

    @Override
    public void setupView(View view) {
        if(view instanceof ContractCell) {
            ((ContractCell) view).setContract(contract);
        }
    }
}
