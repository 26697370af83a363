package com.elbetec.praxis_app.core.dialogs;

import com.elbetec.praxis_app.core.views.AlertView;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * One question shown in an AlertView: the view posts the button the user chose to subject.
 */
public class Alert {
    public final PublishSubject<AlertView.Action> subject = PublishSubject.create();
    public boolean isConfirmButtonEnabled = true;

    public void setConfirmButtonEnabled(boolean enabled) {
        isConfirmButtonEnabled = enabled;
    }
}
