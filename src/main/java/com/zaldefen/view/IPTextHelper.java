/*
 * Cleans one IPv4 segment. getValidIP normalizes a whole pasted part. isFocusInNextBtn handles the
 * live text of one box, keeps the cleaned result in tempIp for getTempIp, and reports whether the
 * segment is complete. Both cap values at 255; getValidIP also strips every leading zero.
 */
package com.zaldefen.view;

import com.brirolin.base.toolkit.StringUtils;

public class IPTextHelper {
    /**
     * PART_COUNT is the most digits a segment may have, not the number of segments.
     */
    public static final int PART_COUNT = 3;
    public static final int MAX_PART_VALUE = 255;

    public String tempIp;

    public static String getValidIP(String input) {
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        if (!StringUtils.isNumeric(input)) {
            return "";
        }

        while (input.length() > 1 && input.startsWith("0")) {
            input = input.substring(1);
        }
        // More than three digits left after stripping zeros means the value is above 255, so
        // "1000" becomes "255" without parsing, while "0007" becomes "7".
        if (input.length() > PART_COUNT) {
            input = String.valueOf(MAX_PART_VALUE);
        } else {
            int p = Integer.parseInt(input);
            if (p > MAX_PART_VALUE) {
                input = String.valueOf(MAX_PART_VALUE);
            }
        }
        return input;
    }

    public boolean isFocusInNextBtn(CharSequence charSequence) {
        if (charSequence.toString().trim().equals(".")) {
            tempIp = "";
            return false;
        }
        //如果当前输入框长度已经为3或者输入了“.”，则焦点需要跳转到下一个输入框
        boolean isFocusNext = charSequence.toString().trim().contains(".");
        // Short input without a dot is kept, with "05" trimmed to "5". "123" and "1.2" take the
        // else branch, where "1.2" becomes "12" and counts as complete.
        if (charSequence.length() < PART_COUNT && !isFocusNext) {
            tempIp = charSequence.toString().trim();
            if (tempIp.length() == 2 && tempIp.startsWith("0")) {
                tempIp = tempIp.substring(1, charSequence.length());
            }
            return false;
        } else {
            if (isFocusNext) {
                // Drops the dot wherever it is, so "12." becomes "12".
                tempIp = charSequence.toString().trim().replace(".", "");
            } else {
                tempIp = charSequence.toString().trim();
            }
            int p = Integer.parseInt(tempIp);
            if (p > MAX_PART_VALUE) {
                tempIp = String.valueOf(MAX_PART_VALUE);
            }
            return true;
        }
    }

    public String getTempIp() {
        return tempIp;
    }
}
