/*
 * Renders one month row of the calendar list: a right-aligned month title above a MonthView that
 * draws the days. setValues must run before calcSize, because the height is derived from the
 * stored month. connectToAdapter forwards the MonthView's day taps into the adapter's subject.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar;

import android.content.Context;

import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;

import de.monks.libs.common.list.views.ListCell;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

import app.util.DateUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MonthCell extends ListCell {

    private static final String TAG = "zk:";

    private Date currentDay;

    private final LabelView monthLabel;
    private final MonthView m_view;
    private final LayoutBox monthLayout;

    private Disposable disposable;


    public MonthCell(final Context context) {
        super(context);

        cont.configure(l -> l.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(5)));

        monthLabel = new LabelView(context);
        cont.appendChild(monthLabel);
        monthLabel.applyStyles("label.header1.black.alignRight");
        monthLabel.setText("-");
        monthLabel.configure(l -> {
            l.setMargin(YogaEdge.TOP, LayoutDimensions.dp(15));
            l.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
        });

        m_view = new MonthView(context, currentDay);
        monthLayout = new LayoutBox(m_view);
        cont.appendChild(monthLayout);
    }

    @Override
    public void calcSize(final int width) {
        // Example: a 700px wide list gives floor(700 / 7) = 100px per week row, and with a week
        // count of 5 the day area is 500px high.
        final int  weeksPerMonth = DateUtils.getWeekOfMonth(currentDay, TimeZone.getDefault());
        final int height = (int) (Math.floor(width/7D) * weeksPerMonth);

        monthLayout.setHeight(height);

        // The cell's full height is the laid-out container height plus the layout library's extra
        // height, applied to the root after layout.
        root.calculateLayout(width, LayoutDimensions.dp(10));
        root.applyWithHeight((int) cont.getLayoutHeight() + LayoutDimensions.extraHeight());
    }

    /**
     * Verbindet die Objekte untereinander und reicht alles nach oben durch
     */
    public void connectToAdapter(EndlessCalendarAdapter adapter) {
        // Cells are recycled and reconnected on every bind, so the previous subscription is
        // dropped first; otherwise a single tap would be forwarded once for each earlier bind.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = m_view.subject.doOnNext(d -> adapter.subject.onNext(d)).subscribe();
    }

    public PublishSubject<Date> getSubject() {
        return m_view.subject;
    }

    public void setValues(Date currentDay, Date selectedDay, FertilityData data) {
        this.currentDay = currentDay;
        m_view.setValues(currentDay, selectedDay, data);
        m_view.invalidate();

        monthLabel.setText(DateUtils.format(currentDay,"MMMM yyyy", Locale.GERMAN, TimeZone.getDefault()));
    }


}
