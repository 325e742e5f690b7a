package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: one request as handlers see it. Fields come from the JSON body (@Body maps),
 * a form or multipart body (@Field, @Part) or the query (@Query), looked up in that order.
 */
public class Req {
    /** One uploaded file of a multipart body. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Path without leading slash and with repeated slashes folded: "api/user/login". */
    public final String path;
    public final State state;
    /** Where this server is reached, e.g. "http://127.0.0.1:8080" (for file links). */
    public final String baseUrl;
    private final JsonObject json;
    private final Map<String, String> form = new LinkedHashMap<>();
    private final Map<String, String> query = new LinkedHashMap<>();
    private final List<Part> files = new ArrayList<>();
    private final String headerToken;
    private final byte[] body;
    State.Session session;

    Req(HttpExchange ex, State state, String baseUrl) throws IOException {
        this.state = state;
        this.baseUrl = baseUrl;
        method = ex.getRequestMethod().toUpperCase();
        path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        headerToken = ex.getRequestHeaders().getFirst("token");
        body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JsonObject parsed = new JsonObject();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (body.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) parsed = e.getAsJsonObject();
            } catch (com.google.gson.JsonParseException notJson) {
                // a body that is not JSON (an analytics package) is only read through body()
            }
        }
        json = parsed;
    }

    /** The raw body. */
    public byte[] body() {
        return body;
    }

    /** The JSON body (an empty object when the request has none). */
    public JsonObject json() {
        return json;
    }

    public JsonElement get(String name) {
        JsonElement e = json.get(name);
        if (e != null && !e.isJsonNull()) return e;
        String s = form.containsKey(name) ? form.get(name) : query.get(name);
        return s == null ? null : new JsonPrimitive(s);
    }

    /** A field as text, or null when it is absent or null. */
    public String str(String name) {
        JsonElement e = get(name);
        if (e == null) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as text, or def when it is absent or empty. */
    public String str(String name, String def) {
        String s = str(name);
        return s == null || s.isEmpty() ? def : s;
    }

    /** A field that must be there and not empty, else the answer is 400. */
    public String need(String name) {
        String s = str(name);
        if (s == null || s.trim().isEmpty()) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数: " + name);
        return s.trim();
    }

    /** The first of the named fields that is present and not empty, or null. */
    public String any(String... names) {
        for (String n : names) {
            String s = str(n);
            if (s != null && !s.trim().isEmpty()) return s.trim();
        }
        return null;
    }

    public int num(String name, int def) {
        String s = str(name);
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式错误: " + name);
        }
    }

    /** A list field: a JSON array, or a comma-separated text (brackets allowed); empty when absent. */
    public List<String> list(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = get(name);
        if (e == null) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        } else if (!e.isJsonPrimitive()) {
            out.add(e.toString());
        } else {
            // A list put into a String map arrives as its toString(): "[a, b]".
            String text = e.getAsString().trim();
            if (text.startsWith("[") && text.endsWith("]")) text = text.substring(1, text.length() - 1);
            for (String item : text.split(",")) {
                item = item.trim();
                if (item.startsWith("\"") && item.endsWith("\"") && item.length() > 1) item = item.substring(1, item.length() - 1);
                if (!item.isEmpty()) out.add(item);
            }
        }
        return out;
    }

    /** Files of a multipart body. */
    public List<Part> files() {
        return files;
    }

    /** The token the request carries: header "token", else the body/form/query field "token". */
    public String token() {
        if (headerToken != null && !headerToken.isEmpty()) return headerToken;
        return str("token");
    }

    /** The signed-in user (a row of table "users"); 401 when the token is missing or expired. */
    public JsonObject user() {
        if (session == null) session = state.session(token());
        return state.byId("users", session.userId);
    }

    /** The company the signed-in user works for now (switched with api/login/switchCompanyLogin). */
    public String companyId() {
        user();
        return session.companyId;
    }

    /** This request's session (after user()). */
    public State.Session session() {
        user();
        return session;
    }

    /**
     * One page of rows as PageInfo reads it: {list, pageNum, pageSize, total, pages, hasNextPage},
     * from the request's pageNum (1-based, default 1) and pageSize (default 10).
     */
    public JsonObject page(List<? extends JsonElement> rows) {
        int pageNum = Math.max(1, num("pageNum", 1));
        int pageSize = Math.max(1, num("pageSize", 10));
        int total = rows.size();
        int from = Math.min(total, (pageNum - 1) * pageSize);
        int to = Math.min(total, from + pageSize);
        JsonArray list = new JsonArray();
        for (JsonElement e : rows.subList(from, to)) list.add(e);
        int pages = (total + pageSize - 1) / pageSize;
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("size", list.size());
        page.addProperty("total", total);
        page.addProperty("pages", pages);
        page.addProperty("hasNextPage", pageNum < pages);
        return page;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName == null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String ct = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                }
                files.add(new Part(name, fileName, ct, content));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) return item.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
