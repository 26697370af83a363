package com.elbetec.praxis_app.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.HtmlUtils;

public class StringHelper {

    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos);");

    /** Replaces the XML character entities (&amp;amp; &amp;lt; &amp;#39; ...) by their characters. */
    public static String unescapeEntities(String text) {
        if (text == null) return null;
        Matcher m = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String c;
            switch (e) {
                case "amp": c = "&"; break;
                case "lt": c = "<"; break;
                case "gt": c = ">"; break;
                case "quot": c = "\""; break;
                case "apos": c = "'"; break;
                default:
                    int code = e.charAt(1) == 'x' || e.charAt(1) == 'X'
                            ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
                    c = new String(Character.toChars(code));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * The HTML text with its links, and web addresses and e-mail addresses in its plain text
     * made into links too.
     */
    public static Spanned detectLinks(String html) {
        Spanned parsed = HtmlUtils.fromHtml(html);
        SpannableString text = new SpannableString(parsed != null ? parsed : "");
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        int[][] ranges = new int[links.length][];
        for (int i = 0; i < links.length; i++) {
            ranges[i] = new int[]{text.getSpanStart(links[i]), text.getSpanEnd(links[i])};
        }
        // Linkify drops the links that are there, so the HTML links are set again afterwards.
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        for (int i = 0; i < links.length; i++) {
            text.setSpan(links[i], ranges[i][0], ranges[i][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static String ucfirst(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** The plain text of an HTML text: tags dropped, entities decoded. */
    public static String htmlDecode(String html) {
        if (html == null) return null;
        return HtmlUtils.fromHtml(html).toString().trim();
    }
}
