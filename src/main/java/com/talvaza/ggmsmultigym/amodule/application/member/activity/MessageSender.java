/*
 * Opens a chat in the messaging app with a member's number and, when given, a prefilled message.
 * Only mode "wsms" is acted on; every other mode returns without doing anything.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvaza.ggmsmultigym.helper.ImagePicker;

/**
 * Sends a member a message through another program. Mode "wsms" opens a WhatsApp chat with the member's number
 * (WhatsApp is another app: this hands it the intent), with the message typed in when one is given.
 */
public class MessageSender {

    private final Context context;

    public MessageSender(Context context) {
        this.context = context;
    }

    /**
     * The organisation and the host's picker come with every call; a plain chat needs neither, the chat's own
     * attach button picks any picture.
     */
    public void send(String mode, String message, String mobile, String memberName, String orgId, ImagePicker picker) {
        if (mode.equals("wsms")) {
            // The trimmed number and the message are URL-encoded, so spaces, plus signs and line
            // breaks survive as query values.
            String url = "https://api.whatsapp.com/send?phone=" + Uri.encode(mobile.trim());
            if (message != null && !message.isEmpty()) {
                url += "&text=" + Uri.encode(message);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Pinning the package keeps a browser from taking the link. If the app is absent,
            // startActivity throws and the toast below is shown instead.
            intent.setPackage("com.whatsapp");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AddMember.showMessage(context, "WhatsApp is not installed", "e");
            }
        }
    }
}
