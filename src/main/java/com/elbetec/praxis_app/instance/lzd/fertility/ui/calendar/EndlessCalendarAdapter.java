/*
 * Supplies a fixed window of 1000 month rows centred on the month in which the adapter was
 * created, each drawn by a recycled MonthCell. CalendarView sets the selection and fertility data
 * as public fields, and each row gets them when it is bound. Day taps from any cell are forwarded
 * into subject.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar;

import io.reactivex.rxjava3.subjects.PublishSubject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.Date;

public class EndlessCalendarAdapter extends BaseAdapter {

    private static final String TAG = "zk:";

    private static final int numberOfMonths = 1000;
    private final Date baseDate = new Date();

    public FertilityData data;

    public Date selectedDay;

    public PublishSubject<Date> subject = PublishSubject.create();

    /**
     * Row 500 maps to baseDate's month, row 0 to 500 months earlier and row 999 to 499 months
     * later.
     */
    private Date getDateForRow(int i) {
        return DateHelper.addMonths(baseDate, i - 500);
    }

    @Override
    public int getCount() {
        return numberOfMonths;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Date date = getDateForRow(i);
        MonthCell mb;
        if (view == null) {
            mb = new MonthCell(viewGroup.getContext());
            view = mb;
        } else {
            mb = (MonthCell) view;
        }

        // setValues runs before calcSize because the cell's height depends on the month it has
        // just been given.
        mb.setValues(date, selectedDay, data);
        mb.calcSize(viewGroup.getWidth());
        mb.connectToAdapter(this);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }
}
