/*
 * Therapy-specific message event: an AppMessageEvent that can carry a TherapyFeed along with
 * description and code strings, with its type preset to "therapy".
 */
package com.elbetec.praxis_app.therapies;

import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.therapies.models.TherapyFeed;

public class TherapiesMessageEvent extends AppMessageEvent {
    public TherapyFeed feed = null;
    public String description = "";
    public String code = "";
    public String type = "therapy";

    public TherapiesMessageEvent () {
        super();
    }

    public TherapiesMessageEvent (String message) {
        this();
        this.message = message;
    }

    /**
     * Stores the feed and returns this for chaining, but the declared return type is the base
     * AppMessageEvent.
     */
    public AppMessageEvent feed(TherapyFeed feed) {
        this.feed = feed;
        return this;
    }
}
