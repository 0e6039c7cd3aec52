/*
 * Input filter that caps text by display width rather than character count: a char counts 1 if its
 * default-charset encoding is at most two bytes and 2 otherwise, so under UTF-8 most CJK
 * characters count 2. filter measures the text that stays, then accepts, rejects or cuts the typed
 * text to fit.
 */
package com.tg.app.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LengthFilter implements InputFilter {
    public final int maxLength;

    public LengthFilter(int max) {
        this.maxLength = max;
    }

    @Override
    @NonNull
    public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dstart, int dend) {

        // An empty source is a deletion; returning "" lets it happen unchanged.
        if (TextUtils.isEmpty(source))
            return "";
        // The current text is counted, excluding any range about to be replaced.
        int del = calculateLength(dest.toString()) - calculateLength(dest.subSequence(dstart, dend).toString());
        //输入的字符宽度已经超过最大宽度
        if (del >= maxLength)
            return "";
        //输入的字符宽度+当前文本框内的字符宽度超过最大限制,就截取一部分,通过) 这里为了满足,超长时可以编辑字符的可能
        if (del + calculateLength(source.toString()) > maxLength) {


            // Example: max 10 and a field holding "abc中" (width 5) with nothing selected give del
            // 5; pasting "中文字" (width 6) makes 11, so truncate keeps width 5, which is "中文".
            return truncate(source.toString(), maxLength - del);


        }
        // Everything fits, so the original source, spans included, is kept.
        return source;

    }

    /**
     * Keeps the longest prefix whose width fits in length, stopping at the first char that does
     * not fit rather than skipping ahead to narrower ones; a length of 0 or less gives an empty
     * string.
     */
    public final String truncate(String resource, int length) {

        char[] chars = resource.toCharArray();
        //累计的长度
        int stringTotal = 0;
        //需要截取的字符
        String split = "";

        for (char c : chars) {

            //累计长度超过允许的长度
            if (stringTotal + charWidth(c) > length) {
                break;
            }

            stringTotal += charWidth(c);

            split += c;


        }

        return split;


    }


    /**
     * 计算单个字符长度
     *
     * @param ch
     * @return
     */
    public final int charWidth(char ch) {
        //String.valueOf(ch).getBytes()->得到string 的字节数组,utf-8默认情况下一个中文-3-4个字节,英文一个字节
        int byteLength = String.valueOf(ch).getBytes().length;
        //ascii码中 128以上的符号都是非英文符号 0-127 都是英文和特殊符号
        if (byteLength <= 2) {
            // Two-byte characters, such as accented Latin letters in UTF-8, also count as 1.
            return 1;
        }
        return 2;
    }

    /**
     * 计算字符串长度
     */
    public final int calculateLength(String string) {

        if (TextUtils.isEmpty(string)) {
            return 0;
        }

        int total = 0;
        char[] values = string.toCharArray();
        for (char value : values) {
            total += charWidth(value);
        }
        return total;
    }
}
