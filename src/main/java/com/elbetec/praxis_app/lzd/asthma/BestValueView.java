/*
 * Builds the asthma best-value screen for a logbook: a scrollable area holding a white card with a
 * header and an explanatory text. The constructor only passes the logbook and activity to the
 * parent view. The layout is built when the view is attached, appended under the inherited layout
 * box after the parent's own attach step has run. The option menu starts from the parent view's
 * items.
 */
package com.elbetec.praxis_app.lzd.asthma;

import common.StringResources;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaOverflow;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.lzd.LZD_View;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.List;

public class BestValueView extends LZD_View {

    private EditText bestValueField;

    public BestValueView(Logbook logbook, LZD_LogbookActivity act)
        {
            super(logbook, act);
        }


        /**
         * The list returned here is the one obtained from the parent view.
         */
        @Override
        public List<MenuItemDesc> getOptionMenuItems() {
            List<MenuItemDesc> list = super.getOptionMenuItems();

            MenuItemDesc i = new MenuItemDesc();
            i.caption = StringResources.get("save");
            i.id = 100;

            return list;
        }


        /**
         * The parent's attach logic runs first, then this view adds its content under the
         * inherited layout box.
         */
        @Override
        public void onAttachToLayout() {
            super.onAttachToLayout();

            //fill the rest of the screen:
            layout.setFlex(1);

            // The Android ScrollView is wrapped in a LayoutBox so the flex layout can size it.
            // Flex 1 lets it take all remaining height.
            ScrollView sv = new ScrollView(getContext());
            LayoutBox svLb = new LayoutBox(sv);
            layout.appendChild(svLb);
            svLb.setFlex(1);

            //make it scrollable:
            svLb.setOverflow(YogaOverflow.SCROLL);

            svLb.setFlexDirection(YogaFlexDirection.COLUMN);
            svLb.setAlignItems(YogaAlign.STRETCH);

            //frame, wrapper for the logbook content
            LayoutBox contentBox = new LayoutBox(getContext());
            svLb.appendChild(contentBox);
            contentBox.setFlexDirection(YogaFlexDirection.COLUMN);
            contentBox.setAlignItems(YogaAlign.STRETCH);

            // The card is padded 25dp top and bottom and 16dp at the sides. Because it is a column
            // with centred alignment, its child is centred horizontally.
            LayoutBox card = new LayoutBox(getContext());
            card.view.setBackgroundColor(Color.WHITE);
            contentBox.appendChild(card);

            card.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(25));
            card.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
            card.setFlexDirection(YogaFlexDirection.COLUMN);
            card.setAlignItems(YogaAlign.CENTER);

            LayoutBox cardContent = new LayoutBox(getContext());
            card.appendChild(cardContent);
            // The content spans the card's full width but is capped at 400dp, so on wide screens
            // it becomes a centred column at most 400dp wide.
            cardContent.setWidthPercent(100);
            cardContent.setMaxWidth(LayoutDimensions.dp(400));
            cardContent.setFlexDirection(YogaFlexDirection.COLUMN);
            cardContent.setAlignItems(YogaAlign.STRETCH);

            // The header label is kept 10dp above the body text, which reuses the same variable
            // for the second label.
            LabelView lbl = new LabelView(getContext());
            cardContent.appendChild(lbl);
            lbl.setText(StringResources.get("lzd_asthma_bestvalue_header"));
            lbl.applyStyles("label.header1.black");
            lbl.setMargin(YogaEdge.BOTTOM,LayoutDimensions.dp(10));

            lbl = new LabelView(getContext());
            cardContent.appendChild(lbl);
            lbl.setText(StringResources.get("lzd_asthma_bestvalue_text"));
            lbl.applyStyles("label");


    }

}
