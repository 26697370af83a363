/*
 * Builds two stacked lists in onCreate: the logbook types read from a string resource, and the
 * patients of the last known account. A tap in either list marks one row as the choice. The
 * toolbar's save button acts only once both a type and a patient are chosen; it creates the
 * logbook through LogbookSource, opens it and finishes this screen. The Yoga layout of root is
 * recalculated on the first layout pass and on every size change.
 */
package com.elbetec.praxis_app.logbook;

import common.ServiceLocator;
import common.StringResources;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.adapters.PatientsAdapter;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.listinfos.LogbookTypesListInfo;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Adds a logbook: pick its type (the types of the resource "logbook_types") and its patient, then save;
 * the new logbook opens.
 */
public class AddLogbookActivity extends ToolbarActivity {

    private final ListAdapter typesAdapter = new ListAdapter();
    private final PatientsAdapter patientsAdapter = new PatientsAdapter();
    /**
     * Holds only the type rows, without the header, so a pick can uncheck all the others.
     */
    private final List<LogbookTypesListInfo> types = new ArrayList<>();
    /**
     * Null until a type is tapped; save does nothing while it is null.
     */
    private String chosenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.get("lzd_logbook_add"));
        YToolbarTextButton saveBtn = new YToolbarTextButton(this);
        saveBtn.setCaption(StringResources.get("save"));
        toolbar.addRightButton(saveBtn);

        List<ListInfo> rows = new ArrayList<>();
        ListInfo header = new ListInfo();
        // The header row is not clickable, so list() ignores taps on it.
        header.name = "lzd_logbook_add_select_type";
        header.isClickable = false;
        rows.add(header);
        // Types are split on any run of whitespace, e.g. "asthma eczema" gives two rows after the
        // header, in that order.
        for (String type : StringResources.get("logbook_types").split("\\s+")) {
            LogbookTypesListInfo info = new LogbookTypesListInfo();
            info.name = type;
            types.add(info);
            rows.add(info);
        }
        typesAdapter.setItems(rows);
        patientsAdapter.reload(ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.patients);

        root.appendChild(list(typesAdapter, info -> {
            // Compares by identity, so only the tapped row ends up checked.
            for (LogbookTypesListInfo type : types) {
                type.checked = type == info;
            }
            chosenType = info.name;
            typesAdapter.notifyDataSetChanged();
        }));
        root.appendChild(list(patientsAdapter, info -> {
            patientsAdapter.uncheckAll();
            // Clears every mark first and then selects by ID, so one patient stays selected; save
            // then reads the adapter's selected_patient.
            patientsAdapter.selectPatientById(((PatientsAdapter.PatientListinfo) info).patient.ID);
            patientsAdapter.notifyDataSetChanged();
        }));

        saveBtn.setOnClickListener(v -> {
            if (chosenType != null && patientsAdapter.selected_patient != null) {
                // Calling finish() after starting the logbook screen removes this screen, so going
                // back from the new logbook skips it.
                Logbook logbook = ServiceLocator.getInstance().get(LogbookSource.class).add(chosenType, patientsAdapter.selected_patient);
                startActivity(new Intent(this, LZD_LogbookActivity.class).putExtra("logbook_id", logbook.uid));
                finish();
            }
        });

        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    /** A list of the adapter's rows filling its share of the screen; a tap on a clickable row picks it. */
    private LayoutBox list(ListAdapter adapter, Consumer<ListInfo> onPick) {
        ListView lv = new ListView(this);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        lv.setSelector(new StateListDrawable());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            ListInfo info = adapter.getListItem(position);
            if (info != null && info.isClickable) {
                onPick.accept(info);
            }
        });
        LayoutBox box = new LayoutBox(lv);
        // Both lists get flex 1, so they share the height equally.
        box.setFlex(1);
        return box;
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
        // Lays out root at the given size and applies the result to the views; onLayoutChange
        // repeats this when the size changes.
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        super.onLayoutChange(width, height);
        root.calculateLayout(width, height);
        root.apply();
    }
}
