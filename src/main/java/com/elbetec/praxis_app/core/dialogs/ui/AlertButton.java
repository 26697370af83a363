/*
 * Wraps a LayoutButton in a Yoga box styled for an AlertView. Caption, clicks and enabled state
 * all go to the wrapped button view.
 */
package com.elbetec.praxis_app.core.dialogs.ui;

import android.content.Context;
import android.view.View;

import com.facebook.yoga.YogaEdge;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutButton;
import de.monks.libs.layout.LayoutDimensions;

import io.reactivex.rxjava3.core.Observable;

/**
 * A text button of an AlertView.
 */
public class AlertButton extends LayoutBox {

    public AlertButton(Context context) {
        super(new LayoutButton(context));
        getButton().applyCaptionStyles("label.header2.colored");
        setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
    }

    private LayoutButton getButton() {
        // The cast holds because the only constructor gives the box a LayoutButton as its view.
        return (LayoutButton) view;
    }

    public void setCaption(String caption) {
        getButton().setCaption(caption);
    }

    public Observable<View> onClick() {
        return getButton().onClick();
    }

    public void enable() {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    public void disable() {
        view.setEnabled(false);
        // A disabled button is also dimmed to 40% opacity so that its state can be seen; enable
        // restores full opacity.
        view.setAlpha(0.4f);
    }
}
