package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in server: everything the server knows, in memory. Tables are lists of JSON objects
 * (rows), seeded from data files (seed.json, and any file a module loads with load()); rows are
 * matched by their "id". Also the sessions behind the tokens, the verification codes issued and
 * the uploaded files. Handlers run one at a time under this object's lock.
 */
public class State {
    /** How long a token lives (tests may shorten it). */
    public long tokenLifetimeMillis = 12L * 3600 * 1000;
    /** Added to the wall clock, so a test can move time on (see now()). */
    public long clockOffsetMillis;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    /** A signed-in user: who, for which company, until when. */
    public static class Session {
        public final String token;
        public final String userId;
        public String companyId;
        public long expiresAt;
        /** Where the last code this user asked for went (checked by the signed-in code paths). */
        public String codeTarget;

        Session(String token, String userId, String companyId, long expiresAt) {
            this.token = token;
            this.userId = userId;
            this.companyId = companyId;
            this.expiresAt = expiresAt;
        }
    }

    private static class Code {
        final String code;
        final String type;
        final long issuedAt;
        boolean used;

        Code(String code, String type, long issuedAt) {
            this.code = code;
            this.type = type;
            this.issuedAt = issuedAt;
        }
    }

    public State() {
        load("seed.json");
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    // ---- tables ----

    /**
     * Adds the tables of a data file (a JSON object whose members are arrays of rows) from the
     * class path, else from stubs/server/data/. Rows of a table already there are appended.
     */
    public void load(String name) {
        try (InputStream in = open(name)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : root.entrySet()) {
                if (!t.getValue().isJsonArray()) continue;
                for (JsonElement row : t.getValue().getAsJsonArray()) table(t.getKey()).add(row.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server data " + name + ": " + e, e);
        }
    }

    private InputStream open(String name) throws IOException {
        InputStream in = State.class.getResourceAsStream("/" + name);
        if (in != null) return in;
        Path p = Paths.get("stubs/server/data", name);
        return Files.newInputStream(p);
    }

    /** The rows of a table (created empty on first use); the list itself, to change in place. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row with this id, or a 404 answer. */
    public JsonObject byId(String table, String id) {
        JsonObject row = find(table, "id", id);
        if (row == null) throw new ApiError(ApiError.NOT_FOUND, "记录不存在: " + table + " " + id);
        return row;
    }

    /** The first row whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) if (Objects.equals(text(row, field), value)) return row;
        return null;
    }

    /** All rows whose field equals value (compared as text), newest first as stored. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (Objects.equals(text(row, field), value)) out.add(row);
        return out;
    }

    /** Adds a row at the front of its table (lists show the newest first), giving it an id. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        table(table).add(0, row);
        return row;
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    /** A field of a row as text ("" for JSON null, null when absent). */
    public static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null) return null;
        if (e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of the row with only the named fields (absent ones as ""). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            JsonElement e = row.get(f);
            out.add(f, e == null ? new com.google.gson.JsonPrimitive("") : e.deepCopy());
        }
        return out;
    }

    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) a.add(e);
        return a;
    }

    // ---- sessions ----

    /** Signs a user in for a company: a new token. */
    public String signIn(String userId, String companyId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(token, userId, companyId, now() + tokenLifetimeMillis));
        return token;
    }

    /** The live session of a token, or a 401 answer when it is missing, unknown or expired. */
    public Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAt <= now()) {
            if (s != null) sessions.remove(token);
            throw new ApiError(ApiError.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return s;
    }

    public void signOut(String token) {
        sessions.remove(token);
    }

    // ---- verification codes ----

    /**
     * Issues a 6-digit code for a target (phone, email, picture uuid) and a type; it is logged in
     * place of being sent. Asking again for the same target within 60 s answers 10002.
     */
    public String issueCode(String target, String type) {
        Code old = codes.get(target);
        if (old != null && !old.used && now() - old.issuedAt < 60_000) {
            throw new ApiError(10002, "验证码已发送，请60秒后再试");
        }
        // the app checks a picture code as 4 characters, SMS and email codes as 6
        String code = "picture".equals(type) ? String.format("%04d", random.nextInt(10_000))
                : String.format("%06d", random.nextInt(1_000_000));
        codes.put(target, new Code(code, type, now()));
        System.out.println("[stub] code for " + target + " (type " + type + "): " + code);
        return code;
    }

    /**
     * Checks a code given for a target: it must be the last one issued there, of the given type
     * (when type is not null), unused and at most 5 minutes old; consume marks it used. Otherwise
     * the answer is 10194.
     */
    public void checkCode(String target, String type, String code, boolean consume) {
        Code c = target == null ? null : codes.get(target);
        if (c == null || c.used || !c.code.equals(code) || now() - c.issuedAt > 300_000
                || (type != null && !type.equals(c.type))) {
            throw new ApiError(10194, "验证码错误或已失效");
        }
        if (consume) c.used = true;
    }

    /** The last code issued for a target (what a person would read on the phone), or null. */
    public String lastCode(String target) {
        Code c = codes.get(target);
        return c == null ? null : c.code;
    }

    /** A fresh random number as text (captcha offsets and the like). */
    public int randomInt(int bound) {
        return random.nextInt(bound);
    }
}
