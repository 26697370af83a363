/*
 * Shows one text resource on a scrollable screen. The extra "view_url" is the prefix of two string
 * keys, one for the toolbar title and one for the body. The label sits in a ScrollView box that
 * takes all the space under the toolbar. Yoga layout is recomputed on the first pass and on each
 * size change.
 */
package com.elbetec.praxis_app.core.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.android.YogaLayout;

import common.StringResources;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/**
 * Shows the text named by the extra "view_url": title "<view_url>_title", text "<view_url>_text".
 */
public class TextViewActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For view_url "help" the keys read are "help_title" and "help_text"; a missing extra
        // gives keys that start with "null".
        String name = getIntent().getStringExtra("view_url");
        toolbar.setTitle(StringResources.get(name + "_title"));
        ScrollView scrollView = new ScrollView(this);
        LayoutBox scrollBox = new LayoutBox(scrollView);
        scrollBox.setFlex(1);
        root.appendChild(scrollBox);
        LabelView textLbl = new LabelView(this);
        textLbl.applyStyles("label.darkText");
        textLbl.setMargin(YogaEdge.ALL, LayoutDimensions.dp(16));
        textLbl.setText(StringResources.get(name + "_text"));
        scrollBox.appendChild(textLbl);
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        // A size change needs the same full recomputation as the first pass.
        onFirstLayoutPass(width, height);
    }
}
