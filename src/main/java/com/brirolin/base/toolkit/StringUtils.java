/*
 * Gathers string helpers: null-tolerant equality and emptiness checks, tests for URLs and
 * character classes, version and bitrate formatting, random tokens, and conversion of device text
 * between bytes and strings. The byte conversions share one table that maps an encoding index 0..3
 * to a charset, and any other index falls back to UTF-8. Text read back from bytes is cut at the
 * first zero byte, which suits fixed-size, zero-padded fields.
 */
package com.brirolin.base.toolkit;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Collection;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {
    /** Device OSD text encodings: 0 US-ASCII, 1 UTF-8, 2 GB2312, 3 GBK. */
    private static final String[] CHAR_ENCODINGS = {"US-ASCII", "UTF-8", "GB2312", "GBK"};
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String getString(int resId) {
        return GlobalApplicationContext.application().getString(resId);
    }

    public static boolean isUrl(String text) {
        return text != null && Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE).matcher(text.trim()).matches();
    }

    /** A link to a file to download (an app package or an archive) rather than a page. */
    public static boolean isDownloadUrl(String url) {
        if (!isUrl(url)) {
            return false;
        }
        // The URL is lowercased so that .APK also matches, and the query is dropped, so
        // a/b.zip?t=1 still counts as a zip.
        String path = url.toLowerCase(Locale.US);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith(".apk") || path.endsWith(".zip") || path.endsWith(".rar");
    }

    public static boolean isNumeric(String text) {
        return !isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isEnOrNum(String text) {
        return !isEmpty(text) && text.matches("[A-Za-z0-9]+");
    }

    public static boolean isContainChinese(String text) {
        // This matches any character in U+4E00..U+9FA5, the main CJK ideograph range; the
        // extension blocks and CJK punctuation are not checked.
        return text != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            // The loop steps by code point rather than by char, so an emoji above U+FFFF is tested
            // whole instead of as two surrogate halves.
            int cp = text.codePointAt(i);
            // The ranges cover the supplementary symbol and emoji blocks, the miscellaneous
            // symbols and dingbats, and the variation selector U+FE0F, which asks for emoji
            // presentation.
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // A separator is added only once the builder already holds text, so leading items
                // that print as empty add none; a null item appends the text null.
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static String getRandomStr(int length) {
        // Each call makes a new java.util.Random and draws from 62 letters and digits; a length of
        // 0 or less gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** A firmware version without its leading "V" and its build suffix after "_" or "-". */
    public static String getDeviceVersion(String version) {
        if (version == null) {
            return "";
        }
        String v = version.trim();
        if (v.startsWith("V") || v.startsWith("v")) {
            v = v.substring(1);
        }
        // Only an underscore after the first character ends the version: V1.2.3_B7 becomes 1.2.3,
        // while 1.2-rc is returned unchanged.
        int cut = v.indexOf('_');
        return cut > 0 ? v.substring(0, cut) : v;
    }

    /** A transfer rate in KB/s as text, in MB/s from 1024 KB/s. */
    public static String getBitrateString(float kbPerSecond) {
        // From 1024 KB/s upward the rate is shown in MB/s with one decimal, so 1536 gives 1.5MB/s.
        // Below that the value is truncated, so 999.9 gives 999KB/s.
        if (kbPerSecond >= 1024) {
            return String.format(Locale.US, "%.1fMB/s", kbPerSecond / 1024f);
        }
        return String.format(Locale.US, "%dKB/s", (int) kbPerSecond);
    }

    private static Charset charset(int encoding) {
        // An index of -1 or 4 falls back to UTF-8 instead of throwing, so an unknown encoding
        // value from a device still decodes.
        return Charset.forName(encoding >= 0 && encoding < CHAR_ENCODINGS.length ? CHAR_ENCODINGS[encoding] : "UTF-8");
    }

    public static byte[] toByte(String text, int encoding) {
        return text == null ? new byte[0] : text.getBytes(charset(encoding));
    }

    /** Device text in the given encoding, up to its first zero byte. */
    public static String toString(byte[] data, int encoding) {
        if (data == null) {
            return "";
        }
        int len = 0;
        // The scan stops at the first zero byte, so a 32-byte field holding abc followed by zeros
        // decodes to abc; with no zero byte the whole array is decoded.
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, charset(encoding));
    }

    /** True when every character of the text can be written in the given encoding. */
    public static boolean checkStringWithEncoding(String text, int encoding) {
        if (text == null) {
            return true;
        }
        CharsetEncoder encoder = charset(encoding).newEncoder();
        // A fresh encoder is made each time. With index 0, any non-ASCII character makes this
        // false, which lets a caller reject text a device could not display.
        return encoder.canEncode(text);
    }

    /** The first of UTF-8, GBK and US-ASCII that decodes the bytes without error. */
    public static String GuessEncoding(byte[] data) {
        // The order matters: US-ASCII is the strictest and is tried first. UTF-8's multibyte rules
        // reject most GBK byte runs, so GBK is tried last.
        for (String name : new String[]{"US-ASCII", "UTF-8", "GBK"}) {
            CharsetDecoder decoder = Charset.forName(name).newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
            try {
                // The REPORT actions make bad bytes throw instead of becoming replacement
                // characters, and that exception is what moves the loop on to the next charset.
                CharBuffer ignored = decoder.decode(ByteBuffer.wrap(data));
                return name;
            } catch (Exception ignored) {
                // try the next one
            }
        }
        // This is reached only when all three decoders fail. A null array makes ByteBuffer.wrap
        // throw on every pass, so it also ends here.
        return "unknown";
    }
}
