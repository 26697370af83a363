/*
 * Starts the aie logbook on the events list with this package's adapter.
 */
package com.elbetec.praxis_app.instance.lzd.aie;

import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.AbstractLogbookComponentFactory;
import com.elbetec.praxis_app.lzd.LZD_EventsView;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.lzd.LZD_View;
import com.elbetec.praxis_app.lzd.aie.EventsAdapter;

/** The aie logbook: its questionnaires. */
public class LogbookFactory extends AbstractLogbookComponentFactory {

    /**
     * Both trailing arguments are null: no add screen and no extra view, which the other factories
     * fill.
     */
    @Override
    public LZD_View createStartView(Logbook logbook, LZD_LogbookActivity navigator) {
        return new LZD_EventsView(logbook, navigator, new EventsAdapter(), null, null);
    }
}
