package com.tg.message.msg;

import android.content.Context;

import com.tg.app.widget.DownloadProgressDialog;

/** The progress of a message's video being downloaded, as the app's other downloads show it. */
public class MsgVideoDownloadProgressDialog extends DownloadProgressDialog {
    public MsgVideoDownloadProgressDialog(Context context) {
        super(context);
    }
}
