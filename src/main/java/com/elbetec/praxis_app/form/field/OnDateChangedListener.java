/*
 * Callback that DateTimeField calls with the new date when triggered.
 */
package com.elbetec.praxis_app.form.field;

import java.util.Date;

public interface OnDateChangedListener {
    public void onDateChange(Date date);
}
