/*
 * Hashes a file by streaming it through a MessageDigest in 1024-byte chunks, then renders the
 * digest as text with two HEX_DIGITS characters per byte, so an N-byte digest gives a 2N-character
 * string.
 */
package com.drarivik.khealth.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    public static final char[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

    public static String computeFileHash(String path, String algorithm) throws IOException, NoSuchAlgorithmException {
        InputStream inputStream = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        while (true) {
            int i = inputStream.read(buffer);
            // read returns -1 at end of stream, which ends the loop.
            if (i <= 0) {
                break;
            }
            digest.update(buffer, 0, i);
        }
        inputStream.close();
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // The mask and unsigned shift keep negative bytes in range: byte 0xA7 (-89) gives
            // indexes 10 and 7.
            builder.append(HEX_DIGITS[((bytes[i] & 0xF0) >>> 4)]);
            builder.append(HEX_DIGITS[(bytes[i] & 0xF)]);
        }
        return builder.toString();
    }
}
