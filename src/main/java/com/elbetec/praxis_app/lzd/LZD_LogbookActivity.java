/*
 * Loads the logbook from the intent, asks its type's factory for the start view and mounts that
 * view in the Yoga root. The menu items and the saved state then come from that view. The root is
 * laid out again from the window size on the first layout pass and on every size change.
 */
package com.elbetec.praxis_app.lzd;

import android.os.Bundle;
import android.view.Menu;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.logbook.model.Logbook;

/**
 * Shows the logbook named by the extra "logbook_id" with the start screen of its type's factory.
 */
public class LZD_LogbookActivity extends ToolbarActivity {

    private static final String STATE = "lzd_view_state";

    private LZD_View startView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logbook logbook = Logbook.loadLZDLogbook(getIntent().getStringExtra("logbook_id"));
        AbstractLogbookComponentFactory factory = logbook == null ? null : AbstractLogbookComponentFactory.forType(logbook.type);
        // A missing uid, an unknown logbook or a type without a factory ends the activity here;
        // startView then stays null, which the menu and state callbacks check.
        if (factory == null) {
            finish();
            return;
        }
        toolbar.setTitle(logbook.name);
        startView = factory.createStartView(logbook, this);
        root.appendChild(startView.getLayout());
        // Only a recreated activity has a bundle; the string is whatever saveState returned, which
        // may be null.
        if (savedInstanceState != null) {
            startView.restoreState(savedInstanceState.getString(STATE));
        }
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (startView != null) {
            for (LZD_View.MenuItemDesc item : startView.getOptionMenuItems()) {
                // Menu.NONE as the order gives every item the same order value, so they appear in
                // the order the view lists them.
                menu.add(Menu.NONE, item.id, Menu.NONE, item.caption);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (startView != null) {
            outState.putString(STATE, startView.saveState());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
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
