/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * or an empty string if MD5 is unavailable.
 */
package com.mellemex.cloud.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public final static String getMD5(String cnt) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(cnt.getBytes(Charset.forName("UTF-8")));
            byte byteData[] = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                String hex;
                // Left-pads each byte to two digits, so 0x0a becomes "0a" rather than "a".
                for (hex = Integer.toHexString(0xff & byteData[i]); hex.length() < 2; hex = "0" + hex) ;
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
