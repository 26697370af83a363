/*
 * Shows the fertility welcome view as the first step before the terms and settings. The "next"
 * button is always present. It opens TermsActivity with the welcome-read flag set and the logbook
 * id forwarded, then finishes this screen. Layout is recalculated and applied on the first pass
 * and whenever the size changes.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import common.StringResources;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse.WelcomeView;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

public class WelcomeActivity extends ToolbarActivity {

    /**
     * TermsActivity reads this flag under the same literal key and shows its next button only when
     * it is true.
     */
    public static final String IS_FROM_WELCOME_KEY = "fertility_welcome_info_read";
    WelcomeView welcomeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // keep the keyboard from showing automatically

        // toolbar
        toolbar.setTitle(StringResources.get("lzd_type_fertility"));

        YToolbarTextButton rightButton = new YToolbarTextButton(WelcomeActivity.this);
        rightButton.setCaption(StringResources.get("next"));
        rightButton.setOnClickListener(v -> {
            // The id is taken from this activity's intent at click time and forwarded as is.
            String lb_uid = getIntent().getStringExtra("logbook_id");

            Intent intent = new Intent(WelcomeActivity.this, TermsActivity.class);
            intent.putExtra(IS_FROM_WELCOME_KEY, true);
            intent.putExtra("logbook_id", lb_uid);
            startActivity(intent);
            // Closing the welcome screen means Back from the terms leaves the flow instead of
            // returning here.
            finish();
        });
        // The button is added for every launch, unlike in TermsActivity.
        toolbar.addRightButton(rightButton);

        welcomeView = new WelcomeView(WelcomeActivity.this);
        this.root.appendChild(welcomeView);

        attachLayoutListeners();
        addContentView(this.root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFirstLayoutPass(int w, int h) {
        super.onFirstLayoutPass(w, h);

        // Computes the root layout for the given width and height and applies it to the views.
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
