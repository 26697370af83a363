/*
 * Patient-message row in the chat list with type "chatitem": it builds a ChatCell with its index
 * and passes itself to setChat.
 */
package com.elbetec.praxis_app.chat;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.chat.views.ChatCell;

public class ListInfoChatPatient extends ListInfoChat {
    private static final String TAG = "Chat";

    /**
     * Empty by default, not null.
     */
    public String time = "";

    public int isRead;
    public int isDelivered;

    public ListInfoChatPatient() {
        this.type = "chatitem";
    }

    @Override
    public View createView(ViewGroup parent) {
        return new ChatCell(parent.getContext(), index);
    }

    @Override
    public void setupView(View view) {
        ((ChatCell) view).setChat(this);
    }
}
