/*
 * Builds a scrolling glossary screen: an uppercase header, then one white card per fixed section
 * name, each with a headline and an HTML body whose links can be tapped. The constructor hands off
 * to createTermsLayout, which wraps an Android ScrollView in a flexing LayoutBox so the content
 * can grow taller than the screen. Each card builds its two resource keys from the section name,
 * and body text goes through entity unescaping and then link detection before it is shown.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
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

import android.text.method.LinkMovementMethod;

public class TermsView extends LayoutBox {

    public TermsView(Context context){
        super(context);

        // Flex 1 makes this view fill its parent's free space, and the scroll box inside flexes to
        // fill this view in turn.
        this.setFlex(1);
        LayoutBox scrollLayout = createTermsLayout(context);
        this.appendChild(scrollLayout);
    }

    private LayoutBox createTermsLayout(Context context){

        ScrollView sv = new ScrollView(context);
        // Built on the ScrollView instance, so this box's view is the scrolling one; the SCROLL
        // overflow set below matches that.
        LayoutBox scrollLayout = new LayoutBox(sv);
        scrollLayout.setFlex(1);

        scrollLayout.setOverflow(YogaOverflow.SCROLL);
        scrollLayout.setDisplay(YogaDisplay.FLEX);

        LayoutBox scrollContainer = new LayoutBox(context);
        scrollLayout.appendChild(scrollContainer);
        scrollContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollContainer.setAlignItems(YogaAlign.STRETCH);
        scrollContainer.view.setBackgroundColor(Color.TRANSPARENT);

        LayoutBox sectionHeader = createSectionHeader("lzd_terms_cap");
        scrollContainer.appendChild(sectionHeader);

        // Array order is display order; each name needs both lzd_<name> and lzd_<name>_desc
        // resources, e.g. temperature uses lzd_temperature and lzd_temperature_desc.
        String[] termSections = new String[]{"period", "phase", "length", "calc_length", "temperature", "zervix" };

        for(String section: termSections){
            LayoutBox section_layout = createTermsCard(section);
            scrollContainer.appendChild(section_layout);
        }
        return scrollLayout;
    }

    /**
     * Returns a transparent wrapper around a padded box holding the uppercased resource text for
     * key, so the header sits directly on the background behind the cards.
     */
    private LayoutBox createSectionHeader(String key){
        LayoutBox scrollContainer = new LayoutBox(getContext());
        scrollContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollContainer.setAlignItems(YogaAlign.STRETCH);
        scrollContainer.view.setBackgroundColor(Color.TRANSPARENT);

        LayoutBox cardViewContainer = new LayoutBox(getContext());
        scrollContainer.appendChild(cardViewContainer);
        cardViewContainer.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        cardViewContainer.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        cardViewContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        cardViewContainer.setAlignItems(YogaAlign.STRETCH);
        // Applied after the vertical padding, this leaves 25dp above the header and 10dp below it.
        cardViewContainer.setPadding(YogaEdge.TOP, LayoutDimensions.dp(25));
        cardViewContainer.view.setBackgroundColor(Color.TRANSPARENT);

        LabelView sectionHeadline = new LabelView(getContext());
        cardViewContainer.appendChild(sectionHeadline);
        sectionHeadline.setFlex(1);
        sectionHeadline.applyStyles("label.colored");
        sectionHeadline.setText(StringResources.getString(key).toUpperCase());

        return scrollContainer;
    }

    /**
     * Builds one white, padded card for a section, with the headline from lzd_<section> and the
     * body from lzd_<section>_desc.
     */
    private LayoutBox createTermsCard(String section){

        LayoutBox cardViewContainer = new LayoutBox(getContext());
        cardViewContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        cardViewContainer.setAlignItems(YogaAlign.STRETCH);
        cardViewContainer.view.setBackgroundColor(Color.WHITE);
        cardViewContainer.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        cardViewContainer.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));

        LabelView headline = createWelcomeHeadline("lzd_"+section);
        cardViewContainer.appendChild(headline);

        LabelView text = createWelcomeTextFromTranslations("lzd_"+section+"_desc");
        cardViewContainer.appendChild(text);

        return cardViewContainer;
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

        // LinkMovementMethod makes the link spans respond to taps; without it they would be drawn
        // but not open.
        label.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        return label;
    }

    /**
     * Entities are unescaped before link detection, so escaped markup is decoded before it becomes
     * a Spanned with links.
     */
    private LabelView createWelcomeTextFromTranslations(String key) {
        final String rawHtml = StringResources.getString(key);
        final String unescapedHtml = StringHelper.unescapeEntities(rawHtml);
        final Spanned parsedHtml = StringHelper.detectLinks(unescapedHtml);
        return createWelcomeTextFromString(parsedHtml);
    }
}
