/*
 * Builds and fills a list cell for a chat message sent by the patient: a bubble shifted to the
 * right that holds either an attachment button or selectable, link-aware text, followed by a row
 * with the timestamp and two overlapping tick labels for delivery and read state. The constructor
 * creates the view tree once and keeps references to the labels that change. setChat then rebinds
 * those same views to a ListInfoChatPatient. Every branch in setChat sets the display state of
 * both the attachment button and the text, because a reused cell still carries the previous
 * message's state.
 */
package com.elbetec.praxis_app.chat.views;

import com.elbetec.praxis_app.chat.ListInfoChatPatient;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.utils.StringHelper;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.util.TypedValue;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;

import android.text.method.LinkMovementMethod;

import common.StringResources;

import static de.monks.libs.layout.LayoutDimensions.dp;

/**
 * Cell für eine Chat Message, deren Sender der Patient ist.
 * @see ListInfoChatPatient
 */
public class ChatCell extends CellWithMargin {
    private static final String TAG = "ChatCell";
    private final LabelView messagePat;
    private final LabelView timestampPat;
    /**
     * First tick label, styled gray or colored in setChat depending on delivery state.
     */
    private final LabelView stroke_left;
    /**
     * Second tick label, drawn over the first through a negative margin; shown only when delivered
     * and colored when read.
     */
    private final LabelView stroke_right;

    private final AttachmentButton attachmentButton;

    /**
     * The caller's id is assigned to the message TextView so that view can be addressed by id.
     */
    public ChatCell(Context ctx, int id) {
        super(ctx);

        // Transparent so only the styled bubble is visible; the vertical padding separates
        // consecutive cells.
        contLo.view.setBackgroundColor(Color.TRANSPARENT);
        contLo.setFlexDirection(YogaFlexDirection.COLUMN);
        contLo.setPadding(YogaEdge.VERTICAL, dp(4));

        LayoutBox patientPartCont = new LayoutBox(ctx);
        contLo.appendChild(patientPartCont);
        patientPartCont.setFlexDirection(YogaFlexDirection.COLUMN);

        LayoutBox patientPartGray = new LayoutBox(ctx);
        patientPartGray.applyStyles("bubble.patient");
        patientPartCont.appendChild(patientPartGray);
        patientPartGray.setFlexDirection(YogaFlexDirection.COLUMN);
        // The 68dp left margin pushes the patient bubble toward the right edge, while the doctor
        // cell starts with its avatar on the left.
        patientPartGray.setMargin(YogaEdge.LEFT, dp(68));


        LayoutBox patientTextLo = new LayoutBox(ctx);
        patientPartGray.appendChild(patientTextLo);
        patientTextLo.setMargin(YogaEdge.RIGHT, dp(5));
        patientTextLo.setMargin(YogaEdge.LEFT, dp(5));
        patientTextLo.setMargin(YogaEdge.TOP, dp(5));

        // The attachment button and the message text share patientTextLo, and setChat shows only
        // one of them at a time.
        attachmentButton = new AttachmentButton(ctx);
        attachmentButton.setMargin(YogaEdge.BOTTOM, dp(3));
        patientTextLo.appendChild(attachmentButton);

        messagePat = new LabelView(getContext());
        messagePat.applyStyles("label.almostblack");
        messagePat.setMargin(YogaEdge.HORIZONTAL, dp(11));
        messagePat.setMargin(YogaEdge.VERTICAL, dp(3));
        // Selectable so the text can be copied; the size is fixed at 16sp whatever the label style
        // sets.
        messagePat.getTextView().setTextIsSelectable(true);
        messagePat.getTextView().setId(id);
        messagePat.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        patientTextLo.appendChild(messagePat);

        LayoutBox patientTimestampCont = new LayoutBox(getContext());
        patientTimestampCont.setFlexDirection(YogaFlexDirection.ROW);
        // FLEX_END packs the timestamp and ticks to the right, and the timestamp takes the
        // remaining width through flex 1.
        patientTimestampCont.setJustifyContent(YogaJustify.FLEX_END);
        patientTimestampCont.setMargin(YogaEdge.BOTTOM, dp(3));
        patientTimestampCont.setMargin(YogaEdge.RIGHT, dp(10));
        patientPartGray.appendChild(patientTimestampCont);

        timestampPat = new LabelView(ctx);
        timestampPat.applyStyles("label.timestamp.rightAligned");
        timestampPat.setFlex(1);
        timestampPat.setMargin(YogaEdge.RIGHT, dp(10));
        patientTimestampCont.appendChild(timestampPat);

        stroke_left = new LabelView(ctx);
        stroke_left.setText("");
        patientTimestampCont.appendChild(stroke_left);
        stroke_right = new LabelView(ctx);
        stroke_right.setText("");
        // The -27dp left margin draws the second tick over the first, so together they appear as a
        // double tick.
        stroke_right.setMargin(YogaEdge.LEFT, dp(-27));
        patientTimestampCont.appendChild(stroke_right);



    }

