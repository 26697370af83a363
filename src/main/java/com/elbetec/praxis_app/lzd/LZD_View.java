package com.elbetec.praxis_app.lzd;

import com.elbetec.praxis_app.logbook.model.Logbook;

import de.monks.libs.layout.LayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of a logbook shown in LZD_LogbookActivity; subclasses build it in onAttachToLayout().
 */
public class LZD_View extends LayoutView {

    /** An entry of the screen's option menu. */
    public static class MenuItemDesc {
        public String caption;
        public int id;
    }

    private final Logbook logbook;

    public LZD_View(Logbook logbook, LZD_LogbookActivity activity) {
        super(activity);
        this.logbook = logbook;
    }

    public Logbook getLogbook() {
        return logbook;
    }

    public LZD_LogbookActivity getLogbookActivity() {
        return (LZD_LogbookActivity) getContext();
    }

    /** Shows the logbook's current entries. */
    public void refresh() {
    }

    /** The screen's state to keep when the activity is recreated, or null. */
    public String saveState() {
        return null;
    }

    public void restoreState(String state) {
    }

    public List<MenuItemDesc> getOptionMenuItems() {
        return new ArrayList<>();
    }
}
