/*
 * Stores the selection made by its ChatMarkButton children and enables an Alert's confirm button
 * once any option is chosen.
 */
package com.elbetec.praxis_app.chat.views;

import android.content.Context;

import com.elbetec.praxis_app.core.dialogs.Alert;

import de.monks.libs.layout.LayoutBox;

import java.lang.ref.WeakReference;

public class ChatMarkButtonContainer extends LayoutBox {

    public String selectedValue;
    public String selectedMessage;
    public WeakReference<Alert> alert;

    public ChatMarkButtonContainer(Context ctx) {
        super(ctx);
    }

    /**
     * alert must be assigned before the first click. If the Alert has been collected, the
     * selection is still stored but no button is enabled.
     */
    public void setData(String color, String label) {
        this.selectedValue = color;
        this.selectedMessage = label;

        Alert a = alert.get();
        if (a != null) {
            a.setConfirmButtonEnabled(true);
        }
    }
}
