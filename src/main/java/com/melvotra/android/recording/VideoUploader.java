/*
 * Uploads recorded screen-capture files kept under the app directory to the replay endpoint as
 * multipart POST requests. The entry points check remote config and the Wi-Fi-based upload
 * permission, find files by session id, and pass each one to uploadFile. Each upload returns a
 * String: on HTTP 200 it is the server body, after the local file is removed; otherwise it is text
 * starting with "failed". Callers treat any result containing "failed" as a failure.
 * uploadSessionVideo and deleteWebpDir share the class lock.
 */
package com.melvotra.android.recording;

import android.content.Context;
import android.text.TextUtils;

import com.melvotra.android.AppInsight;
import com.melvotra.android.Analytics;
import com.melvotra.android.FeatureFlags;
import com.melvotra.android.RemoteConfig;
import com.melvotra.android.net.ApiClient;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.DeviceUtils;
import com.melvotra.android.util.FileUtils2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * 视频上传工具类
 */

public class VideoUploader {

    /**
     * Sent only as a Charset request header. The body text is encoded with getBytes(), which uses
     * the platform default charset, not this value.
     */
    private static final String CHARSET = "utf-8";
    /**
     * Each boundary here is this prefix plus a suffix. The same full string must appear in the
     * Content-Type header and in every delimiter line, or the server cannot split the parts.
     */
    private static final String BOUNDARY_PREFIX = "Boundary-";
    /**
     * A delimiter line is two dashes plus the boundary, and the final delimiter also ends with two
     * dashes.
     */
    private static final String TWO_DASHES = "--";
    /**
     * Multipart headers and delimiters end with CRLF, and an empty CRLF line separates a part's
     * headers from its bytes.
     */
    private static final String CRLF = "\r\n";
    private static final String MULTIPART_TYPE = "multipart/form-data";

    private final static int RETRY_LIMIT = 8;

    private static final String TAG_UPLOAD = "uploadFile";

