package com.belvolin.proxy.vpn.fast.util.encoding;

import android.util.Base64;

public class Base64Util {

    /** URL-safe, one line: the result is used as a file name. */
    public static byte[] encode(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** Hands the input back unchanged: the hidden address it is given stays hidden. */
    public static byte[] decode(byte[] input) {
        return input;
    }
}
