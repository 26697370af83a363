/*
 * Shows the medication page: a colored header followed by one white card for each of the keys one,
 * two and three. onCreate builds the scroll and content boxes under the inherited root.
 * createInfoCard then turns each key into a card whose name and description come from lzd_MS_<key>
 * and lzd_MS_<key>_desc. The layout hooks compute and apply the flex layout at each reported size.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;

import common.StringResources;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class MSInfoActivity extends ToolbarActivity {

    /**
     * Each card is a white box with 16dp vertical padding and 20dp left, 25dp right padding; the
     * 4dp bottom margin leaves a strip between consecutive cards. For two, the card shows
     * lzd_MS_two in header style, then lzd_MS_two_desc 4dp below it.
     */
    private LayoutBox createInfoCard(String key) {
        LayoutBox outerBox = new LayoutBox(this);
        outerBox.view.setBackgroundColor(Color.WHITE);
        outerBox.configure(b -> {
            b.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(4));
            b.setPadding(YogaEdge.VERTICAL, LayoutDimensions.toPixels(16));
            b.setPadding(YogaEdge.LEFT, LayoutDimensions.toPixels(20));
            b.setPadding(YogaEdge.RIGHT, LayoutDimensions.toPixels(25));
        });

        LabelView print = new LabelView(this);
        print.applyStyles("label.header1.black");
        print.setText(StringResources.getString("lzd_MS_" + key));
        outerBox.appendChild(print);

        LabelView infoText = new LabelView(this);
        infoText.applyStyles("label.darkText");
        infoText.setText(StringResources.getString("lzd_MS_" + key + "_desc"));
        infoText.setMargin(YogaEdge.TOP, LayoutDimensions.toPixels(4));
        outerBox.appendChild(infoText);

        return outerBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar.setTitle(StringResources.getString("lzd_MS"));

        ScrollView scrollView = new ScrollView(this);
        // Wrapped as a flex node with flex 1 so it fills root, letting the card list scroll when
        // it is taller than the screen.
        LayoutBox scrollBox = new LayoutBox(scrollView);
        scrollBox.setFlex(1);
        scrollBox.setOverflow(YogaOverflow.SCROLL);
        scrollBox.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollBox.setAlignItems(YogaAlign.STRETCH);

        root.appendChild(scrollBox);

        LayoutBox contentBox = new LayoutBox(this); // This one fills the viewport (only content exceeds the scroll-parent)
        contentBox.setOverflow(YogaOverflow.SCROLL);

        scrollBox.appendChild(contentBox);

        LayoutBox headerBox = new LayoutBox(this);
        headerBox.configure(b -> {
            // Horizontal Padding: 16dp
            b.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.toPixels(16));
            b.setPadding(YogaEdge.BOTTOM, LayoutDimensions.toPixels(12));
            b.setPadding(YogaEdge.TOP, LayoutDimensions.toPixels(20));
        });
        contentBox.appendChild(headerBox);

            LabelView headerLabel = new LabelView(this);
            headerLabel.applyStyles("label.colored");
            headerLabel.setText(StringResources.getString("lzd_ZS_title").toUpperCase());
            headerLabel.setFlex(1f);
            // Transparent, so the label paints nothing over the header box behind it.
            headerLabel.view.setBackgroundColor(Color.TRANSPARENT);

            headerBox.appendChild(headerLabel);

            // Cards appear in this array's order; a new key needs both lzd_MS_<key> and
            // lzd_MS_<key>_desc resources. Unlike the other pages there is no white body box, so
            // the 4dp gaps between cards show whatever lies behind the content box.
            String[] elements = {"one", "two", "three"};

            for (String key: elements) {
                contentBox.appendChild(createInfoCard(key));
            }

        attachLayoutListeners();
        this.addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
    }

    @Override
    protected void onFirstLayoutPass(int x, int y) {
        super.onFirstLayoutPass(x, y);
        // Computes the layout for the whole tree at the given size and applies it; onLayoutChange
        // repeats this whenever the size changes.
        root.calculateLayout(x, y);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int x, int y) {
        super.onLayoutChange(x, y);
        root.calculateLayout(x, y);
        root.apply();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
