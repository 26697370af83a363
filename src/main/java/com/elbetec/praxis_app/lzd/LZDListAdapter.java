package com.elbetec.praxis_app.lzd;

import common.StringResources;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.List;

/**
 * Adapter of a logbook's rows; the logbook's own row comes from its type's factory.
 */
public class LZDListAdapter extends ListAdapter {

    /** The logbook's row with its name, patient and the date of its last entry; null for a type without factory. */
    public static LZD_ListInfo createLZDListInfo(Logbook logbook) {
        AbstractLogbookComponentFactory factory = AbstractLogbookComponentFactory.forType(logbook.type);
        if (factory == null) {
            return null;
        }
        LZD_ListInfo info = factory.getListInfo();
        info.logbook = logbook;
        info.name = logbook.name;
        info.patient_name = logbook.patientName;
        info.icon = "\ue865";
        List<Event> last = DBHolder.getInstance().getDefSession().getEventDao().queryBuilder()
                .where(EventDao.Properties.Logbook_id.eq(logbook.uid), EventDao.Properties.IsLocalDeleted.eq(false))
                .orderDesc(EventDao.Properties.Start).limit(1).list();
        info.last_Entry_text = last.isEmpty() ? StringResources.get("lzd_no_entries")
                : StringResources.getFormatted("lzd_last_entry", new String[]{DateHelper.format(last.get(0).start, "dd.MM.yyyy")});
        return info;
    }

    /** Shows the logbook's entries; each type's adapter fills it. */
    public void reload(Logbook logbook) {
    }
}
