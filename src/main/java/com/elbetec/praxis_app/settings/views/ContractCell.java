/*
 * Shows one ContractStatement as a row: a flexible name label and a fixed 24dp icon label at the
 * right. The constructor builds the layout, and setContract fills it, reading the last known
 * account from AccountSource on each call. The icon's text and style then encode three cases:
 * signed, unsigned and owned by the account's doctor, or unsigned and owned by someone else.
 */
package com.elbetec.praxis_app.settings.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.account.model.Doctor;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import common.ServiceLocator;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LabelView;

/**
 * Cell showing a contract. It consists of two labels: one showing the name and one showing the signing state icon.
 */
public class ContractCell extends CellWithMargin {
    private LabelView nameLbl;
    private LabelView iconLbl;

    /**
     * Constructor.
     *
     * @param context application context
     */
    public ContractCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);

        nameLbl = new LabelView(context);
        nameLbl.setFlex(1);
        contLo.appendChild(nameLbl);
        nameLbl.applyStyles("label.black");

        iconLbl = new LabelView(getContext());
        contLo.appendChild(iconLbl);
        iconLbl.applyStyles("label.icon.gray");
        iconLbl.setWidth(LayoutDimensions.dpToPx(24));
        iconLbl.setHeight(LayoutDimensions.dpToPx(24));
        iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dpToPx(-8));
        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dpToPx(10));
        iconLbl.setText("");
    }


    public void setContract(ContractStatement contract) {
        String docName = contract.name;
        // Read at call time. When the account has no doctor, isDoctor becomes false and an
        // unsigned contract gets the red style.
        Doctor doctor = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.doctor;

        String itemDocId = contract.userId;
        String itemDocName = contract.docName;

        // A null or empty docName leaves just the contract name. Otherwise both are joined with a
        // dash, e.g. name "X" and docName "Y" give "X – Y".
        if (itemDocName == null || itemDocName.isEmpty()) {
            itemDocName = docName;
        } else {
            itemDocName = docName + " – " + contract.docName;
        }
        nameLbl.setText(itemDocName);
        // The contract belongs to the current doctor when the contract's userId equals the
        // doctor's userID.
        boolean isDoctor = doctor != null && doctor.userID.equals(itemDocId);

        // Each branch sets both the text and the style: signed contracts are gray, unsigned ones
        // are colored for the current doctor and red for anyone else.
        if (contract.signed == true) {
            iconLbl.setText("");

            iconLbl.applyStyles("label.icon.gray");
        } else {
            if (isDoctor) {
                iconLbl.setText("");

                iconLbl.applyStyles("label.icon.colored");
            } else {
                iconLbl.setText("");

                iconLbl.applyStyles("label.icon.red");
            }
        }
        // Marks both labels dirty so the next layout pass measures their new text.
        iconLbl.dirty();
        nameLbl.dirty();
    }

}
