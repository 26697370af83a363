/*
 * Renders a chat message sent by a doctor: a row with a 40dp avatar followed by a bubble holding
 * an optional attachment button, selectable link-aware text and a timestamp. setListInfo binds a
 * ListInfoChatDoctor and resolves the avatar. It matches the message's docId against the logged-in
 * account's doctor and that doctor's colleagues, then loads a locally stored image file. A weak
 * reference to the bound item lets markAsRead forward a read mark without keeping the item alive.
 */
package com.elbetec.praxis_app.chat.views;

import com.bumptech.glide.Glide;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.Colleague;
import com.elbetec.praxis_app.account.model.Doctor;
import com.elbetec.praxis_app.chat.ChatService;
import com.elbetec.praxis_app.chat.ListInfoChatDoctor;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.core.services.NetworkManager;
import com.elbetec.praxis_app.utils.Icons;
import com.elbetec.praxis_app.utils.StringHelper;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;

import android.text.method.LinkMovementMethod;

import common.ServiceLocator;
import common.StringResources;

import storage.FilePaths;

import com.bumptech.glide.request.RequestOptions;

import static de.monks.libs.layout.LayoutDimensions.dp;

/**
 * Cell für eine Chat Message, deren Sender der Arzt ist.
 * @see ListInfoChatDoctor
 */
public class ChatDoctorCell extends CellWithMargin {
    private static final String TAG = "Chat";
    public ChatDoctorCell(Context ctx, int id) {
        super(ctx);

        contLo.view.setBackgroundColor(Color.TRANSPARENT);
        contLo.setFlexDirection(YogaFlexDirection.COLUMN);
        contLo.setPadding(YogaEdge.VERTICAL, dp(4));

        LayoutBox docPartCont = new LayoutBox(ctx);
        docPartCont.setFlexDirection(YogaFlexDirection.ROW);
        docPartCont.setPadding(YogaEdge.RIGHT, dp(20));
        docPartCont.setFlex(1);


        // The avatar ImageView is wrapped in its own 40x40dp LayoutBox so the Yoga layout can size
        // it; both carry the profile background drawable.
        profileImage = new ImageView(ctx);
        profileImage.setBackgroundResource(R.drawable.bg_profile_img);
        LayoutBox imageContainer = new LayoutBox(profileImage);
        imageContainer.setHeight(dp(40));
        imageContainer.setWidth(dp(40));
        imageContainer.view.setBackgroundResource(R.drawable.bg_profile_img);
        docPartCont.appendChild(imageContainer);

        LayoutBox docPartGreen = new LayoutBox(ctx);
        docPartGreen.applyStyles("bubble.doctor");
        docPartGreen.setFlexDirection(YogaFlexDirection.COLUMN);
        docPartGreen.setAlignItems(YogaAlign.STRETCH);
        // flex 1 lets the bubble fill the width left beside the avatar, minus the row's 20dp right
        // padding.
        docPartGreen.setFlex(1);

        docPartGreen.setMargin(YogaEdge.LEFT, dp(9));
        docPartGreen.setPadding(YogaEdge.HORIZONTAL, dp(5));
        docPartGreen.setPadding(YogaEdge.VERTICAL, dp(5));

        attachmentButton = new AttachmentButton(ctx);
        attachmentButton.setMargin(YogaEdge.BOTTOM, dp(3));
        docPartGreen.appendChild(attachmentButton);

        messageDoc = new LabelView(ctx);
        messageDoc.setMargin(YogaEdge.RIGHT, dp(20));
        messageDoc.setMargin(YogaEdge.LEFT, dp(7));
        messageDoc.applyStyles("label.almostblack");
        messageDoc.getTextView().setTextIsSelectable(true);
        messageDoc.getTextView().setId(id);
        messageDoc.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        docPartGreen.appendChild(messageDoc);

        timestampDoc = new LabelView(ctx);
        timestampDoc.applyStyles("label.timestamp.gray.rightAligned");
        timestampDoc.setMargin(YogaEdge.BOTTOM, dp(6));
        timestampDoc.setMargin(YogaEdge.RIGHT, dp(6));
        docPartGreen.appendChild(timestampDoc);
        docPartCont.appendChild(docPartGreen);

        contLo.appendChild(docPartCont);
    }

