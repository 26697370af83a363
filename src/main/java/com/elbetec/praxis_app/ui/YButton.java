package com.elbetec.praxis_app.ui;

import android.content.Context;
import android.view.View;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutHolder;

/**
 * A box that is a button: its view takes the clicks and hands this box back through getLayout().
 */
public class YButton extends LayoutBox {

    public YButton(Context context) {
        super(new LayoutHolder(context));
    }

    public View getButton() {
        return view;
    }
}
