/*
 * Shows the fertility terms text between the welcome screen and the settings form. The "next"
 * button appears only when the intent carries the welcome-read flag. Clicking it opens
 * SettingsActivity with the same logbook id and closes this screen, so Back does not return here.
 * The root flexbox layout is recalculated and applied on the first layout pass and on every size
 * change.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import common.StringResources;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse.TermsView;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

public class TermsActivity  extends ToolbarActivity {

    /**
     * Terms content, appended to the root box in onCreate.
     */
    TermsView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // keep the keyboard from showing automatically

        // toolbar
        toolbar.setTitle(StringResources.get("lzd_type_fertility"));

        YToolbarTextButton rightButton = new YToolbarTextButton(TermsActivity.this);
        rightButton.setCaption(StringResources.get("next"));
        rightButton.setOnClickListener(v -> {
            // The logbook id is read at click time and passed on unchanged, even when it is null.
            String lb_uid = getIntent().getStringExtra("logbook_id");

            Intent intent = new Intent(TermsActivity.this, SettingsActivity.class);
            intent.putExtra("logbook_id", lb_uid);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so leaving the settings form does
            // not show the terms again.
            finish();
        });

        // Only WelcomeActivity sets this flag to true; other launches show the terms read-only,
        // without a next button.
        boolean readDone = getIntent().getBooleanExtra("fertility_welcome_info_read", false);

        // only show the button when coming from the welcome screen
        if (readDone) {
            toolbar.addRightButton(rightButton);
        }

        infoView = new TermsView(TermsActivity.this);
        this.root.appendChild(infoView);

        attachLayoutListeners();
        addContentView(this.root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFirstLayoutPass(int w, int h) {
        super.onFirstLayoutPass(w, h);

        // Lays out the root tree for the given size and applies the result to the views.
        this.root.calculateLayout(w, h);
        this.root.apply();
    }

    @Override
    protected void onLayoutChange(int w, int h) {
        super.onLayoutChange(w, h);

        this.root.calculateLayout(w, h);
        this.root.apply();
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the base class.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
