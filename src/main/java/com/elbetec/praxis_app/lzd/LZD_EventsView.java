package com.elbetec.praxis_app.lzd;

import common.ServiceLocator;
import common.StringResources;

import android.content.Intent;
import android.widget.ListView;

import com.facebook.yoga.YogaDisplay;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import de.monks.libs.layout.LayoutBox;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The start screen of a logbook type that lists its entries with its own adapter. A toolbar button opens the
 * type's add screen (when it has one, with the extra "logbook_id"), another switches between the list and the
 * type's info pane (when it has one). The list reloads when an entry is saved ("event_created") or the logbook
 * changes ("lb_changed").
 */
public class LZD_EventsView extends LZD_View {

    private final LZDListAdapter adapter;
    private final Class<?> addActivity;
    private final LayoutBox info;

    public LZD_EventsView(Logbook logbook, LZD_LogbookActivity activity, LZDListAdapter adapter, Class<?> addActivity, LayoutBox info) {
        super(logbook, activity);
        this.adapter = adapter;
        this.addActivity = addActivity;
        this.info = info;
    }

    @Override
    public void onAttachToLayout() {
        super.onAttachToLayout();
        layout.setFlex(1);
        ListView list = new ListView(getContext());
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setAdapter(adapter);
        LayoutBox listBox = new LayoutBox(list);
        listBox.setFlex(1);
        layout.appendChild(listBox);

        LZD_LogbookActivity activity = getLogbookActivity();
        if (info != null) {
            info.setDisplay(YogaDisplay.NONE);
            layout.appendChild(info);
            toolbarButton("lzd_info_btn").setOnClickListener(v -> {
                boolean showInfo = listBox.getDisplay() == YogaDisplay.FLEX;
                listBox.setDisplay(showInfo ? YogaDisplay.NONE : YogaDisplay.FLEX);
                info.setDisplay(showInfo ? YogaDisplay.FLEX : YogaDisplay.NONE);
                layout.applyToChildren();
            });
        }
        if (addActivity != null) {
            toolbarButton("lzd_add_entry").setOnClickListener(v ->
                    activity.startActivity(new Intent(activity, addActivity).putExtra("logbook_id", getLogbook().uid)));
        }
        refresh();
        activity.disposables.add(ServiceLocator.getInstance().get(AppMessageService.class).getSubject()
                .filter(e -> e.type.equals("lb") && (e.message.equals("event_created") || e.message.equals("lb_changed")))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> refresh()));
    }

    private YToolbarTextButton toolbarButton(String key) {
        YToolbarTextButton button = new YToolbarTextButton(getContext());
        button.setCaption(StringResources.get(key));
        getLogbookActivity().toolbar.addRightButton(button);
        return button;
    }

    @Override
    public void refresh() {
        adapter.reload(getLogbook());
    }
}
