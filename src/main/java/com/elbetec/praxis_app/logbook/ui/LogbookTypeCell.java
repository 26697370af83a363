package com.elbetec.praxis_app.logbook.ui;

import android.content.Context;

/**
 * Row of a logbook type to choose: its name and a check mark when chosen, laid out as the add row.
 */
public class LogbookTypeCell extends AddLogbookCell {

    public LogbookTypeCell(Context context) {
        super(context);
    }

    /** A check mark when chosen; the box keeps its size either way. */
    public void setChecked(Boolean checked) {
        setIcon(checked ? "\ue5ca" : "");
    }
}
