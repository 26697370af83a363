/*
 * Supplies the logbook section of the services list and handles its taps. getListInfos() builds
 * the rows; onItemClick opens the logbook whose row was tapped or, for any other row, the add
 * screen.
 */
package com.elbetec.praxis_app.logbook;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.listinfos.AddLogbookListInfo;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZDListAdapter;
import com.elbetec.praxis_app.lzd.LZD_ListInfo;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.services.ServiceListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Services entry of the logbooks: a row for each logbook (opens it) and a row to add one.
 */
public class LogbookService implements ServiceListItem {

    public List<ListInfo> getListInfos() {
        List<ListInfo> infos = new ArrayList<>();
        // A logbook for which createLZDListInfo returns null gets no row.
        for (Logbook logbook : Logbook.loadAll()) {
            LZD_ListInfo info = LZDListAdapter.createLZDListInfo(logbook);
            if (info != null) {
                infos.add(info);
            }
        }
        AddLogbookListInfo add = new AddLogbookListInfo();
        add.name = "lzd_logbook_add";
        infos.add(add);
        // Every row, the add row included, is tagged with the same group and with this class's
        // name.
        for (ListInfo info : infos) {
            info.group = "lzd_logbooks_group";
            info.classname = getClass().getName();
        }
        return infos;
    }

    public boolean isAllowed() {
        return true;
    }

    public void onItemClick(Fragment frag, ListInfo item) {
        if (item instanceof LZD_ListInfo) {
            Intent intent = new Intent(frag.getActivity(), LZD_LogbookActivity.class);
            intent.putExtra("logbook_id", ((LZD_ListInfo) item).logbook.uid);
            frag.startActivity(intent);
        } else {
            frag.startActivity(new Intent(frag.getActivity(), AddLogbookActivity.class));
        }
    }

    public void onItemLongClick(Fragment frag, ListInfo item) {
    }
}
