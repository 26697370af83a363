/*
 * Shows a form that lets the user mark spots on an SVG drawing and hands the result back to the
 * caller. The incoming intent supplies a mirrored flag and an optional JSON array of strings.
 * These choose the caption and prefill the locations field, whose control shares its set with the
 * drawing view. Saving validates the form, writes that set back as JSON under the same values key
 * with result code 2, and closes the screen. The form sits in a scroll container under root, and
 * root is laid out again on the first pass and on every size change.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.android.YogaLayout;
import com.google.gson.reflect.TypeToken;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.CaptionField;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import common.StringResources;
import com.google.gson.Gson;
import de.monks.libs.layout.LayoutBox;

import java.util.HashSet;

public class RheumaHandActivity extends ToolbarActivity {
    private Form frm = new Form();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YToolbarTextButton btnOK = new YToolbarTextButton(RheumaHandActivity.this);
        btnOK.setCaption(StringResources.getString("save"));
        this.toolbar.addRightButton(btnOK);
        // Only a valid form produces a result; otherwise the screen stays open. The cast relies on
        // the field named locations being the RheumaHandField added in onCreate.
        btnOK.setOnClickListener( (View view) -> {
            if (frm == null) return;
            frm.validate();
            if (frm.isValid()) {
                RheumaHandField field = (RheumaHandField) frm.getField("locations");
                Intent resultIntent = new Intent();
                Gson gson = new Gson();
                // Serializes the field's own set, which the drawing view edits directly, so every
                // tap made on screen is included.
                String jsonString = gson.toJson(field.values);
                resultIntent.putExtra("values", jsonString);
                Log.d("HOMODOTS", "values back in hand: " + jsonString);
                this.setResult(2, resultIntent);
                finish();
            }
        });

        ScrollView scrollView = new ScrollView(this);
        LayoutBox scrollLayoutBox = new LayoutBox(scrollView);
        root.appendChild(scrollLayoutBox);
        scrollLayoutBox.setFlex(1);
        scrollLayoutBox.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollLayoutBox.setAlignItems(YogaAlign.STRETCH);
        scrollLayoutBox.setOverflow(YogaOverflow.SCROLL);

        // Without the extra, the unmirrored variant and its caption are used.
        boolean mirrored = getIntent().getBooleanExtra("mirrored", false);
        String captionKey = mirrored ? "lzd_rheuma_locations_lh" : "lzd_rheuma_locations_rh";

        frm.addField(new CaptionField(captionKey))
           .addField(new RheumaHandField("locations", mirrored));

        // An absent extra leaves the field with its default empty set. The values are loaded
        // before createYlayouts builds the views, so the set is in place when the layout is made.
        String jsonValues = getIntent().getStringExtra("values");
        if (jsonValues != null) {
            Gson gson = new Gson();
            HashSet<String> s = gson.fromJson(jsonValues, new TypeToken<HashSet<String>>() {}.getType());
            Log.d("HOMODOTS", "values in hand: " + s.toString());
            RheumaHandField field = (RheumaHandField) frm.getField("locations");
            field.setValues(s);
        }

        scrollLayoutBox.appendChild(frm.createYlayouts(this));
        attachLayoutListeners();

        addContentView(this.root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFirstLayoutPass(int w, int h) {
        super.onFirstLayoutPass(w, h);
        // The layout is computed from the reported pixel size and then pushed to the views.
        root.calculateLayout(w, h);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int w, int h) {
        super.onLayoutChange(w, h);
        root.calculateLayout(w, h);
        root.apply();
    }
}
