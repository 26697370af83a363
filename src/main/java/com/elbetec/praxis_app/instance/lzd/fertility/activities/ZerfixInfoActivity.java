/*
 * Builds a scrolling info screen with an uppercase title and one card per symbol from a fixed list
 * of six. Each card is made by createInfoCard, which picks a background by symbol and lays out a
 * fixed-width symbol label on the left. A column on the right holds "feel" and "look" headings
 * with their texts. Every visible text is looked up in StringResources under keys built from the
 * symbol name. The root layout is recalculated and applied on the first layout pass and on every
 * size change.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.activities;

import common.StringResources;

import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class ZerfixInfoActivity extends ToolbarActivity {

    /**
     * Card texts use keys of the form "lzd_ZS_" + symbol + suffix; for "wet" they are
     * lzd_ZS_wet_symbol, lzd_ZS_wet_feel and lzd_ZS_wet_look.
     */
    private LayoutBox createInfoCard(String symbol) {
        LayoutBox box = new LayoutBox(this);

        // Only "s", "s_plus" and "best" get their own colour; every other symbol, such as "dry",
        // "nothing" or "wet", gets a white card.
        if (symbol.equals("s")) {
            box.view.setBackgroundColor(Color.parseColor("#D4DA74"));
        }
        else if(symbol.equals("s_plus")) {
            box.view.setBackgroundColor( Color.parseColor("#C4DDF1") );
        }
        else if(symbol.equals("best")) {
            box.view.setBackgroundColor( Color.parseColor("#90BCE0") );
        }
        else {
            box.view.setBackgroundColor( Color.WHITE);
        }

        // Cards stack with 4 dp between them, and the row direction puts the symbol label beside
        // the text column, both aligned to the top.
        box.configure(l -> {
            l.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(4));
            l.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16));
            l.setPadding(YogaEdge.LEFT, LayoutDimensions.dp(30));
            l.setPadding(YogaEdge.RIGHT, LayoutDimensions.dp(25));
            l.setFlexDirection(YogaFlexDirection.ROW);
            l.setAlignItems(YogaAlign.FLEX_START);
        });

        // symbol
        LabelView label = new LabelView(this);
        label.applyStyles("label.header1");
        label.setText(StringResources.get("lzd_ZS_" + symbol + "_symbol"));
        // The fixed 36 dp width keeps the text columns of all cards lined up.
        label.setWidth(LayoutDimensions.dp(36));
        box.appendChild(label);

        LayoutBox cont_rt = new LayoutBox(this);
        cont_rt.configure(l -> {
            l.setFlexDirection(YogaFlexDirection.COLUMN);
            l.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(7));
            // The right column takes 90 percent of the card width, below its 7 dp left margin.
            l.setWidthPercent(90f);
        });
        box.appendChild(cont_rt);

        // header 'feel'
        LabelView header_lb = new LabelView(this);
        header_lb.setText(StringResources.get("lzd_ZS_feel"));
        header_lb.applyStyles("label.header2");
        cont_rt.appendChild(header_lb);

        // text 'feel'
        label = new LabelView(this);
        label.setText(StringResources.get("lzd_ZS_" + symbol + "_feel"));
        label.applyStyles("label");
        cont_rt.appendChild(label);

        // header 'look'
        header_lb = new LabelView(this);
        // Only the second heading gets a top margin, separating the "look" part from the "feel"
        // text above it.
        header_lb.setMargin(YogaEdge.TOP, LayoutDimensions.dp(8));
        header_lb.setText(StringResources.get("lzd_ZS_look"));
        header_lb.applyStyles("label.header2");
        cont_rt.appendChild(header_lb);

        // text 'look'
        label = new LabelView(this);
        label.setText(StringResources.get("lzd_ZS_" + symbol + "_look"));
        label.applyStyles("label");
        cont_rt.appendChild(label);

        return box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // keep the keyboard from showing automatically

        // toolbar
        toolbar.setTitle(StringResources.get("lzd_type_fertility"));

        // scroll view
        ScrollView scrollView = new ScrollView(this);
        // The platform ScrollView is wrapped as a layout box, so it takes part in the flex layout
        // and scrolls the content inside it.
        LayoutBox scrollArea = new LayoutBox(scrollView);

        // Flex 1 lets the scroll area fill the height left under the toolbar, and stretch makes
        // its child as wide as the screen.
        scrollArea.setFlex(1);
        scrollArea.setOverflow(YogaOverflow.SCROLL);
        scrollArea.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollArea.setAlignItems(YogaAlign.STRETCH);
        this.root.appendChild(scrollArea);

        LayoutBox container = new LayoutBox(this);
        container.setOverflow(YogaOverflow.SCROLL);
        scrollArea.appendChild(container);

        LayoutBox header = new LayoutBox(this);
        header.configure(l -> {
            l.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
            l.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(12));
            l.setPadding(YogaEdge.TOP, LayoutDimensions.dp(20));
        });
        container.appendChild(header);

        LabelView label = new LabelView(this);
        label.applyStyles("label.colored");
        // The title is uppercased in code, so the string resource can stay in normal case.
        label.setText(StringResources.get("lzd_ZS_title").toUpperCase());
        label.setFlex(1);
        // A transparent label background lets the header box show through.
        label.view.setBackgroundColor(Color.TRANSPARENT);
        header.appendChild(label);

        // The order of this array is the order of the cards on screen; adding a symbol also needs
        // its three string keys, and a colour branch if it should not be white.
        String[] symbols = {"dry", "nothing", "wet", "s", "s_plus", "best"};

        for(int i = 0; i < symbols.length; i++) {
            LayoutBox card = createInfoCard(symbols[i]);
            container.appendChild(card);
        }

        // Listeners are attached before the root view is added, so the first layout pass triggers
        // onFirstLayoutPass.
        attachLayoutListeners();
        addContentView(this.root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onFirstLayoutPass(int w, int h) {
        super.onFirstLayoutPass(w, h);

        // Computes the flexbox layout for the given size and applies it to the views;
        // onLayoutChange repeats this for each new size.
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
