/*
 * Abstract base for chat message rows in a list, with the message fields the doctor and patient
 * rows share and the row index their cells receive.
 */
package com.elbetec.praxis_app.chat;

import com.elbetec.praxis_app.core.lists.ListInfo;

public abstract class ListInfoChat extends ListInfo {
    public String date;
    public Long cnUid;
    public Long keyBundleId;
    public String attachmentUrl;
    public String attachmentName;
    public String text;

    public boolean isEncrypted = false;

    //view
    public int index;
}
