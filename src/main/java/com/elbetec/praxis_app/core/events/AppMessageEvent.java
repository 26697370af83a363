/*
 * A mutable message record with chainable setters: type, desc and code each set one field and
 * return the same event, so calls can follow the constructor. Those three fields default to empty
 * strings, while message stays null unless it is given.
 */
package com.elbetec.praxis_app.core.events;

/**
 * A message the app posts through AppMessageService, e.g. type "lb" with message "event_created".
 */
public class AppMessageEvent {

    public String message;
    public String type = "";
    public String description = "";
    public String code = "";

    public AppMessageEvent() {
    }

    public AppMessageEvent(String message) {
        this.message = message;
    }

    public AppMessageEvent type(String type) {
        this.type = type;
        return this;
    }

    public AppMessageEvent desc(String description) {
        this.description = description;
        return this;
    }

    public AppMessageEvent code(String code) {
        this.code = code;
        return this;
    }
}
