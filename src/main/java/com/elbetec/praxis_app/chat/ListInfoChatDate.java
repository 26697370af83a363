/*
 * Date-separator row in the chat list: it builds a ChatDateCell and then hands itself to that cell
 * to display.
 */
package com.elbetec.praxis_app.chat;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.chat.views.ChatDateCell;
import com.elbetec.praxis_app.core.lists.ListInfo;

import java.util.Date;

public class ListInfoChatDate extends ListInfo {
    public Date date;

    public ListInfoChatDate() {
        // The "chatdate" type key tells this row kind apart from the message rows.
        this.type = "chatdate";
    }



    @Override
    public View createView(ViewGroup parent) {
        return new ChatDateCell(parent.getContext());
    }

    @Override
    public void setupView(View view) {
        ((ChatDateCell) view).setListInfo(this);
    }
}
