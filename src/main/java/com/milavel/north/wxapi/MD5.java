/*
 * Hashes a byte array with MessageDigest MD5 and writes each of the 16 digest bytes as two
 * lower-case hex digits, a 32-character string. Returns null if the platform has no MD5.
 */
package com.milavel.north.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the request signatures, as lower-case hex.
 */
public class MD5 {
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // Masking with 0xff turns negative bytes into 0..255 before formatting.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
