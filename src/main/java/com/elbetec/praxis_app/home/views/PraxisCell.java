/*
 * Builds the card's labels once in the constructor and fills them in reloadDoctor() from the
 * account last known to AccountSource. showOpen() shows or hides the details box (addresses,
 * hours, links) according to the open flag. The toggle label flips that flag, writes it back to
 * the weakly held ListInfoPraxis and lays the cell out again.
 */
package com.elbetec.praxis_app.home.views;

import android.content.Context;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Doctor;
import com.elbetec.praxis_app.account.model.DoctorLink;
import com.elbetec.praxis_app.account.model.DoctorSchedule;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.home.ListInfoPraxis;
import com.elbetec.praxis_app.utils.Utils;
import com.facebook.yoga.YogaEdge;

import java.lang.ref.WeakReference;

import common.ServiceLocator;
import common.StringResources;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/**
 * The practice card of the home tab: the account's doctor with phone and website; opened, also the
 * addresses, the consultation hours and the practice's links. The open state is kept by the list item.
 */
public class PraxisCell extends CellWithMargin {
    /**
     * Held weakly, so the cell does not keep a list item alive; the toggle writes back only while
     * the item still exists.
     */
    public WeakReference<ListInfoPraxis> listInfo;
    public Boolean open = false;

    /**
     * Starts as a new Doctor, so the phone and web click handlers have an object to read before
     * the first reloadDoctor().
     */
    private Doctor doctor = new Doctor();
    private final LabelView nameLbl, positionLbl, phoneLbl, webLbl, addressLbl, scheduleLbl, toggleLbl;
    private final LayoutBox details;
    private final LayoutBox links = new LayoutBox();

    public PraxisCell(Context context) {
        super(context);
        nameLbl = label("label.black.header2.bold", contLo);
        positionLbl = label("label.gray", contLo);
        phoneLbl = label("label.colored", contLo);
        phoneLbl.view.setOnClickListener(v -> Doctor.call(getContext(), doctor.phone));
        webLbl = label("label.colored", contLo);
        webLbl.view.setOnClickListener(v -> Utils.openUrl(getContext(), doctor.getPraxisUrl()));
        details = new LayoutBox(context);
        contLo.appendChild(details);
        addressLbl = label("label.black", details);
        scheduleLbl = label("label.black", details);
        details.appendChild(links);
        toggleLbl = label("label.colored.small", contLo);
        toggleLbl.view.setOnClickListener(v -> {
            open = !open;
            if (listInfo != null && listInfo.get() != null) listInfo.get().setOpen(open);
            showOpen();
            // The cell's height changes when the details appear or disappear, so its size is
            // recalculated at the current width before the layout request.
            calcSize(getWidth());
            requestLayout();
        });
    }

    /**
     * Every label gets a 4 dp top margin and is appended to the given parent in call order, and
     * that order sets the card's top-to-bottom sequence.
     */
    private LabelView label(String style, LayoutBox parent) {
        LabelView label = new LabelView(getContext());
        label.applyStyles(style);
        label.setMargin(YogaEdge.TOP, LayoutDimensions.dp(4));
        parent.appendChild(label);
        return label;
    }

    /** Shows the doctor of the last loaded account. */
    public void reloadDoctor() {
        Doctor d = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.doctor;
        // A missing doctor becomes a new Doctor, so the calls below still have an object to read.
        doctor = d != null ? d : new Doctor();
        nameLbl.setText(doctor.name);
        positionLbl.setText(doctor.position);
        phoneLbl.setText(doctor.hasPhone() ? "\u260e " + doctor.phone : "");
        webLbl.setText(doctor.getPraxisUrl());
        addressLbl.setText(doctor.getAllAddresses());
        StringBuilder hours = new StringBuilder();
        // Each schedule entry becomes one line, e.g. two entries give "Mo: 8-12\nTu: 14-18";
        // trim() then drops the trailing newline.
        for (DoctorSchedule s : doctor.schedule) hours.append(s.day).append(": ").append(s.text).append('\n');
        scheduleLbl.setText(hours.toString().trim());
        // The old link labels are removed first, so a reload does not add the links twice.
        links.removeChildren();
        for (DoctorLink link : doctor.links) {
            LabelView linkLbl = label("label.colored", links);
            linkLbl.setText(link.caption);
            linkLbl.view.setOnClickListener(v -> Utils.openUrl(getContext(), link.url));
        }
        // Brings the details box and the toggle text in line with the open flag as it stands now.
        showOpen();
    }

    private void showOpen() {
        if (open) details.show(); else details.hide();
        toggleLbl.setText(StringResources.get(open ? "praxis_less" : "praxis_more"));
    }
}
