package com.gh.platform.pay.gp;

/**
 * Base64 text of bytes in one line (standard alphabet, padded), as the GH pay server reads it.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
