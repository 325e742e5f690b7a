/*
 * String checks and conversions used around recorded data: identifier and length checks, file
 * extension and content-type tests, byte-limited truncation, Base64 encoding, simple class names,
 * charset decoding and body clipping. Null and empty inputs give false or null, or are returned
 * unchanged, rather than throwing, except where a called method throws. Length limits differ by
 * method: isShortEnough and truncateUtf8 count bytes of the trimmed string in the default charset,
 * while prepareBody counts characters.
 */
package com.melvotra.android.util;

import android.util.Base64;

public class StringUtils2 {

  public static boolean isEmpty2(String s) {
    return s == null || s.isEmpty();
  }

  /**
   * Cached after the first getLineSeparator call.
   */
  private static String lineSeparator;

  public static String getLineSeparator() {
    if (lineSeparator == null) {
      lineSeparator = System.getProperty("line.separator");
    }
    return lineSeparator;
  }

  /**
   * 是否是合法的标识符，只允许包含字母数字_$，不能以数字开头，长度在 [1, 256] 之间
   */
  public static boolean isValidIdentifier(String string) {
    if (StringUtils2.isEmpty2(string)) {
      return false;
    }
    // One leading letter, underscore or dollar plus up to 255 more gives the 256 limit; "_a1"
    // passes and "1a" fails.
    String re = "^[a-zA-Z_$][a-z0-9A-Z_$]{0,255}$";
    return string.matches(re);
  }

  public static boolean isShortEnough(String string) {
    if (string == null) {
      AppLog.error("the string is null");
      return false;
    }
    if (string.isEmpty()) {
      AppLog.error("the string is empty");
      return false;
    }
    AppLog.debug("isStringValid string is:" + string);
    // The trimmed string must be under 256 bytes, so 255 is the most allowed; 86 three-byte
    // characters make 258 bytes and fail.
    if (string.trim().getBytes().length < 256) {
      return true;
    }
    AppLog.error("the string is too long: " + string);
    return false;
  }

  public static String getExtension(String value) {
    if (value == null) {
      return null;
    }
    int i = value.lastIndexOf('.');
    // "a.txt" gives "txt", while "a." and "abc" both give "", so only null input gives null.
    if (i >= 0 && i != value.length() - 1) {
      return value.substring(i + 1);
    }
    return "";
  }

  public static boolean isTextType(String type) {
    if (isEmpty2(type)) {
      return false;
    }
    if (type.contains("text")) {
      return true;
    }
    if (type.contains("json")) {
      return true;
    }
    if (type.contains("xml")) {
      return true;
    }
    return false;
  }

  public static String truncateUtf8(String value) {
    if (value == null || value.trim().isEmpty()) {
      return value;
    }
    // Values of at most 256 bytes come back untrimmed, and only longer ones are cut from the
    // trimmed bytes.
    byte[] utf8 = value.trim().getBytes();
    if (utf8.length <= 256) {
      return value;
    }
    int i = 256;
    // Steps back past continuation bytes (10xxxxxx) so the cut falls on a lead byte and no
    // multibyte character is split; if byte 256 is the second byte of a three-byte character
    // starting at 255, i becomes 255.
    while (i > 0 && (utf8[i] & 0xC0) == 0x80) {
      i -= 1;
    }
    return new String(utf8, 0, i);
  }

    public static String encodeBase64(byte[] input, String charset) {
        // charset is not used; NO_WRAP yields one line with no trailing newline.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * "com.example.Foo" gives "Foo"; a name without a dot is returned as it is.
     */
    public static String getSimpleClassName(String className) {
        return className == null ? null : className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * Decodes with the named charset; a null or unknown name falls back to UTF-8.
     */
    public static String decode(byte[] data, String charset) {
        try {
            return new String(data, charset == null ? "UTF-8" : charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data, java.nio.charset.Charset.forName("UTF-8"));
        }
    }

    /**
     * A recorded body is cut to NetworkConstants.MAX_BODY_SIZE characters.
     */
    public static String prepareBody(String body) {
        // Cuts by char count, so a surrogate pair can be split at the boundary.
        int max = com.melvotra.android.network.NetworkConstants.MAX_BODY_SIZE;
        return body != null && body.length() > max ? body.substring(0, max) : body;
    }
}
