package com.elbetec.praxis_app.lzd;

import com.elbetec.praxis_app.logbook.listinfos.LogbookListInfo;
import com.elbetec.praxis_app.logbook.model.Logbook;

/**
 * The row of a logbook as its type shows it; LZDListAdapter.createLZDListInfo fills it.
 */
public class LZD_ListInfo extends LogbookListInfo {
    public Logbook logbook;
    /** When the last entry was made. */
    public String last_Entry_text = "";
}
