package com.elbetec.praxis_app.utils;

import com.elbetec.praxis_app.settings.activities.NewContractActivity;

import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LayoutBox;

public class UIUtils {

    /** Outlined, transparent link button added to parent, as NewContractActivity makes it. */
    public static ButtonView createAttachmentBtn(LayoutBox parent) {
        return NewContractActivity.createAttachmentBtn(parent);
    }
}
