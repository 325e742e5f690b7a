/*
 * Reads an InputStream to its end into a String in chunks of 8192 chars, decoding with the
 * platform default charset; the stream is left open.
 */
package com.melvotra.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    public static String readAll(InputStream is) throws IOException {
        char[] buf = new char[8192];
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        int cnt;
        while ((cnt = br.read(buf)) >= 0) {
            sb.append(buf, 0, cnt);
        }
        return sb.toString();
    }
}
