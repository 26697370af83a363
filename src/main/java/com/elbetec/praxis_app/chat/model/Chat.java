/*
 * Plain chat message model with public fields and matching getters and setters. Strings start
 * empty, int flags start at 0 and the date starts at creation time, while id, uid and keyBundleId
 * stay null until set.
 */
package com.elbetec.praxis_app.chat.model;

import java.util.Date;

public class Chat {
    /**
     * Boxed Long, so null until assigned.
     */
    public Long id;
    public String text = "";
    /**
     * Defaults to the moment the object is created.
     */
    public Date date = new Date();
    /**
     * The flags are ints with 0 meaning unset; ListInfoChatDoctor treats any isRead other than 0
     * as already read.
     */
    public int isRead = 0;
    public int isDelivered = 0;
    public int isDoctor = 0;
    public int showDate = 0;

    public String doctorID = "";

    /**
     * Boxed Long, so null until set.
     */
    public Long uid;

    public String attachment;
    public String attachment_name;
    public Long keyBundleId;

    /**
     * False unless set after construction.
     */
    public boolean isEncrypted;

    public String mark;

    public static final String TAG = "chat.model.Chat";

    public Chat() {
        // The attachment fields start as empty strings, so callers can read them before they are
        // set without a null check.
        this.attachment = ""; //avoid null
        this.attachment_name = ""; //avoid null
        this.isEncrypted = false;
        this.mark = "";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Gives the raw int flag; callers compare it with 0 rather than treating it as a boolean.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(int isDelivered) {
        this.isDelivered = isDelivered;
    }

    public int getIsDoctor() {
        return isDoctor;
    }

    public void setIsDoctor(int isDoctor) {
        this.isDoctor = isDoctor;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public int getShowDate() {
        return showDate;
    }

    public void setShowDate(int showDate) {
        this.showDate = showDate;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment_name() {
        return attachment_name;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }
    public Long getKeyBundleId() {
        return keyBundleId;
    }

    public void setKeyBundleId(Long keyBundleId) {
        this.keyBundleId = keyBundleId;
    }

    public boolean getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