    /**
     * When the message is not encrypted, li.text and li.attachmentUrl must be non-null, since
     * equals is called on them.
     */
    public void setChat(ListInfoChatPatient li) {
        // Encrypted messages show a localized notice instead of their content and hide any
        // attachment.
        if (li.isEncrypted) {
            String txt = StringResources.getString("chat_message_is_encrypted");
            messagePat.setText(txt);
            messagePat.setDisplay(YogaDisplay.FLEX);
            // dirty() marks the label for re-measurement so the bubble adapts to the new text
            // length.
            messagePat.dirty();
            attachmentButton.setDisplay(YogaDisplay.NONE);
        } else {
            // The sentinel text pending_file_upload turns the button into a busy indicator and
            // hides the text.
            if (li.text.equals("pending_file_upload")) {
                //we have a pending file -> wait to upload
                attachmentButton.setDisplay(YogaDisplay.FLEX);
                attachmentButton.setBusy(true);
                messagePat.setDisplay(YogaDisplay.NONE);
            } else if (li.attachmentUrl.equals("")) {
                attachmentButton.setDisplay(YogaDisplay.NONE);
                messagePat.setDisplay(YogaDisplay.FLEX);
                Spanned text = StringHelper.detectLinks(li.text);
                messagePat.setText(text);
                messagePat.dirty();
                messagePat.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                attachmentButton.setDisplay(YogaDisplay.FLEX);
                // Clears a busy state that may remain from a pending upload shown earlier in this
                // reused cell.
                attachmentButton.setBusy(false);
                messagePat.setDisplay(YogaDisplay.NONE);
                attachmentButton.setAttachmentName(li.attachmentName);
                attachmentButton.setAttachmentUrl(li.attachmentUrl);
                attachmentButton.attachmentUrl = li.attachmentUrl;
                attachmentButton.cnUid = li.cnUid;
                attachmentButton.keyBundleId = li.keyBundleId;
            }
        }
        timestampPat.setText(li.date);

        // isDelivered == 1 colors the first tick and shows the second; any other value hides the
        // second tick and grays the first.
        if (li.isDelivered == 1) {
            stroke_left.setText("");
            stroke_left.applyStyles("label.icon.middle.colored");
            stroke_right.setDisplay(YogaDisplay.FLEX);
        } else {
            stroke_left.setText("");
            stroke_right.setDisplay(YogaDisplay.NONE);
            stroke_left.applyStyles("label.icon.middle.darkGray");
        }

        // Read state only recolors the second tick, and it is applied even while that tick is
        // hidden, so the color is already right when delivery shows it.
        if (li.isRead == 1) {
            stroke_right.applyStyles("label.icon.middle.colored");
        } else {
            stroke_right.applyStyles("label.icon.middle.darkGray");
        }


    }







}