    /**
     * Does nothing if setListInfo was never called or the bound item has already been garbage
     * collected; otherwise it delegates to the item's markReadRemotely.
     */
    public void markAsRead() {
        if (listinfo != null) {
            ListInfoChatDoctor li = listinfo.get();
            if (li != null) {
                li.markReadRemotely();
            }
        }
    }
    private final ImageView profileImage;
    private final LabelView messageDoc;
    private final LabelView timestampDoc;
    private final AttachmentButton attachmentButton;

    /**
     * Weak so this cell does not keep a list item alive after the list has dropped it.
     */
    private WeakReference<ListInfoChatDoctor> listinfo;

    public void setListInfo(ListInfoChatDoctor li) {
        listinfo = new WeakReference<>(li);
        // Encrypted messages show a localized notice in place of the text and hide the attachment
        // button.
        if (li.isEncrypted) {
            String txt = StringResources.getString("chat_message_is_encrypted");
            messageDoc.setText(txt);
            messageDoc.setDisplay(YogaDisplay.FLEX);
            messageDoc.dirty();
            attachmentButton.setDisplay(YogaDisplay.NONE);
        } else {

            // Unlike the patient cell, the text is always shown here, and an attachment button
            // appears above it when an attachment exists.
            Spanned text = StringHelper.detectLinks(li.text);
            messageDoc.setText(text);
            messageDoc.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            messageDoc.dirty();
            if (li.attachmentUrl.equals("")) {
                attachmentButton.setDisplay(YogaDisplay.NONE);
            } else {
                attachmentButton.setAttachmentName(li.attachmentName);
                attachmentButton.setAttachmentUrl(li.attachmentUrl);
                attachmentButton.attachmentUrl = li.attachmentUrl;
                attachmentButton.cnUid = li.cnUid;
                attachmentButton.keyBundleId = li.keyBundleId;
                attachmentButton.setDisplay(YogaDisplay.FLEX);
            }
        }

        timestampDoc.setText(li.date);

        // The avatar is resolved from the last known account; link and filename start at
        // missing.png, which later selects the fallback image when no match updates them.
        AccountSource accSrc = ServiceLocator.getInstance().get(AccountSource.class);
        Account acc = accSrc.lastKnownAccount;
        Drawable placeholder = Icons.getIcon("", dp(40), R.color.accent);
        if (acc.doctor != null) {
            Doctor currentDoctor = acc.doctor;
            String link = "missing.png";
            String filename = "missing.png";

            // For the logged-in doctor, the filename is derived from the image URL. If parsing the
            // URL fails, the error is logged and filename stays missing.png.
            if (currentDoctor.userID.equals(li.docId)) {
                link = currentDoctor.getImageLink();
                try {
                    filename = NetworkManager.getFileNameFromUrl(new URL(link));
                } catch (Exception e) {
                    Log.e(TAG, "error getting filename from url: " + e.getMessage());
                }
            } else {
                // The loop does not stop at a match, so if several colleagues share the docId the
                // last one wins; with no match, link stays missing.png.
                for (Colleague col : currentDoctor.colleagues) {
                    if (col.colId.equals(li.docId)) {
                        link = col.getImageLink();
                        filename = col.colFilename;
                    }
                }
            }
            // The image is looked up by filename in the chat directory; the remote link is never
            // loaded here and only decides whether an image is expected.
            String localPath = FilePaths.findFile(ChatService.buildDir("")+filename, getContext());
            String filepath = (localPath != null) ? localPath : "";
            File image = null;
            // image stays null when findFile returns null, which forces the fallback branch below.
            if (localPath != null) {
                image = new File(filepath);
            }
            if (link.contains("missing.png") || image == null) {
                // no usable image: show the default avatar or the placeholder icon
                if (StringResources.getString("app_var").equals("")) {
                    profileImage.setImageResource(R.drawable.notoavatar);
                } else {
                    profileImage.setImageDrawable(placeholder);
                }
            } else {
                // Glide loads the local file with a circle crop and uses the placeholder both
                // while loading and on error; dontAnimate skips the transition when a reused cell
                // gets a new image.
                Glide.with(getContext()).load(image).placeholder(placeholder).error(placeholder).dontAnimate().apply(RequestOptions.circleCropTransform()).into(profileImage);
            }
        } else {
            // Without a doctor on the account no docId can be matched, so only the placeholder
            // icon is shown.
            Log.e(TAG, "no doctor in account!");
            profileImage.setImageDrawable(placeholder);
        }
    }
}
