/*
 * Shows one fertility info page, chosen by a string key from the launching intent. onCreate builds
 * a Yoga flexbox tree under the inherited root: a scrolling box, a content column, a colored
 * uppercase header, and a white body holding title and text labels. These three texts come from
 * string resources named lzd_<key>_info, lzd_<key>_title and lzd_<key>_text. Once the tree is
 * built, the layout listeners are attached and the root view is added to the window. The two
 * layout hooks then compute the flex layout at the reported size and apply it.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

public class InfoActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar.setTitle(StringResources.getString("lzd_type_fertility"));

        // A missing or empty extra falls back to SP, so every resource lookup below has a key;
        // with SP the header reads lzd_SP_info, uppercased.
        String key = getIntent().getStringExtra("key");
        Log.d("ToolbarActivity", "i have key: " + key);

        if (key == null || key.equals(""))
            key = "SP";

        ScrollView scrollView = new ScrollView(this);
        // The ScrollView is wrapped as a flex node; flex 1 makes it take the space left in root,
        // and STRETCH widens its children to its full width.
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
            headerLabel.setText(StringResources.getString("lzd_" + key + "_info").toUpperCase());
            headerLabel.setFlex(1f);
            // Transparent, so the label paints no fill of its own over the header box behind the
            // text.
            headerLabel.view.setBackgroundColor(Color.TRANSPARENT);

            headerBox.appendChild(headerLabel);

        LayoutBox bodyBox = new LayoutBox(this);
        bodyBox.view.setBackgroundColor(Color.WHITE);
        // Grow 1 lets the white body fill the height below the header when the text is short, so
        // it reaches the bottom instead of ending after the last line.
        bodyBox.configure(b -> {
            b.setFlexGrow(1f);
            b.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.toPixels(16));
            b.setPadding(YogaEdge.VERTICAL, LayoutDimensions.toPixels(15));
        });

            LabelView titleText = new LabelView(this);
            titleText.applyStyles("label.header1.black");
            titleText.setMargin(YogaEdge.BOTTOM, LayoutDimensions.toPixels(5));
            titleText.setText(StringResources.getString("lzd_" + key + "_title"));

            LabelView textView = new LabelView(this);
            textView.applyStyles("label.darkText");
            textView.setText(StringResources.getString("lzd_" + key + "_text"));

            bodyBox.appendChild(titleText);
            bodyBox.appendChild(textView);

        contentBox.appendChild(bodyBox);

        Log.d("SPInfo: ", this.getClass().getCanonicalName());


        attachLayoutListeners();
        this.addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
    }

    @Override
    protected void onFirstLayoutPass(int x, int y) {
        super.onFirstLayoutPass(x, y);
        // Computes the flex layout of the whole tree at the given size, then applies the result to
        // the views; onLayoutChange repeats this each time a new size is reported.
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
