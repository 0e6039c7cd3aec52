/*
 * An input row of an EditText with a weight of 1, followed by a status image, a password check box
 * and a "send code" label, the last three GONE until used. Most methods forward to the EditText.
 * setCheckBoxClickListener and setSendCodeClickListener also make their view visible, so a screen
 * shows only what it wires.
 */
package com.tg.login.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input row of the account screens: the text field, a status image (right or wrong), a check
 * box that shows the password, and a "send code" button, each shown only where the screen uses it.
 */
public class TGEditText extends LinearLayout {
    /** Length of a password when the screen gives none. */
    public static final int DEFAULT_MAX_LENGTH = 20;

    private final EditText editText;
    private final ImageView imageView;
    private final CheckBox checkBox;
    private final TextView codeText;

    public TGEditText(Context context) {
        this(context, null);
    }

    public TGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // A width of 0 with weight 1 lets the field fill whatever the visible side views leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        codeText = new TextView(context);
        // The fixed id tv_get_code lets screens find the send-code label with findViewById.
        codeText.setId(com.tg.login.R.id.tv_get_code);
        codeText.setVisibility(GONE);
        addView(codeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * This replaces all filters, including any set by setLetterOrDigitFilterSymbolsLength, and
     * that method likewise replaces these.
     */
    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A LinearLayout does not disable its children, so the field is disabled explicitly.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener goes on the field, not the row, since the field is what takes focus.
        editText.setOnFocusChangeListener(listener);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }

    /** Shows the check box that toggles the password's visibility. */
    public void setCheckBoxClickListener(View.OnClickListener listener) {
        checkBox.setVisibility(VISIBLE);
        checkBox.setOnClickListener(listener);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /** Shows the "send code" button. */
    public void setSendCodeClickListener(View.OnClickListener listener) {
        codeText.setVisibility(VISIBLE);
        codeText.setOnClickListener(listener);
    }

    public TextView getCodeText() {
        return codeText;
    }

    /** Lays the row out again after the "send code" label changed its text (and so its width). */
    public void refreshSendCodeViewLocation() {
        // The label's new text may change its width, so the row is asked to measure again.
        codeText.requestLayout();
    }

    public void setCodeTextTypeface(Typeface typeface) {
        codeText.setTypeface(typeface);
    }

    public void setLetterOrDigitFilterSymbolsLength() {
        setLetterOrDigitFilterSymbolsLength(DEFAULT_MAX_LENGTH);
    }

    /** Lets through letters, digits and printable symbols, at most maxLength of them. */
    public void setLetterOrDigitFilterSymbolsLength(int maxLength) {
        // Only characters from '!' (33) to '~' (126) are kept, which drops spaces, control
        // characters and non-ASCII: typing "ab c€" keeps "abc".
        InputFilter visibleAscii = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c > ' ' && c < 127) {
                    kept.append(c);
                }
            }
            // null tells Android to accept the input as typed; otherwise the trimmed text replaces
            // it.
            return kept.length() == end - start ? null : kept;
        };
        // Filters run in order, so the length limit counts only the characters the first filter
        // kept. With the default of 20, a 21st character is refused.
        editText.setFilters(new InputFilter[]{visibleAscii, new InputFilter.LengthFilter(maxLength)});
    }
}
