/*
 * A clickable row with a caption and a check icon that acts as one option in a single-choice
 * group. A click on an unchecked button unchecks every ChatMarkButton sibling in the same parent
 * and then checks itself. When that parent is a ChatMarkButtonContainer, the button also hands its
 * color and label to it. setData must run first so the container receives real values.
 */
package com.elbetec.praxis_app.chat.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.layout.ClickableBox;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;

import io.reactivex.rxjava3.disposables.Disposable;

import static de.monks.libs.layout.LayoutDimensions.dp;

public class ChatMarkButton extends ClickableBox {

    private boolean checked = false;
    private LabelView captionLbl;
    private String color;
    private String label;
    private final LabelView checkIcon;

    public ChatMarkButton(Context ctx) {
        super(ctx);

        configure(lo -> {
            lo.setMinHeight(dp(32));
            lo.setPadding(YogaEdge.VERTICAL, dp(10));
            lo.setFlexDirection(YogaFlexDirection.ROW);
            lo.setAlignItems(YogaAlign.CENTER);
        });

        captionLbl = new LabelView(ctx);
        captionLbl.applyStyles("label.black");
        captionLbl.configure(lo -> {
            lo.setMargin(YogaEdge.RIGHT, dp(10));
            lo.setFlex(1);
        });
        appendChild(captionLbl);

        checkIcon = new LabelView(ctx);
        checkIcon.applyStyles("label.icon.iconCamera.bigIcon.darkColored");
        appendChild(checkIcon);
        checkIcon.setText("");
        checkIcon.configure(lo -> {
            lo.setWidth(dp(24));
            lo.setHeight(dp(24));
        });

        // A click on a button that is already checked is ignored. The button must have a parent
        // when clicked, since getParentYLayout() is used without a null check.
        Disposable subscription = onClick().subscribe(v -> {
            if (!checked) {
                LayoutBox parent = getParentYLayout();
                for (LayoutBox b : parent.getChildren()) {
                    if (b instanceof ChatMarkButton) {
                        ChatMarkButton mb = (ChatMarkButton)b;
                        mb.setChecked(false);
                    }
                }
                // All siblings, this one included, are unchecked first, so at most one
                // ChatMarkButton in the parent stays checked.
                setChecked(true);
                if (getParentYLayout() instanceof ChatMarkButtonContainer) {
                    ChatMarkButtonContainer containerLo = (ChatMarkButtonContainer) getParentYLayout();
                    containerLo.setData(color, label);
                }
            }
        });
        disposables.add(subscription);
    }

    /**
     * Only swaps the icon text and does not notify the container, so unchecking from outside
     * leaves the container's stored selection unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if(checked) {
            checkIcon.setText("");
        } else {
            checkIcon.setText("");
        }
    }

    /**
     * color is only kept to hand to the container on click; label is both displayed and handed
     * over.
     */
    public void setData(String color, String label) {
        this.color = color;
        this.label = label;
        captionLbl.setText(label);
    }
}
