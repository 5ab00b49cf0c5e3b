/*
 * Hashes text into a fixed-length hex digest.
 */
package com.wx.p.b;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class b {
    /** MD5 of the UTF-8 text, as lower-case hex. */
    public static String a(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // d & 0xff turns a signed byte such as -1 into 255, so %02x writes ff. A 16-byte
            // digest always gives 32 characters.
            for (byte d : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", d & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, a null text included, surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
