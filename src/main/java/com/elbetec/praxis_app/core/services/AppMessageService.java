package com.elbetec.praxis_app.core.services;

import com.elbetec.praxis_app.core.events.AppMessageEvent;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * The app's message bus: code posts events, screens subscribe to the subject and see those
 * posted after they subscribed.
 */
public class AppMessageService {

    private final Subject<AppMessageEvent> subject = PublishSubject.<AppMessageEvent>create().toSerialized();

    public void post(AppMessageEvent event) {
        subject.onNext(event);
    }

    public Subject<AppMessageEvent> getSubject() {
        return subject;
    }
}
