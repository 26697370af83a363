package com.elbetec.praxis_app.form.control;

import android.content.Context;

/**
 * The default caption control is the whitefields one: a centred heading whose text is the string
 * under the field's name.
 */
public class CaptionControl extends com.elbetec.praxis_app.form.whitefields.CaptionControl {
    public CaptionControl(Context context) {
        super(context);
    }
}
