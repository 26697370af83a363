/*
 * Creates the building blocks of an info screen as separate LayoutBox trees: headers, paragraphs,
 * subheads, rows with a leading icon, and rows that expand an abbreviation. Each call builds new
 * views, so a result can be appended to exactly one parent. All texts come from StringResources.
 * The row methods build their keys from lzdInititals and the given key, so one instance serves one
 * key prefix.
 */
package com.elbetec.praxis_app.lzd.eczema.ui;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class UIDelegate {
    private Context context;
    /**
     * Prefix for the resource keys that the row methods build, as in prefix_key_btn,
     * prefix_key_short and prefix_key.
     */
    private String lzdInititals;
    public UIDelegate(Context context, String lzdInititals){
        this.context = context;
        this.lzdInititals = lzdInititals;
    }

    /**
     * Header text is the resource for key in upper case, on a transparent background, with 20 dp
     * of padding above and 12 dp below.
     */
    public LayoutBox createHeader(String key){
        LayoutBox box = new LayoutBox(context);
        box.configure((LayoutBox b) -> {
            b.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
            b.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(12));
            b.setPadding(YogaEdge.TOP, LayoutDimensions.dp(20));
        });

        LabelView tv = new LabelView(context);
        tv.applyStyles("label.colored");
        // toUpperCase is called on the lookup result, so key must resolve to a non-null string.
        tv.setText(StringResources.get(key).toUpperCase());
        tv.setFlex(1);
        tv.view.setBackgroundColor(Color.TRANSPARENT);
        box.appendChild(tv);
        return box;
    }

    /**
     * The row starts as a 55 by 40 dp icon box with a fixed background and a white bold label,
     * followed by a caption. The switch on key then sets the icon text and may restyle the icon or
     * shrink the row. A key that matches no case keeps the default icon box and still gets a
     * caption.
     */
    public LayoutBox createRowWithIcon(String key){
        LayoutBox box = new LayoutBox(context);
        box.configure((LayoutBox b) -> {
            b.setFlexGrow(1);
            b.setHeight(LayoutDimensions.dp(52));
            b.setFlexDirection(YogaFlexDirection.ROW);
            b.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(15));
        });

        LayoutBox icon = new LayoutBox(context);
        box.appendChild(icon);

        icon.configure((LayoutBox b) -> {
            b.setWidth(LayoutDimensions.dp(55));
            b.setHeight(LayoutDimensions.dp(40));
            b.setFlexDirection(YogaFlexDirection.ROW);
            b.setPadding(YogaEdge.LEFT, LayoutDimensions.dp(6));
            b.setAlignContent(YogaAlign.CENTER);
        });
        icon.view.setBackgroundColor(Color.parseColor("#00897B"));

        LabelView iconLabel = new LabelView(context);
        iconLabel.applyStyles("label.white.bold");
        icon.appendChild(iconLabel);

        // The cases info, init and explain drop the box background, use a large coloured icon
        // style and lower the row height from 52 to 36 dp. The cases pem through mbsq and nt only
        // set the icon text.
        switch (key) {

            case "info":
                iconLabel.setText("");
                icon.view.setBackgroundColor(Color.TRANSPARENT);
                iconLabel.applyStyles("label.icon.bigIcon.colored");

                box.setHeight(LayoutDimensions.dp(36));
                break;
            case "init":
                iconLabel.setText("");
                icon.view.setBackgroundColor(Color.TRANSPARENT);
                iconLabel.applyStyles("label.icon.bigIcon.colored");

                box.setHeight(LayoutDimensions.dp(36));
                break;
            case "explain":
                iconLabel.setText("");
                icon.view.setBackgroundColor(Color.TRANSPARENT);
                iconLabel.applyStyles("label.icon.bigIcon.colored");

                box.setHeight(LayoutDimensions.dp(36));
                break;

            case "pem":
                iconLabel.setText(""); // PEM
                break;
            case "ilq":
                iconLabel.setText(""); // ILQ
                break;
            case "cdlqi":
                iconLabel.setText(""); // CDLQI
                break;
            case "mlcsq":
                iconLabel.setText(""); // MLCSQ
                break;
            case "mbsq":
                iconLabel.setText(""); // MBSQ
                break;
            case "nt":
                iconLabel.setText("");
                break;
            case "bell":
                // The newline puts the plus sign on one line and the word on the next, inside the
                // icon box.
                iconLabel.setText("+\nBELL");
                break;

            case "score":
                iconLabel.setText("");
                // The darkColored resource must hold a colour string that Color.parseColor
                // accepts, or this call throws IllegalArgumentException. The row keeps its 52 dp
                // height.
                iconLabel.getTextView().setTextColor(Color.parseColor(StringResources.get("darkColored")));
                iconLabel.applyStyles("label.icon.iconCamera.bigIcon.darkColored");
                icon.view.setBackgroundColor(Color.TRANSPARENT);
                break;

            case "poem":
                iconLabel.setText("+\nPOEM");
                break;

            // The cases complete and incomplete turn the label itself into a 26 dp rounded badge
            // with white centred text on its own colour and clear the outer box background. Only
            // complete also lowers the row to 36 dp.
            case "complete":
                iconLabel.setText("");
                iconLabel.setWidth(LayoutDimensions.dp(26));
                iconLabel.setHeight(LayoutDimensions.dp(26));
                iconLabel.getTextView().setTextColor(Color.WHITE);
                iconLabel.getTextView().setGravity(Gravity.CENTER);
                iconLabel.view.setBackgroundColor(Color.parseColor("#36a140"));

                iconLabel.applyStyles("rounded.btn.textbold");
                icon.view.setBackgroundColor(Color.TRANSPARENT);

                box.setHeight(LayoutDimensions.dp(36));
                break;
            case "incomplete":
                iconLabel.setText("\u00b7\u00b7\u00b7");
                iconLabel.setWidth(LayoutDimensions.dp(26));
                iconLabel.setHeight(LayoutDimensions.dp(26));
                iconLabel.getTextView().setTextColor(Color.WHITE);
                iconLabel.getTextView().setGravity(Gravity.CENTER);
                iconLabel.view.setBackgroundColor(Color.parseColor("#FF6700"));

                iconLabel.applyStyles("rounded.btn.textbold");
                icon.view.setBackgroundColor(Color.TRANSPARENT);
                break;

        }

        LabelView lv = new LabelView(context);
        // For example, prefix x and key pem look up x_pem_btn, so every key that is used needs
        // this resource for the prefix.
        lv.setText(StringResources.get(lzdInititals + "_" + key + "_btn"));
        lv.applyStyles("label.darkText");
        lv.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(16));
        box.appendChild(lv);

        return box;
    }

    /**
     * Builds a 30 dp row that reads "short = long". For prefix x and key pem, the text comes from
     * x_pem_short and x_pem.
     */
    public LayoutBox createRowWithShortForm(String key){
        LayoutBox box = new LayoutBox(context);
        box.configure((LayoutBox b) -> {
            b.setFlexGrow(1);
            b.setHeight(LayoutDimensions.dp(30));
            b.setFlexDirection(YogaFlexDirection.ROW);
        });

        LabelView lv = new LabelView(context);
        lv.setText(StringResources.get(lzdInititals + "_" + key + "_short") + " = " + StringResources.get(lzdInititals + "_" + key));

        lv.applyStyles("label.darkText");
        box.appendChild(lv);

        return box;
    }



    /**
     * Body text block with a 12 dp gap below it. The label flexes to fill the box, so long text
     * wraps within the available width.
     */
    public LayoutBox createParagraph(String key){
        LayoutBox box = new LayoutBox(context);
        box.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(12));

        LabelView tv = new LabelView(context);
        tv.applyStyles("label.darkText");
        tv.setText(StringResources.get(key));
        tv.setFlex(1);
        box.appendChild(tv);
        return box;
    }

    /**
     * Built the same way as createParagraph but with a bold style, so it sets off the block of
     * text that follows.
     */
    public LayoutBox createSubhead(String key){
        LayoutBox box = new LayoutBox(context);
        box.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(12));

        LabelView tv = new LabelView(context);
        tv.applyStyles("label.darkText.bold");
        tv.setText(StringResources.get(key));
        tv.setFlex(1);
        box.appendChild(tv);
        return box;
    }

}
