/*
 * Keeps the picked joint codes as a set of strings, passed in and out as Gson JSON in the extra
 * "values". Each hand row passes the current set to RheumaHandActivity, takes the set it returns
 * and recolours the dots. The save button sends the set back to the caller, together with the
 * extra "field" the activity was started with. RheumaRouter decides from the codes in the set
 * which dots are marked.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.android.YogaLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import common.StringResources;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.HashSet;
import java.util.Set;

/**
 * Overview of the body's joints: one row per hand, its dot red when joints of it are picked.
 * A row opens RheumaHandActivity for that hand; "save" returns the set (code 2, "values").
 */
public class HomoDotsActivity extends ToolbarActivity {
    private Set<String> values = new HashSet<>();
    private LabelView rightDot;
    private LabelView leftDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.getString("lzd_rheuma_locations"));

        // Without the extra, the set starts empty; with it, the JSON array is read into a HashSet,
        // which drops duplicates.
        String jsonValues = getIntent().getStringExtra("values");
        if (jsonValues != null) {
            values = new Gson().fromJson(jsonValues, new TypeToken<HashSet<String>>() {}.getType());
        }

        YToolbarTextButton btnOK = new YToolbarTextButton(this);
        btnOK.setCaption(StringResources.getString("save"));
        toolbar.addRightButton(btnOK);
        btnOK.setOnClickListener(v -> {
            Intent result = new Intent();
            // The caller's "field" value is sent back unchanged, and the set goes back as a JSON
            // array.
            result.putExtra("field", getIntent().getStringExtra("field"));
            result.putExtra("values", new Gson().toJson(values));
            setResult(2, result);
            finish();
        });

        // The right hand is added first, so its row appears above the left; only the left row
        // passes mirrored as true.
        rightDot = addHandRow("lzd_rheuma_locations_rh", false);
        leftDot = addHandRow("lzd_rheuma_locations_lh", true);
        showDots();

        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    private LabelView addHandRow(String captionKey, boolean mirrored) {
        LayoutBox row = new LayoutBox(this);
        row.view.setBackgroundColor(Color.WHITE);
        row.setFlexDirection(YogaFlexDirection.ROW);
        row.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        row.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(14));
        // A 1dp top margin leaves a thin gap between the stacked white rows.
        row.setMargin(YogaEdge.TOP, LayoutDimensions.dp(1));
        LabelView caption = new LabelView(this);
        caption.applyStyles("label.black");
        caption.setText(StringResources.getString(captionKey));
        caption.setFlex(1f);
        row.appendChild(caption);
        LabelView dot = new LabelView(this);
        dot.applyStyles("label.big");
        dot.setText("\u25cf");
        row.appendChild(dot);
        row.view.setOnClickListener(v -> {
            Intent i = new Intent(this, RheumaHandActivity.class);
            i.putExtra("mirrored", mirrored);
            // The hand screen gets the whole set, not only this hand's codes, under request code
            // 2.
            i.putExtra("values", new Gson().toJson(values));
            startActivityForResult(i, 2);
        });
        root.appendChild(row);
        return dot;
    }

    private void showDots() {
        // hasRightHand and hasLeftHand decide from the whole set; a dot uses checkedColor when
        // true and shapeColor otherwise.
        rightDot.setTextColor(RheumaRouter.hasRightHand(values) ? RheumaRouter.checkedColor : RheumaRouter.shapeColor);
        leftDot.setTextColor(RheumaRouter.hasLeftHand(values) ? RheumaRouter.checkedColor : RheumaRouter.shapeColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 answered with result code 2 and data replaces the set; a cancelled hand
        // screen keeps the earlier picks.
        if (requestCode == 2 && resultCode == 2 && data != null) {
            values = new Gson().fromJson(data.getStringExtra("values"), new TypeToken<HashSet<String>>() {}.getType());
            showDots();
        }
    }

    @Override
    protected void onFirstLayoutPass(int w, int h) {
        super.onFirstLayoutPass(w, h);
        // Layout is redone from the window size on the first pass and after every size change.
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
