package com.elbetec.praxis_app.chat;

import android.util.Log;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Doctor;
import com.elbetec.praxis_app.chat.model.Chat;
import com.elbetec.praxis_app.core.services.NetworkManager;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.utils.DateHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import storage.FilePaths;
import xml.XmlNode;

/**
 * The chat with the practice: its messages from the practice server (patient_api/v1/chat_messages), the
 * read marks of the doctor's messages, and the folder (under the app's external files) that keeps the
 * chat's files: the doctors' pictures in the chat folder, a message's files in a folder per message.
 */
public class ChatService {
    private static final String TAG = "Chat";

    /** The folder of the files of the message with that uid. */
    public static String buildDir(Long cnUid) {
        return buildDir(cnUid + "/");
    }

    /** The chat folder followed by sub ("" for the chat folder itself). */
    public static String buildDir(String sub) {
        return "chat/" + sub;
    }

    /**
     * The conversation, oldest message first; the first message of a day has showDate 1. The picture of
     * the account's doctor is fetched into the chat folder when it is not there yet.
     */
    public Observable<List<Chat>> loadMessages() {
        return Observable.fromCallable(() -> {
            ServiceResult r = ServiceLocator.getInstance().get(NetworkingService.class).performSyncBackendRequestWith401ErrorHandling(
                    "GET", "patient_api/v1/chat_messages", "new_access_token", new ServiceResult("chat_messages"));
            if (r.status != ServiceResult.ResultStatus.SUCCESS) throw new IOException(r.errorMessage);
            List<Chat> chats = new ArrayList<>();
            String lastDay = "";
            for (XmlNode m : ((XmlNode) r.get("xml")).getChildren("chat-message")) {
                Chat chat = new Chat();
                chat.uid = Long.valueOf(m.getValue("id"));
                chat.text = m.getValue("text");
                chat.date = DateHelper.parse(m.getValue("date"), "yyyy-MM-dd'T'HH:mm:ssXXX");
                chat.isDoctor = m.getValue("doctor").equals("true") ? 1 : 0;
                chat.doctorID = m.getValue("doctor-id");
                chat.isRead = m.getValue("read").equals("true") ? 1 : 0;
                chat.isDelivered = m.getValue("delivered").equals("true") ? 1 : 0;
                chat.attachment = m.getValue("attachment-url");
                chat.attachment_name = m.getValue("attachment-name");
                chat.keyBundleId = m.getValue("key-bundle-id").isEmpty() ? null : Long.valueOf(m.getValue("key-bundle-id"));
                chat.isEncrypted = m.getValue("encrypted").equals("true");
                String day = DateHelper.format(chat.date, "yyyy-MM-dd");
                chat.showDate = day.equals(lastDay) ? 0 : 1;
                lastDay = day;
                chats.add(chat);
            }
            fetchDoctorImage();
            return chats;
        }).subscribeOn(Schedulers.io());
    }

    /** Sends the read mark of a doctor's message; until the server refuses it the message counts as read. */
    public void markReadRemotely(Chat chat) {
        chat.isRead = 1;
        ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("POST",
                "patient_api/v1/chat_messages/" + chat.uid + "/read", "new_access_token", new ServiceResult("chat_read"))
                .subscribe(r -> {
                    if (r.status != ServiceResult.ResultStatus.SUCCESS) chat.isRead = 0;
                }, e -> chat.isRead = 0);
    }

    private void fetchDoctorImage() throws Exception {
        Doctor doctor = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.doctor;
        if (doctor == null || doctor.image.isEmpty()) return;
        String link = doctor.getImageLink();
        File image = new File(FilePaths.localPath(buildDir("") + NetworkManager.getFileNameFromUrl(new URL(link)), MyApplication.getAppContext()));
        if (image.exists()) return;
        ServiceResult r = NetworkManager.downloadFileRxWiHeadersWith401ErrorHandling(link, "").blockingLast();
        if (r.status != ServiceResult.ResultStatus.SUCCESS) {
            Log.e(TAG, "cannot load the doctor's picture: " + r.get("code"));
            return;
        }
        image.getParentFile().mkdirs();
        new File(MyApplication.getAppContext().getCacheDir(), r.get("hash")).renameTo(image);
    }
}
