/*
 * Computes signatures and an encrypted token from a password and the current time. calcH1 and
 * calcH2 chain two HMAC-SHA1 steps, and calcUnlockReq feeds the second hash into a time-keyed HMAC
 * to produce a comma-separated request string. encKey separately masks a message with the current
 * UTC seconds before DES/CBC encryption. main exercises both paths with fixed sample inputs.
 */
package com.tg.appcommon.android;

import com.brirolin.base.toolkit.DateUtil;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EcKey {
    public final static String TAG = "EcKey";

    public static final String HMAC_ALGORITHM = "HmacSHA1";
    /**
     * Fixed initialization vector for the DES/CBC cipher in encKey. DES requires exactly 8 bytes
     * here.
     */
    public static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * HMAC-SHA1 keyed by userId concatenated with nonce, computed over the password bytes in the
     * platform default charset. Returns the 20-byte digest as Base64 (28 characters).
     */
    public static String calcH1(String password, String userId, String nonce)
            throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec key = new SecretKeySpec((userId + nonce).getBytes(StandardCharsets.UTF_8), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        byte[] h1 = mac.doFinal(password.getBytes());
        return new String(Base64.getEncoder().encode(h1));
    }

    /**
     * Second stage: HMAC-SHA1 keyed by the nonce over the Base64 text of h1, again returned as
     * Base64.
     */
    public static String calcH2(String h1, String nonce)
            throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec key = new SecretKeySpec((nonce).getBytes(StandardCharsets.UTF_8), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        byte[] h2 = mac.doFinal(h1.getBytes());
        return new String(Base64.getEncoder().encode(h2));
    }

    /**
     * Returns "seconds,timezone,signature", where seconds is the current Unix time. The signature
     * is Base64 HMAC-SHA1 keyed by the seconds string over seconds, h2 and timezone, in that
     * order. A verifier must rebuild the same byte sequence.
     */
    public static String calcUnlockReq(String password, String userId, String nonce, String timezone)
            throws NoSuchAlgorithmException, InvalidKeyException {
        String h1 = calcH1(password, userId, nonce);
        String h2 = calcH2(h1, nonce);

        // The clock is read twice. Only this value goes into the key and the output; the second
        // reading feeds the log lines.
        long time = new Date().getTime() / 1000;
        String timeStr = String.valueOf(time);
        StringBuilder sb = new StringBuilder();
        long times = System.currentTimeMillis();
        long utcTime = times / 1000;
        TGLog.d(String.valueOf(utcTime));

        TGLog.d(TAG, "time = " + times + ", utcTime = " + time + DateUtil.getStrToTime(times));
        SecretKeySpec key = new SecretKeySpec(timeStr.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        mac.update(timeStr.getBytes());
        mac.update(h2.getBytes());
        mac.update(timezone.getBytes());
        byte[] hmac = mac.doFinal();

        sb.append(timeStr);
        sb.append(",");
        sb.append(timezone);
        sb.append(",");
        String sign = new String(Base64.getEncoder().encode(hmac));
        sb.append(sign);

        return sb.toString();
    }

    /**
     * XORs the padded message with the current UTC seconds, then encrypts it with DES/CBC.
     *
     * @param keyString as key; its last 8 characters form the DES key
     * @param msgString as msg
     * @return the UTC seconds and the Base64 ciphertext separated by a space, or null on failure
     */
    public static String encKey(String keyString, String msgString) {
        // Throws StringIndexOutOfBoundsException if keyString has fewer than 8 characters. These 8
        // characters' bytes become the DES key.
        String shortKeyString = keyString.substring(keyString.length() - 8);
        byte[] msg = msgString.getBytes(StandardCharsets.UTF_8);
        // Rounds up to a multiple of 8, the DES block size: 5 bytes give 8, 8 give 8 and 9 give
        // 16.
        int plainLen = ((msg.length + 7) / 8) * 8;
        byte[] source = new byte[plainLen];

        int i;
        for (i = 0; i < msg.length; i++) {
            source[i] = msg[i];
        }
        String timeStr = String.valueOf(new Date().getTime() / 1000);
        System.out.println("utc time: " + timeStr);
        // Each pad byte's value is the pad count plus the digit '0'. For example, 5 message bytes
        // need 3 pad bytes, each '3'. A message whose length is already a multiple of 8 gets no
        // padding.
        for (i = msg.length; i < plainLen; i++) {
            int c = plainLen - msg.length + '0';
            source[i] = (byte) c;
        }

        i = 0;
        // XORs every byte, padding included, with the timestamp characters in a cycle. With a
        // 10-digit timestamp, byte 12 uses character 2. The same timestamp is returned so the
        // receiver can undo the mask.
        while (i < plainLen) {
            int c = timeStr.charAt(i % timeStr.length());
            source[i] = (byte) (source[i] ^ c);
            i++;
        }

        System.out.println(source);
        try {
            // NoPadding works because source is already block-aligned.
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            SecretKeySpec key = new SecretKeySpec(shortKeyString.getBytes(), "DES");
            IvParameterSpec iv = new IvParameterSpec(IV);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encryptedData = cipher.doFinal(source);
            // Any failure in cipher setup or encryption is printed and yields null.
            return timeStr + " " + new String(Base64.getEncoder().encode(encryptedData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints encKey's output and the H1, H2 and request signature built from fixed sample values.
     */
    public static void main(String[] args) {
        String defaultKey = "";
        String userPassword = "12345678";
        String userId = "123";
        String sipId = "";
        String nonce = "";

        String enc = encKey(defaultKey, "");
        System.out.println(enc);

        System.out.println("==========================");
        System.out.println("password: " + userPassword);
        System.out.println("userid: " + userId);
        System.out.println("");
        System.out.println("");
        System.out.println("==========================");

        try {
            String h1 = calcH1(userPassword, userId, sipId);
            String h2 = calcH2(h1, nonce);
            String sign = calcUnlockReq(userPassword, userId, nonce, sipId);
            System.out.println("" + h1);
            System.out.println("" + h2);
            System.out.println("signature: " + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
