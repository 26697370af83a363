/*
 * List row model for a therapy header. createView builds a TherapyHeaderCell, and setupView fills
 * it with the therapy name, an optional patient name, and the icon and arrow flags.
 */
package com.elbetec.praxis_app.therapies;

import common.ServiceLocator;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.models.Therapy;
import com.elbetec.praxis_app.therapies.views.TherapyHeaderCell;

public class TherapyHeaderListInfo extends ListInfo {
    private Therapy therapy;

    /**
     * Both flags default to true and are passed unchanged to the cell's setIconsState in
     * setupView; a caller can clear them before the row is bound.
     */
    public boolean hasIcon = true;
    public boolean hasArrow = true;

    public TherapyHeaderListInfo (Therapy therapy) {
        this.therapy = therapy;
        this.type = getClass().getName();
    }

    @Override
    public View createView (ViewGroup container) {
        return new TherapyHeaderCell(container.getContext());
    }

    @Override
    public void setupView (View view) {
        if (view instanceof TherapyHeaderCell) {
            TherapyHeaderCell headerCell = (TherapyHeaderCell) view;
            AccountSource accountSource = ServiceLocator.getInstance().get(AccountSource.class);
            Account account = accountSource.lastKnownAccount;
            String patient = null;
            // The patient name is added only when the last known account is present and ready and
            // its role is not "myself"; in every other case the cell receives null as the second
            // text.
            if (account != null && account.isReady && !account.role.equals("myself")) {
                patient = therapy.getPatient().getFullName();
            }
            headerCell.setTexts(therapy.name, patient);
            headerCell.setIconsState(hasIcon, hasArrow);
        }
    }
}
