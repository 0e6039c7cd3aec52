/*
 * Creates system sans-serif typefaces by family name or by style. It also sets an edit text's hint
 * as one span of a fixed size, so the hint can be smaller than the typed text.
 */
package com.tg.appcommon.android;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/** The app's typefaces, and hints in a smaller size than the text typed. */
public class FontUtil {
    public static Typeface getMedium() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getDisplayBold() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getDisplayNormal() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    public static Typeface getDisplayLight() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /** The edit text's hint in the given size (sp). */
    public static void SetEditTextHintFontSize(EditText editText, int sizeSp) {
        CharSequence hint = editText.getHint();
        // A missing hint becomes an empty string, so the span covers zero characters.
        setHint(editText, hint == null ? "" : hint.toString(), sizeSp);
    }

    public static void SetEditTextHintFontSize(EditText editText, int sizeSp, int hintId) {
        // Replaces any hint the field already has with the string resource.
        setHint(editText, editText.getContext().getString(hintId), sizeSp);
    }

    private static void setHint(EditText editText, String hint, int sizeSp) {
        SpannableString text = new SpannableString(hint);
        // The true flag reads the size as density-independent pixels, so the size does not follow
        // the user's font-scale setting.
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(text);
    }
}
