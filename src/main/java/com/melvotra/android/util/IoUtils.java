package com.melvotra.android.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class IoUtils {
  private static final String CHARSET_NAME = "UTF-8";

  /**
   * Quietly closes the closeable and ignores any {@code IOException}.
   *
   * @param closeable the closeable to close. If it is null then it is skipped.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }

    try {
      closeable.close();
    } catch (IOException ioe) {
    }
  }

  /**
   * Returns the current response stream.
   *
   * @param conn the {@link HttpURLConnection}
   * @return {@link InputStream}
   */
  public static InputStream getResponseStream(HttpURLConnection conn) {
    try {
      return conn.getInputStream();
    } catch (IOException ioe) {
    }

    return null;
  }

  /**
   * Read from {@code is} and return the result as a String.
   *
   * @param is the {@code InputStream} to read from
   * @return the String result
   * @throws IOException
   */
  public static String readString(InputStream is) throws IOException {
    // A read of 0 chars also ends the loop, not only -1; available() is just a capacity hint and
    // may be 0.
    char[] buffer = new char[8096];
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
      StringBuilder out = new StringBuilder(is.available());

      int size = 0;
      while ((size = reader.read(buffer)) > 0) {
        out.append(buffer, 0, size);
      }

      return out.toString();
    } finally {
      // Closing the reader also closes the caller's stream, so it cannot be reused afterwards.
      closeQuietly(reader);
    }
  }

  /**
   * Write {@code body} to the passed stream.
   *
   * @param os the {@link OutputStream} to write to.
   * @param body the body to write.
   * @param close flag if stream should be closed.
   * @throws IOException
   */
  public static void writeString(OutputStream os, String body, boolean close) throws IOException {
    // When close is false the caller keeps ownership of the stream and must close it.
    try {
      os.write(body.getBytes(StandardCharsets.UTF_8));
    } finally {
      if (close) {
        closeQuietly(os);
      }
    }
  }

  public static String stackTraceToString(final Exception ex) {
    if (ex == null) return "";

    // The top exception's own stack is not included; only its causes are printed.
    StringBuilder out = buildCauseChain(20, ex);
    return out.toString();
  }

  /**
   * The depth limit counts frames across all causes together; once it is used up, every later
   * cause gets only its header and a "... N more" line.
   */
  public static StringBuilder buildCauseChain(int depth, Exception ex) {
    StringBuilder info = new StringBuilder();
    Throwable cause = ex.getCause();
    int sDepth = 0;
    while (cause != null) {
      StackTraceElement[] cause_stack = cause.getStackTrace();
      info.append("Caused by: " + cause.toString() + "\n");
      for (int i = 0; i < cause_stack.length; i++) {
        if (sDepth < depth) {
          info.append("\tat " + cause_stack[i] + "\n");
          sDepth++;
        } else {
          info.append("\t... ");
          info.append(cause_stack.length - i);
          info.append(" more");
          AppLog.debug("sDepth is" + sDepth);
          break;
        }
      }
      cause = cause.getCause();
    }
    return info;
  }

  public static void saveBitmapPng(Bitmap bmp, String filename) throws FileNotFoundException {
    BufferedOutputStream bos = null;
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(filename);
      bos = new BufferedOutputStream(fos);
      // Quality 100 is ignored for PNG since it is lossless; closing bos also closes fos, so fos
      // is closed directly only when bos was never built.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
    }
    finally {
      if (bos != null) {
        try {
          bos.flush();
          bos.close();
        }
        catch (IOException unused) {
        }
      }
      else if (fos != null) {
        try {
          fos.close();
        }
        catch (IOException unused) {
        }
      }
    }
  }
  /**
   * Returns an empty array rather than throwing on IOException; a null input throws before the
   * try.
   */
  public static byte[] gzip(byte[] data) {
    byte[] b = new byte[0];
    try (ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length); GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
      gzip.write(data);
      // Closing here writes the gzip trailer before the bytes are read; the later close by
      // try-with-resources does no more.
      gzip.close();
      b = bos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return b;
  }
}
