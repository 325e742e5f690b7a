/*
 * Streams a multipart/form-data request body straight onto an open connection. The constructor
 * connects and gets the output stream at once. Callers then add parts with addFormField and
 * addFilePart, in the order they should appear, and call finish once. finish writes the closing
 * boundary, ends the body and returns the reply text. Text goes through a PrintWriter in the given
 * charset, while file bytes are written to the raw stream. The writer is flushed before each raw
 * write so the bytes stay in order.
 */
package com.melvotra.android.net;

import com.melvotra.android.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class MultipartUploader {
    private final String boundary;
    private static final String CRLF = "\r\n";
    private String charset;

    private HttpURLConnection connection;
    private OutputStream outputStream;
    private PrintWriter writer;

    /**
     * Opens a connection to the given URL with the content type
     * set to multipart/form-data.
     */
    public MultipartUploader(String requestURL, String charset)
            throws IOException {
        this.charset = charset;

        // Used in the Content-Type header and in every delimiter line; both must match for the
        // server to split the parts.
        boundary = "insightboundary";


        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);

        // Getting the output stream connects, so request properties must all be set before this
        // line.
        outputStream = connection.getOutputStream();

        // PrintWriter auto-flush applies only to println, printf and format, not append, so each
        // method here calls flush itself.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(String name, String value) {
        // Each part is a delimiter line, its headers, a blank line, then the value followed by
        // CRLF.
        writer.append("--" + boundary).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(CRLF);
        writer.append("Content-Type: text/plain; charset=" + charset).append(CRLF);
        writer.append(CRLF);
        writer.append(value).append(CRLF);
        writer.flush();
    }

    /**
     * Writes a "key: value" line into the body at its current position, not as an HTTP request
     * header. It only belongs between a part's delimiter and the blank line.
     */
    public void addHeader(String key, String value) {
        writer.append(key + ": " + value).append(CRLF);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append(CRLF);
        // The type is guessed from the file name's extension alone.
        writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(CRLF);
        writer.append("Content-Transfer-Encoding: binary").append(CRLF);
        writer.append(CRLF);
        // Flushes the part headers before the raw file bytes go straight to outputStream, which
        // bypasses the writer's buffer.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        // Copies in 4096-byte chunks until read returns -1 at end of file.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        // Ends the file part so the next delimiter starts on its own line.
        writer.append(CRLF);
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return String as response in case the server returned
     * status OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public String finish() throws IOException {
        // The closing delimiter is the boundary with a trailing "--".
        writer.append(CRLF).flush();
        writer.append("--" + boundary + "--").append(CRLF);
        // Closing the writer also closes outputStream, which ends the request body before the
        // response code is read.
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Only 200 counts as success; any other status, including other 2xx codes such as 201,
        // throws an IOException.
        if (status == HttpURLConnection.HTTP_OK) {
            String response = StreamUtils.readAll(connection.getInputStream());
            connection.disconnect();
            return response;
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }
    }
}
