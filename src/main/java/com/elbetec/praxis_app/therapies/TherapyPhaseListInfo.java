/*
 * Renders one TherapyPhase as a TherapyPhaseCell, with the phase name as the title and an
 * HTML-style body listing its interval and its start and end dates.
 */
package com.elbetec.praxis_app.therapies;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.models.TherapyPhase;
import com.elbetec.praxis_app.therapies.views.TherapyPhaseCell;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.TimeZone;

public class TherapyPhaseListInfo extends ListInfo {
    private TherapyPhase phase;

    public TherapyPhaseListInfo (TherapyPhase phase) {
        this.phase = phase;
        this.type = getClass().getName();
    }

    @Override
    public View createView (ViewGroup container) {
        return new TherapyPhaseCell(container.getContext());
    }

    @Override
    public void setupView (View view) {
        if (view instanceof TherapyPhaseCell) {
            TherapyPhaseCell phaseCell = (TherapyPhaseCell) view;

            String nameString = phase.name;
            // The body is three labelled lines joined by <br>: the cycle value as concatenated,
            // then the start and end dates formatted as dd.MM.yyyy in the device's default time
            // zone.
            String contentString = "<b>Intervall:</b> " +
                    this.phase.cycle +
                    "<br><b>Start:</b> " +
                    DateHelper.format(this.phase.startDate, "dd.MM.yyyy", DateHelper.locale_en_US_POSIX, TimeZone.getDefault()) +
                    "<br><b>Ende:</b> " +
                    DateHelper.format(this.phase.endDate, "dd.MM.yyyy", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());

            // The name goes in as the title text and the markup body as the content text.
            phaseCell.setTexts(nameString, contentString);
        }
    }
}
