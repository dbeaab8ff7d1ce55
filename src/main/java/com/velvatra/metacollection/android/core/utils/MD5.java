/*
 * Returns the lowercase hex MD5 digest of a string's bytes, or the input unchanged if hashing
 * throws.
 */
package com.velvatra.metacollection.android.core.utils;

import java.security.MessageDigest;

public class MD5 {

    public static String md5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(md5.getBytes());
            byte[] bytes = md.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                // Bytes are signed, so negatives get 256 added to reach 0..255, and values below
                // 16 get a leading zero, e.g. -1 becomes 255, "ff", and 10 becomes "0a".
                int temp = bytes[i];
                if (temp < 0)
                    temp += 256;
                if (temp < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
}
