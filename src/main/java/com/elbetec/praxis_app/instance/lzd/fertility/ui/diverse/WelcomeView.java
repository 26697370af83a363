/*
 * Builds the scrolling welcome screen: a white padded column with a translated headline and a body
 * read from a bundled HTML asset. As on the terms screen, a ScrollView is wrapped in a flexing
 * LayoutBox. The asset text is unescaped, turned into a Spanned with link detection and shown in a
 * label whose links respond to taps.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.util.Log;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaOverflow;
import com.elbetec.praxis_app.utils.StringHelper;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import assets.AssetReader;
import android.text.method.LinkMovementMethod;

public class WelcomeView extends LayoutBox {

    public WelcomeView(Context context){
        super(context);

        this.setFlex(1);
        LayoutBox scrollLayout = createWelcomeLayout(context);
        this.appendChild(scrollLayout);
    }

    private LayoutBox createWelcomeLayout(Context context){

        ScrollView sv = new ScrollView(context);
        LayoutBox scrollLayout = new LayoutBox(sv);
        scrollLayout.setFlex(1);

        scrollLayout.setOverflow(YogaOverflow.SCROLL);
        scrollLayout.setDisplay(YogaDisplay.FLEX);

        LayoutBox scrollContainer = new LayoutBox(context);
        scrollLayout.appendChild(scrollContainer);
        scrollContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollContainer.setAlignItems(YogaAlign.STRETCH);
        scrollContainer.view.setBackgroundColor(Color.WHITE);
        scrollContainer.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        // The padding sits inside the white column, so the white background also covers the 16dp
        // sides and the 30dp top and bottom.
        scrollContainer.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(30));

        LabelView headline = createWelcomeHeadline("lzd_welcome");
        scrollContainer.appendChild(headline);

        // The body comes from an asset file read by AssetReader, not from StringResources like the
        // headline.
        LayoutBox text = createWelcomeTextFromFile("lzd_fertility_welcome.html");
        scrollContainer.appendChild(text);

        return scrollLayout;
    }

    private LabelView createWelcomeHeadline(String key){
        LabelView oneTxtViewHeadline = new LabelView(getContext());
        oneTxtViewHeadline.applyStyles("label.header1.black");
        oneTxtViewHeadline.setText(StringResources.getString(key));
        oneTxtViewHeadline.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(10));

        return oneTxtViewHeadline;
    }

    private LabelView createWelcomeTextFromString(Spanned text){
        LabelView label = new LabelView(getContext());

        label.applyStyles("label.darkText");
        label.setText(text);

        // Without this movement method, links in the text would be styled but could not be tapped.
        label.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        return label;
    }

    /**
     * Reads the whole asset as one string, logs it at debug level, unescapes entities, then runs
     * link detection; the resulting label is wrapped in a plain box that createWelcomeLayout
     * appends.
     */
    private LayoutBox createWelcomeTextFromFile(String path) {
        LayoutBox cardViewContainer = new LayoutBox(getContext());

        final String rawHtml = AssetReader.readText(getContext(), path);
        Log.d("txt", "source text: " + rawHtml);
        final String unescapedHtml = StringHelper.unescapeEntities(rawHtml);
        final Spanned parsedHtml = StringHelper.detectLinks(unescapedHtml);
        cardViewContainer.appendChild(createWelcomeTextFromString(parsedHtml));

        return cardViewContainer;
    }
}
