/*
 * Builds the chat tab's list. On each resume it asks ChatService for the conversation and turns
 * every message into a row, adding a date row where showDate is 1. The rows go to a ListAdapter
 * shown in a ListView inside a LayoutBox. updateVisibility keeps MyApplication.isChatVisible equal
 * to "resumed and visible to the user"; onResume, onPause and setUserVisibleHint all call it.
 * Subscriptions are held in a CompositeDisposable that is cleared with the view.
 */
package com.elbetec.praxis_app.chat;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.chat.model.Chat;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.views.TabFragment;
import com.elbetec.praxis_app.utils.DateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import common.ServiceLocator;
import de.monks.libs.layout.LayoutBox;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The chat tab: the conversation with the practice, oldest message first, with the date above the first
 * message of each day. Shown when the account allows chat. While it is shown, MyApplication.isChatVisible
 * is set, so the doctor's messages that it shows get their read marks.
 */
public class ChatFragment extends TabFragment {
    private static final String TAG = "Chat";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ListAdapter adapter;
    private ListView listView;
    /** The shown messages; the doctor's rows hold theirs only weakly. */
    private List<Chat> messages = new ArrayList<>();

    public ChatFragment() {
        super();
        this.tag = "chat";
    }

    @Override
    public Boolean isAllowed() {
        // This reads the account without waiting, so before the first load it returns whatever the
        // default Account holds.
        return ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.isChatAllowed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(container.getContext());
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // An empty StateListDrawable as the selector means pressing a row draws no highlight.
        listView.setSelector(new StateListDrawable());
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        LayoutBox rootLayout = new LayoutBox(container.getContext());
        rootLayout.appendChild(new LayoutBox(listView));
        return rootLayout.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
        // A new load starts on each resume. The result is observed on the main thread because show
        // changes the adapter and the ListView.
        disposables.add(ServiceLocator.getInstance().get(ChatService.class).loadMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> Log.e(TAG, "cannot load the chat: " + e.getMessage())));
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending loads, so show is never called after the view is gone. The
        // container itself stays usable for the next onCreateView.
        disposables.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    private void updateVisibility() {
        // Both conditions are needed: a resumed tab may be off screen, and the visible hint can
        // arrive before the tab is resumed.
        boolean visible = isResumed() && getUserVisibleHint();
        boolean changed = visible != MyApplication.instance.isChatVisible;
        MyApplication.instance.isChatVisible = visible;
        // adapter is null before onCreateView. The rebind happens only on a change to visible, so
        // repeated calls while the tab stays visible do not rebind.
        if (visible && changed && adapter != null) {
            // the rows bind again, and the doctor's unread messages among them are marked read
            adapter.notifyDataSetChanged();
        }
    }

    private void show(List<Chat> chats) {
        // The list is held strongly here because doctor rows keep their Chat only through a
        // WeakReference. Without this reference, those Chats could be collected while their rows
        // are still shown.
        messages = chats;
        List<ListInfo> rows = new ArrayList<>();
        for (Chat chat : messages) {
            if (chat.showDate == 1) {
                ListInfoChatDate day = new ListInfoChatDate();
                day.date = chat.date;
                day.isClickable = false;
                rows.add(day);
            }
            ListInfoChat row;
            if (chat.isDoctor == 1) {
                ListInfoChatDoctor doctorRow = new ListInfoChatDoctor();
                doctorRow.docId = chat.doctorID;
                doctorRow.chat = new WeakReference<>(chat);
                row = doctorRow;
            } else {
                ListInfoChatPatient patientRow = new ListInfoChatPatient();
                patientRow.isRead = chat.isRead;
                patientRow.isDelivered = chat.isDelivered;
                row = patientRow;
            }
            row.date = DateHelper.format(chat.date, "HH:mm");
            row.text = chat.text;
            row.cnUid = chat.uid;
            row.keyBundleId = chat.keyBundleId;
            row.attachmentUrl = chat.attachment;
            row.attachmentName = chat.attachment_name;
            row.isEncrypted = chat.isEncrypted;
            // index is the row's position in rows, and date rows are counted. When a date row
            // comes first, the first message gets index 1.
            row.index = rows.size();
            row.isClickable = false;
            rows.add(row);
        }
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message. With no messages this calls setSelection(-1).
        listView.setSelection(rows.size() - 1);
    }
}
