/*
 * Doctor-message row in the chat list. It builds a ChatDoctorCell with the row index and binds
 * itself to it. Each bind also tries to mark the linked Chat as read on the server through
 * ChatService.
 */
package com.elbetec.praxis_app.chat;

import common.ServiceLocator;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.chat.model.Chat;
import com.elbetec.praxis_app.chat.views.ChatDoctorCell;

import java.lang.ref.WeakReference;

public class ListInfoChatDoctor extends ListInfoChat {
    public String docId;

    /**
     * Weak reference, so a row does not keep its Chat model alive; get() may return null once the
     * model is collected.
     */
    public WeakReference<Chat> chat; //model

    public ListInfoChatDoctor() {
        this.type = "chatdoctor";
    }

    @Override
    public View createView(ViewGroup parent) {
        return new ChatDoctorCell(parent.getContext(), index);
    }

    /**
     * Returns early unless a model is linked, the chat screen is visible, the model is still
     * reachable and isRead is 0, so only unread messages go to the server.
     */
    public void markReadRemotely() {
        if (chat == null) return;
        if (!MyApplication.instance.isChatVisible) return;

        Chat chat = this.chat.get();

        if (chat == null) return;
        if (chat.getIsRead() != 0) return;

        final ChatService cs = ServiceLocator.getInstance().getService(ChatService.class);

        cs.markReadRemotely(chat);
    }

    @Override
    public void setupView(View view) {
        ((ChatDoctorCell) view).setListInfo(this);

        this.markReadRemotely();
    }
}