    /**
     * 5 s, in ms, the connect timeout of the collector's own posts, for both the connect and the
     * read timeout.
     */
    private static final int TIMEOUT_MS = (int) TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);


    /**
     * Uploads files from a bounded number of session directories under the app directory. Empty
     * directories are deleted and skipped, each file inside a non-empty directory goes through
     * uploadFile, and entries that are plain files are counted but not uploaded.
     */
    public static  void uploadPendingVideos(Context context,String sessionId) {
        //不允许发录屏
        if (!isUploadAllowed(context)) {
            AppLog.debug("uploadVideosWebp do not send video");
            return;
        }

        // This root holds one subdirectory per session id, the same root/sessionId layout that
        // uploadSessionVideo and deleteWebpDir build.
        File mRootDir = FileUtils2.getAppDir();

        AppLog.debug("upload video:" + mRootDir.getAbsolutePath());

        try{
            if (mRootDir.isDirectory()){
                File[] files_list = mRootDir.listFiles();
                int count = 0;
                for (File file_being_process : files_list) {
                    // check file whether is empty,if it's empty ,won't upload
                    if (file_being_process.isDirectory() && file_being_process.listFiles().length==0) {
                        // An empty session directory has nothing to send. Removing it keeps it out
                        // of later passes.
                        FileUtils2.deleteRecursively(file_being_process);
                        continue;
                    }
                    // Upload results are ignored here. No callback is made, and a file that fails
                    // stays on disk for a later pass.
                    if (file_being_process.isDirectory()) {
                        File[] webpfiles = file_being_process.listFiles();
                        for (File webpfile : webpfiles) {
                            //上传文件
                            uploadFile(webpfile);
                        }
                    }
                    //当前录屏数达到了5个
                    if (count == 5) {
                        // The limit check runs before the increment, and empty directories skip it
                        // through continue. So the pass handles entries while count goes from 0
                        // through 5, six non-empty entries in all, before it breaks.
                        break;
                    }
                    count++;
                }
            }
        } catch (Exception e) {
            // Only the message is logged, and the remaining directories are not processed in this
            // call.
            AppLog.error(e.getMessage());
        }
    }

    /**
     * 上传sessionId包含的video文件
     *
     * @param sessionId 会话ID
     */
    public static synchronized void uploadSessionVideo(Context context,String sessionId) {
        //先进行sessionId判空
        if (TextUtils.isEmpty(sessionId)) {
            // An empty or null id would make the path below resolve to the root directory itself,
            // so it is rejected before the path is built.
            return;
        }
        //先获取当前存录屏的目录.
        File mRootDir = FileUtils2.getAppDir();
        // Session files live in <root>/<sessionId>; for session id abc the directory is
        // <root>/abc.
        String videoDir = mRootDir.getAbsolutePath()+File.separator+sessionId;
        AppLog.debug("uploadVideoWithSessionIdWebP videoDir:" + videoDir);

        File file = new File(videoDir);
        // Nothing is uploaded and no callback fires when the session directory is absent.
        if (!file.exists()) {
            AppLog.debug("file is empty");
            return;
        }

        //集成app关闭了录屏 或者没有允许录屏上传, 删除掉目录下所有文件.
        if (RemoteConfig.getInstance().isSdkDisabled() || !RemoteConfig.getInstance().isVideoEnabled()) {
            //删除录屏信息
            FileUtils2.deleteContents(file);
            // This branch runs before the Wi-Fi permission check, so remote disabling clears the
            // directory's contents whatever the network state.
            return;
        }
        //如果不可以上传录屏,退出.
        if (!isUploadAllowed(context)) {
            AppLog.debug("do not send video");
            return;
        }
        AppLog.debug("upload file:" + file.getAbsolutePath());
        // listFiles returns null when the path is not a directory or cannot be read, and the next
        // check turns that into a silent return.
        File[] files = file.listFiles();//获取video目录下录屏
        if (files == null) {
            return;
        }
        //循环遍历当前所有录屏文件
        for (File webpfile : files) {
            //上传单个录屏文件
            String result = uploadFile(webpfile);
            //如果成功
            if (!result.contains("failed")) {
                // One callback fires per file, so a directory of three files gives three
                // onVideoUploadResult calls. A 200 body that itself contains "failed" is reported
                // as a failure, with that body as the message.
                Analytics.getInstance().getUploadCallback().onVideoUploadResult(true,"");
            } else {
                //上传失败,第二个参数就是失败信息
                Analytics.getInstance().getUploadCallback().onVideoUploadResult(false,result);
            }
        }
    }

    /**
     * 上传指定的webp文件
     *
     * @param sessionId 会话ID
     * @param videoId   序列号
     */
    public static void uploadWebpFile(Context context,String sessionId, int videoId) {
        //如果seesionId为空
        if (TextUtils.isEmpty(sessionId)) {
            // Applies the same guards as uploadSessionVideo, but to one file chosen by session id
            // and index. This method is not synchronized, so it can run at the same time as a
            // session upload.
            return;
        }
        File webpFile = FileUtils2.getIndexedSessionFile(sessionId, videoId);

        // getIndexedSessionFile may return null. That is handled like a missing file, and no
        // callback fires.
        if (webpFile == null || !webpFile.exists()) {
            AppLog.debug("file is empty");
            return;
        }
        AppLog.debug("upload webpFile:" + webpFile.getAbsolutePath());

        //通过服务端配置关闭
        if (RemoteConfig.getInstance().isSdkDisabled() || !RemoteConfig.getInstance().isVideoEnabled()) {
            // As in uploadSessionVideo, the remote-disable cleanup comes before the permission
            // check.
            FileUtils2.deleteContents(webpFile);
            return;
        }

        if (!isUploadAllowed(context)) {
            AppLog.debug("do not send video");
            return;
        }

        AppLog.debug("upload file:" + webpFile.getAbsolutePath());
        String result = uploadFile(webpFile);
        // Once all guards pass, each call fires exactly one callback: success when the result has
        // no "failed" in it.
        if (!result.contains("failed")) {
            Analytics.getInstance().getUploadCallback().onVideoUploadResult(true,"");
        } else {
            Analytics.getInstance().getUploadCallback().onVideoUploadResult(false,result);
        }
    }
    /**
     * Takes the text before the first hyphen, so "abc-2.webp" gives "abc". A name with no hyphen
     * comes back whole, extension included, and a name that starts with a hyphen gives an empty
     * id.
     */
    private static String sessionIdFromName(String filename){
        if (filename.contains("-")) {
            String[] parts = filename.split("-");
            return parts[0];
        } else {
            return filename;
        }

    }
    /**
     * Posts one file as the only part, under the field name "file", to the replay URL for the
     * session id taken from bodyName. The body is a delimiter line, the part headers, the raw file
     * bytes, a CRLF and the closing delimiter. On HTTP 200 the response lines are joined without
     * separators, the file is deleted recursively and the joined text is returned; any other
     * status or an exception gives a string starting with "failed".
     */
    private static String uploadSingleFile(File file,String bodyName) {
        try {
            // When bodyName is empty, the session id is an empty string.
            String sessionId = sessionIdFromName(bodyName);
            String url = ApiClient.buildReplayUrl(sessionId, "replay");
            AppLog.debug("url:" + url);
            URL serverUrl = new URL(url);

            AppLog.debug("buginsight upload to:" + url+", file path:"+file.getAbsolutePath()+", sessionId:"+sessionId);

            //Url连接
            HttpURLConnection httpUrlConnection = (HttpURLConnection) serverUrl.openConnection();
            //设置超时时间
            httpUrlConnection.setReadTimeout(TIMEOUT_MS);
            httpUrlConnection.setConnectTimeout(TIMEOUT_MS);
            //设置输入流
            httpUrlConnection.setDoInput(true);
            //设置输出流
            httpUrlConnection.setDoOutput(true);
            //设置不能缓存
            httpUrlConnection.setUseCaches(false);
            //设置请求方式为POST
            httpUrlConnection.setRequestMethod("POST");
            //设置字符编码
            httpUrlConnection.setRequestProperty("Charset", CHARSET);
            //设置不能断开
            httpUrlConnection.setRequestProperty("Connection", "keep-alive");
            // The boundary is a fixed literal, so the closing delimiter built later must repeat
            // exactly the same concatenation. Changing one without the other breaks the multipart
            // framing.
            String boundaryString = BOUNDARY_PREFIX+ "asdf" + "ghjkl" + "qwe";

            //设置传输类型和分隔符
            httpUrlConnection.setRequestProperty("Content-Type",
                    MULTIPART_TYPE + ";" + "boundary=" + boundaryString);

            // getOutputStream connects, so every request property must already be set before this
            // line.
            OutputStream outputStream = httpUrlConnection.getOutputStream();
            //获取输出流
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            StringBuffer tempBuffer = new StringBuffer();

            // Opening delimiter: "--" + boundary + CRLF, then Content-Disposition and
            // Content-Type, then an empty line before the raw bytes.
            tempBuffer.append(TWO_DASHES).append(boundaryString).append(CRLF);
            //每个文件头信息
            tempBuffer.append("Content-Disposition: form-data; name=\"file\";"
                    + "filename=\"" + file.getName() + "\"" + CRLF);
            //分行
            tempBuffer.append("Content-Type:application/octet-stream");
            tempBuffer.append(CRLF);
            tempBuffer.append(CRLF);
            dataOutputStream.write(tempBuffer.toString().getBytes());
            //输入流
            InputStream inputStream = new FileInputStream(file);
            // Copies the file in 1024-byte chunks, so a 2500-byte file goes out as writes of 1024,
            // 1024 and 452 bytes.
            byte[] bufferBytes = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(bufferBytes)) != -1) {
                //将参数写入到输出流中
                dataOutputStream.write(bufferBytes, 0, length);
            }
            inputStream.close();
            //封装body 参数
            String fileName  = file.getName();
            // This check is reached only after the part bytes are written; an empty file name
            // returns "failed!" without the response code ever being read.
            if (TextUtils.isEmpty(fileName)) {
                return "failed!";
            }
            // A name made only of hyphens, such as "-", splits into an empty array, which is the
            // case guarded here.
            String[] parts = fileName.split("-");
            if (parts == null || parts.length == 0) {
                return "failed!";
            }
            // This closing text is built from the first hyphen-separated part of the file name
            // and gzipped, but not written into the body.
            byte[] textEntityBytes = (TWO_DASHES + BOUNDARY_PREFIX  + parts[0]+ TWO_DASHES + CRLF).getBytes();
            ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(bytesOutputStream);
            gzipOut.write(textEntityBytes);
            gzipOut.flush();
            gzipOut.close();
            bytesOutputStream.close();

            // This CRLF ends the file part's content, so the closing delimiter written next sits
            // on its own line.
            dataOutputStream.write(CRLF.getBytes());  //回车
            // The closing delimiter repeats the exact boundary from the header, followed by two
            // dashes, and marks the end of the body.
            byte[] end_data = (TWO_DASHES + BOUNDARY_PREFIX+"asdf" + "ghjkl" + "qwe" + TWO_DASHES + CRLF).getBytes();
            dataOutputStream.write(end_data);

            //http发起请求
            dataOutputStream.flush();
            //得到响应码
            int response = httpUrlConnection.getResponseCode();  //获取服务器响应
            AppLog.debug("response code:" + response);

            // Only 200 counts as success. Any other status, including other 2xx codes, returns a
            // "failed" string and leaves the file in place.
            if (response == 200) {
                StringBuffer responseString = new StringBuffer();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                String resultLine = null;
                while ((resultLine = bufferedReader.readLine()) != null) {
                    responseString.append(resultLine);
                }
                // The local file is removed only after a 200 response has been read, so a failed
                // upload keeps it for a later attempt.
                FileUtils2.deleteRecursively(file);
                return responseString.toString();
            } else {
                return "failed response code is " + response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug(e.getMessage());
            // An exception message may be null, which gives "failed null". Callers test for the
            // "failed" prefix.
            return "failed "+e.getMessage();
        }
    }
    /**
     * Builds one gzip-compressed part: a delimiter line with BOUNDARY_PREFIX + boundary, a
     * "replay" Content-Disposition carrying bodyName as the file name, the octet-stream header, an
     * empty line, the body and a trailing CRLF. No closing delimiter is added, so the caller has
     * to write "--" + prefix + boundary + "--" after the last part.
     */
    public static byte[] buildMultipartBody(final byte[] body, final String boundary,final String bodyName) throws IOException {
        ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = new GZIPOutputStream(bytesOutputStream);
        StringBuffer tempBuffer = new StringBuffer();

        tempBuffer.append(TWO_DASHES).append(BOUNDARY_PREFIX +boundary).append(CRLF);
        //每个文件头信息
        tempBuffer.append("Content-Disposition: form-data; name=\"replay\";" + "filename=\""+bodyName+"\"" + CRLF);
        //分行
        tempBuffer.append("Content-Type:application/octet-stream");
        tempBuffer.append(CRLF);
        tempBuffer.append(CRLF);
        gzipOut.write(tempBuffer.toString().getBytes());
        gzipOut.write(body);
        gzipOut.write(CRLF.getBytes());
        gzipOut.flush();
        gzipOut.close();
        // The buffer is read after gzipOut.close, so the gzip trailer is included; reading it
        // before close would give an incomplete stream.
        byte[] result = bytesOutputStream.toByteArray();
        bytesOutputStream.close();
        return result;
    }
    /**
     * Sends every file of one session directory in a single POST. The outer body holds one
     * "replay" part named "webfile" whose content is a gzip stream. Inside that stream each file
     * is its own part under its own name, followed by a closing delimiter, all using
     * BOUNDARY_PREFIX + boundary. On 200 the directory is deleted; otherwise a "failed" string is
     * returned.
     */
    private static String uploadWebpDir(File webpDir,String boundary) {
        try {
            // The session id comes from the directory name, so a directory named abc gives "abc".
            String url = ApiClient.buildReplayUrl(sessionIdFromFile(webpDir), "replay");
            URL serverUrl = new URL(url);

            AppLog.debug("uploadWebpFileImpl upload to:" + url);

            //Url连接
            HttpURLConnection httpUrlConnection = (HttpURLConnection) serverUrl.openConnection();
            //设置超时时间
            httpUrlConnection.setReadTimeout(TIMEOUT_MS);
            httpUrlConnection.setConnectTimeout(TIMEOUT_MS);
            //设置输入流
            httpUrlConnection.setDoInput(true);
            //设置输出流
            httpUrlConnection.setDoOutput(true);
            //设置不能缓存
            httpUrlConnection.setUseCaches(false);
            //设置请求方式为POST
            httpUrlConnection.setRequestMethod("POST");

            //设置字符编码
            httpUrlConnection.setRequestProperty("Charset", CHARSET);
            //设置不能断开
            httpUrlConnection.setRequestProperty("Connection", "keep-alive");
            //设置传输类型和分隔符
            httpUrlConnection.setRequestProperty("Content-Type",
                    MULTIPART_TYPE + ";" + "boundary="+BOUNDARY_PREFIX + boundary);
            if (webpDir != null) {
                AppLog.debug("file path:" + webpDir.getAbsolutePath());
                // A non-directory is only logged. Its listFiles returns null, the loop below then
                // throws, and the catch turns that into a "failed" result.
                if (!webpDir.isDirectory()) {
                    AppLog.warn("file is not dir, please check");
                }
                OutputStream outputStream = httpUrlConnection.getOutputStream();
                //获取输出流
                DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                StringBuffer tempBuffer = new StringBuffer();

                tempBuffer.append(TWO_DASHES).append(BOUNDARY_PREFIX +boundary).append(CRLF);
                //每个文件头信息
                tempBuffer.append("Content-Disposition: form-data; name=\"replay\";" + "filename=\""+ "webfile" +"\"" + CRLF);
                //分行
                tempBuffer.append("Content-Type:application/octet-stream");
                tempBuffer.append(CRLF);
                tempBuffer.append(CRLF);
                // The outer part header is written uncompressed; only the content after its empty
                // line is gzip data.
                dataOutputStream.write(tempBuffer.toString().getBytes());
                //封装body 参数
                ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
                // All inner parts are compressed into memory first, so the bytes of the whole
                // directory sit in this buffer before anything after the header is sent.
                GZIPOutputStream gzipOut = new GZIPOutputStream(bytesOutputStream);

                // Each file becomes an inner part named after the file itself. listFiles returns
                // files in no guaranteed order, so parts are not sorted.
                for (File webpfile : webpDir.listFiles()) {
                    AppLog.debug("begin write webpFile:"+webpfile.getAbsolutePath());
                    tempBuffer = new StringBuffer();
                    tempBuffer.append(TWO_DASHES).append(BOUNDARY_PREFIX +boundary).append(CRLF);
                    //每个文件头信息
                    tempBuffer.append("Content-Disposition: form-data; name=\"replay\";" + "filename=\""+webpfile.getName()+"\"" + CRLF);
                    //分行
                    tempBuffer.append("Content-Type:application/octet-stream");
                    tempBuffer.append(CRLF);
                    tempBuffer.append(CRLF);
                    gzipOut.write(tempBuffer.toString().getBytes());

                    //输入流
                    InputStream inputStream = new FileInputStream(webpfile);
                    byte[] bufferBytes = new byte[1024];
                    int length = -1;
                    while ((length = inputStream.read(bufferBytes)) != -1) {
                        //将参数写入到输出流中
                        gzipOut.write(bufferBytes, 0, length);
                    }
                    inputStream.close();
                    // This CRLF ends each inner part's content before the next delimiter line.
                    gzipOut.write(CRLF.getBytes());

                }
                // The inner closing delimiter goes inside the gzip data, ending the nested
                // multipart before compression finishes.
                byte[] textEntityBytes = (TWO_DASHES + BOUNDARY_PREFIX+boundary + TWO_DASHES + CRLF).getBytes();
                gzipOut.write(textEntityBytes);
                gzipOut.flush();
                gzipOut.close();
                // Written only after close, so the buffer holds a complete gzip stream, trailer
                // included.
                dataOutputStream.write(bytesOutputStream.toByteArray());

                // After the gzip bytes, a CRLF ends the outer part, and the outer closing
                // delimiter then ends the request body.
                dataOutputStream.write(CRLF.getBytes());  //回车
                byte[] end_data = (TWO_DASHES + BOUNDARY_PREFIX+boundary + TWO_DASHES + CRLF).getBytes();
                dataOutputStream.write(end_data);


                //http发起请求
                dataOutputStream.flush();
                // The body is complete once the stream is closed. getResponseCode then waits for
                // the server's status.
                dataOutputStream.close();
                //得到响应码
                int response = httpUrlConnection.getResponseCode();  //获取服务器响应
                AppLog.debug("response code:" + response);

                if (response == 200) {
                    StringBuffer responseString = new StringBuffer();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(
                                    httpUrlConnection.getInputStream()));
                    String resultLine = null;
                    while ((resultLine = bufferedReader.readLine()) != null) {
                        responseString.append(resultLine);
                    }
                    FileUtils2.deleteDirectory(webpDir);
                    return responseString.toString();
                } else {
                    return "failed response code is " + response;
                }
            } else {
                return "failed file not found";
            }
        } catch (Exception e) {
            AppLog.warn("uploadWebpFileImpl error",e);
            return  "failed "+e.getMessage();
        }
    }

    /**
     * Returns the text before the first hyphen; if the name has no hyphen, it returns the text
     * before the first dot. So "abc-2.webp" and "abc.webp" both give "abc", "abc" gives "abc", and
     * a name that starts with a dot, such as ".x", gives an empty id.
     */
    private static String sessionIdFromFile(File file) {
        String fileName = file.getName();
        if (fileName.contains("-")) {
            String[] parts = fileName.split("-");
            return parts[0];
        } else {
            String[] parts = fileName.split("\\.");
            return parts[0];
        }
    }


    /**
     * Returns root/sessionId only when that path is a regular file. A session directory, a missing
     * path or an empty session id all give "".
     */
    private static String currentSessionFile() {
        String sessionId = AppInsight.getSessionID();
        if (TextUtils.isEmpty(sessionId)){
            return "";
        }
        String rootPath = FileUtils2.getAppDir().getAbsolutePath();

        File file = new File(rootPath+File.separator+sessionId);
        if (file.exists() && file.isFile()) {
            return rootPath+File.separator+sessionId;
        }
        return "";
    }
    /**
     * 上传文件
     *
     * @param file 需要上传的文件
     */
    public static String uploadFile(File file) {
        // Default path for one file. It posts the file as the single "replay" part, named after
        // the file, to the replay URL for the session id parsed from that name. On 200 it runs
        // FileUtils2.deleteContents on the file and returns the joined response lines; other
        // statuses and exceptions return "failed ..." strings.
        try {
            // With the flag on, the single-file format is used, with the "file" field name and the
            // session id as body name.
            if (FeatureFlags.enabled) {
                // The id is already stripped by sessionIdFromFile, so uploadSingleFile's own
                // hyphen split leaves it unchanged. For example, "abc.webp" reaches it as "abc".
                return uploadSingleFile(file,sessionIdFromFile(file));
            }
            String url = ApiClient.buildReplayUrl(sessionIdFromFile(file), "replay");
            URL serverUrl = new URL(url);
            AppLog.info("upload to:" + url+", file path:"+file.getAbsolutePath());

            //Url连接
            HttpURLConnection httpUrlConnection = (HttpURLConnection) serverUrl.openConnection();
            //设置超时时间
            httpUrlConnection.setReadTimeout(TIMEOUT_MS);
            httpUrlConnection.setConnectTimeout(TIMEOUT_MS);
            //设置输入流
            httpUrlConnection.setDoInput(true);
            //设置输出流
            httpUrlConnection.setDoOutput(true);
            //设置不能缓存
            httpUrlConnection.setUseCaches(false);
            //设置请求方式为POST
            httpUrlConnection.setRequestMethod("POST");
            //设置字符编码
            httpUrlConnection.setRequestProperty("Charset", CHARSET);
            //设置不能断开
            httpUrlConnection.setRequestProperty("Connection", "keep-alive");
            // Fixed suffix. The full boundary, BOUNDARY_PREFIX + BOUNDARY, appears in the header,
            // the opening delimiter and the closing delimiter, and all three must stay identical.
            String BOUNDARY = "asdf" + "ghjkl" + "qwe";

            //设置传输类型和分隔符
            httpUrlConnection.setRequestProperty("Content-Type",
                    MULTIPART_TYPE + ";" + "boundary=" + BOUNDARY_PREFIX + BOUNDARY);

            OutputStream outputStream = httpUrlConnection.getOutputStream();
            //获取输出流
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            StringBuffer tempBuffer = new StringBuffer();

            tempBuffer.append(TWO_DASHES).append(BOUNDARY_PREFIX + BOUNDARY).append(CRLF);
            //每个文件头信息
            tempBuffer.append("Content-Disposition: form-data; name=\"replay\";" + "filename=\"" + file.getName() + "\"" + CRLF);
            //分行
            tempBuffer.append("Content-Type:application/octet-stream");
            tempBuffer.append(CRLF);
            tempBuffer.append(CRLF);
            dataOutputStream.write(tempBuffer.toString().getBytes());
            //输入流
            InputStream inputStream = new FileInputStream(file);
            byte[] bufferBytes = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(bufferBytes)) != -1) {
                //将参数写入到输出流中
                dataOutputStream.write(bufferBytes, 0, length);
            }
            inputStream.close();
            //封装body 参数
            String fileName = file.getName();
            if (TextUtils.isEmpty(fileName)) {
                return "failed!";
            }
            String[] parts = fileName.split("-");
            if (parts == null || parts.length == 0) {
                return "failed!";
            }
            // The closing text uses the file-name prefix, not BOUNDARY, and is gzipped but not
            // written.
            byte[] textEntityBytes = (TWO_DASHES + BOUNDARY_PREFIX + parts[0] + TWO_DASHES + CRLF).getBytes();
            ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(bytesOutputStream);
            gzipOut.write(textEntityBytes);
            gzipOut.flush();
            gzipOut.close();
            bytesOutputStream.close();

            dataOutputStream.write(CRLF.getBytes());  //回车
            // Only this delimiter ends the body, and it must match the boundary sent in the
            // Content-Type header.
            byte[] end_data = (TWO_DASHES + BOUNDARY_PREFIX + BOUNDARY + TWO_DASHES + CRLF).getBytes();
            dataOutputStream.write(end_data);

            //http发起请求
            dataOutputStream.flush();
            //得到响应码
            int response = httpUrlConnection.getResponseCode();  //获取服务器响应
            AppLog.info("uploadFileImp response code:" + response);

            // A 200 whose body contains "failed" still clears the file here, yet callers report it
            // as a failure because they test the text.
            if (response == 200) {
                StringBuffer responseString = new StringBuffer();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(
                                httpUrlConnection.getInputStream()));
                String resultLine = null;
                while ((resultLine = bufferedReader.readLine()) != null) {
                    responseString.append(resultLine);
                }
                FileUtils2.deleteContents(file);
                AppLog.info("uploadFileImp response body is:" + responseString);
                return responseString.toString();
            } else {
                return "failed response code is " + response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A caught exception leaves the file on disk, and callers pass the message to the
            // upload callback as part of the result.
            return "failed " + e.getMessage();
        }
    }

    /**
     * 删除WebP文件
     *
     * @param sessionId 会话ID
     */
    public static synchronized void deleteWebpDir(String sessionId) {
        // An empty id would point at the root directory itself, so it is rejected before the path
        // is built.
        if (TextUtils.isEmpty(sessionId)){
            return;
        }
        String mRootDir = FileUtils2.getAppDir().getAbsolutePath();
        // This method is static synchronized like uploadSessionVideo, so it never deletes a
        // session directory while that method is uploading from it.
        File webpBaseDir = new File(mRootDir+File.separator+sessionId);
        if (webpBaseDir.exists()) {
            AppLog.debug("delete webp file dir:" + webpBaseDir.getName());
            FileUtils2.deleteDirectory(webpBaseDir);
        }
    }

    /**
     * 获取会话文件的大小
     *
     */
    public static long getSessionFileSize() {
        String fileName = currentSessionFile();
        if (!TextUtils.isEmpty(fileName)){
            File file  = new File(fileName);
            // The directory case is already excluded by currentSessionFile, so only a regular
            // file's length is read here.
            return file.length();
        }
        // No session id, or no regular file for it, reads as size 0.
        return 0;
    }

    /**
     * 判断是否可以上传
     *
     * @param context
     */
    private static boolean isUploadAllowed(Context context) {
        //wifi连接
        boolean connected = DeviceUtils.isWifiConnected(context);
        //是否允许上传录屏
        return RemoteConfig.isRecordAllowed(connected);
    }
}
