/*
 * Starts the headache logbook on the events list with this package's adapter and its
 * AddEventActivity as the add screen.
 */
package com.elbetec.praxis_app.instance.lzd.headache;

import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.AbstractLogbookComponentFactory;
import com.elbetec.praxis_app.lzd.LZD_EventsView;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.lzd.LZD_View;
import com.elbetec.praxis_app.lzd.headache.EventsAdapter;
import com.elbetec.praxis_app.lzd.headache.activities.AddEventActivity;

/** The headache logbook: its entries and their add screen. */
public class LogbookFactory extends AbstractLogbookComponentFactory {

    /**
     * The last argument is null, so there is no extra view of the kind the asthma and eczema
     * factories pass.
     */
    @Override
    public LZD_View createStartView(Logbook logbook, LZD_LogbookActivity navigator) {
        return new LZD_EventsView(logbook, navigator, new EventsAdapter(), AddEventActivity.class, null);
    }
}
