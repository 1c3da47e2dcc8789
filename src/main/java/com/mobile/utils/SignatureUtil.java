/*
 * Builds a request signature by rotating the joined fields and hashing the result with MD5.
 */
package com.mobile.utils;

import java.security.MessageDigest;

/**
 * 服务器接口的签名
 */
public class SignatureUtil {

    /**
     * uuid、appKey、appSecret、timestamp依次拼接，循环左移movedCard位后取MD5(小写十六进制)
     */
    public static String getEncryptStr(String uuid, String appKey, String appSecret, String timestamp,
                                       int movedCard) throws Exception {
        String src = uuid + appKey + appSecret + timestamp;
        if (src.length() > 0) {
            // The shift is taken modulo the length, so movedCard 8 on "abcdef" moves 2 and gives
            // "cdefab"; the length check avoids a modulo by zero on empty input.
            int move = Math.abs(movedCard) % src.length();
            src = src.substring(move) + src.substring(0, move);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Each byte prints as two hex digits, giving a 32-character result.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
