/*
 * Copies, reads and empties the primary clip of the system ClipboardManager as plain text.
 */
package com.brirolin.base.toolkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    private static ClipboardManager manager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyToClipboard(Context context, String text) {
        manager(context).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The text on the clipboard, or "" when it holds none. */
    public static String paste(Context context) {
        ClipboardManager cm = manager(context);
        ClipData clip = cm.getPrimaryClip();
        // Only the first item is read, and a non-text clip such as a bare Uri counts as empty.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void clear(Context context) {
        // Empties the clipboard by putting a blank plain-text clip, so a later paste returns "".
        manager(context).setPrimaryClip(ClipData.newPlainText("", ""));
    }
}
