/*
 * Binds one therapy to a TherapyCell row: createView makes the cell, and setupView hands it the
 * therapy, ignoring any view that is not a TherapyCell.
 */
package com.elbetec.praxis_app.therapies;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.models.Therapy;
import com.elbetec.praxis_app.therapies.views.TherapyCell;

public class TherapyListInfo extends ListInfo {
    public Therapy therapy;

    public TherapyListInfo (Therapy therapy) {
        this.therapy = therapy;
        this.type = getClass().getName();
    }

    @Override
    public View createView(ViewGroup container) {
        return new TherapyCell(container.getContext());
    }

    /**
     * This override also takes the parent and adapter, unlike the single-argument setupView in the
     * other row classes here; both extra arguments go unused.
     */
    @Override
    public void setupView(View view, ViewGroup parent, BaseAdapter adapter) {
        if (view instanceof TherapyCell) {
            ((TherapyCell) view).setTherapy(therapy);
        }
    }
}
