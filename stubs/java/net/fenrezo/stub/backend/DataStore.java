/*
 * Stands in for the app's servers: the in-memory data of the backend stand-in, seeded from
 * stubs/backend/seed.json: JSON rows in tables keyed by name, plus the files served on the plain-http hosts.
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Not thread-safe by itself: the server runs every endpoint while holding this object's lock. */
public class DataStore {

    /** A file served on the plain-http hosts. */
    public static class StoredFile {
        public final byte[] bytes;
        public final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final JSONObject tables;
    private final Map<String, StoredFile> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private DataStore(JSONObject tables) {
        this.tables = tables;
    }

    /**
     * Reads the seed file, then each "seed-*.json" beside it (one per endpoint group), whose tables'
     * rows are added to those of the same name.
     */
    static DataStore load(Path seedFile) throws IOException {
        DataStore store = new DataStore(readJson(seedFile));
        try (DirectoryStream<Path> parts = Files.newDirectoryStream(seedFile.toAbsolutePath().getParent(), "seed-*.json")) {
            for (Path part : parts) {
                JSONObject tables = readJson(part);
                for (String name : tables.keySet()) {
                    store.table(name).addAll(tables.getJSONArray(name));
                }
            }
        }
        return store;
    }

    private static JSONObject readJson(Path file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** The rows of a table (created empty when absent); e.g. "users", "schools", "classes", "areas". */
    public JSONArray table(String name) {
        JSONArray rows = tables.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    /** The rows of a table, as a list. */
    public List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = table(table);
        for (int i = 0; i < array.size(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    public JSONObject find(String table, String field, Object value) {
        List<JSONObject> rows = findAll(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<JSONObject> findAll(String table, String field, Object value) {
        List<JSONObject> result = new ArrayList<>();
        String text = value == null ? null : String.valueOf(value);
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (text != null && text.equals(row.getString(field))) {
                result.add(row);
            }
        }
        return result;
    }

    public JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    /** Removes every row whose field equals the value; answers how many went. */
    public int remove(String table, String field, Object value) {
        List<JSONObject> gone = findAll(table, field, value);
        for (Iterator<Object> it = table(table).iterator(); it.hasNext(); ) {
            if (gone.contains(it.next())) {
                it.remove();
            }
        }
        return gone.size();
    }

    /** A new numeric id for a table: one above the largest numeric value of the field. */
    public String nextId(String table, String field) {
        long max = 0;
        for (int i = 0; i < table(table).size(); i++) {
            String id = table(table).getJSONObject(i).getString(field);
            if (id != null && id.matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        return String.valueOf(max + 1);
    }

    public JSONObject user(String userId) {
        return find("users", "userId", userId);
    }

    /** A user's duty ("" for no user). */
    static String duty(JSONObject user) {
        return user == null ? "" : String.valueOf(user.getString("dutyId"));
    }

    // ---- sessions: table "sessions" {token, userId, sourceType, sourceDesc}

    public String newToken(String userId) {
        String token = new BigInteger(130, random).toString(32);
        JSONObject session = new JSONObject();
        session.put("token", token);
        session.put("userId", userId);
        insert("sessions", session);
        return token;
    }

    /** The user id owning the token, or null when the token is unknown or logged out. */
    public String userIdForToken(String token) {
        JSONObject session = token == null || token.isEmpty() ? null : find("sessions", "token", token);
        return session == null ? null : session.getString("userId");
    }

    public void dropToken(String token) {
        remove("sessions", "token", token);
    }

    // ---- SMS codes: table "smsCodes" {mobile, purpose, code}; a code stands for the text on the user's phone

    /** Makes and keeps a random 6-digit code for the mobile and purpose (replacing an earlier one). */
    public String issueSmsCode(String mobile, String purpose) {
        takeSmsCodes(mobile, purpose);
        JSONObject row = new JSONObject();
        row.put("mobile", mobile);
        row.put("purpose", purpose);
        row.put("code", String.format("%06d", random.nextInt(1000000)));
        insert("smsCodes", row);
        return row.getString("code");
    }

    /** Whether the code is the pending one for the mobile and purpose. */
    public boolean checkSmsCode(String mobile, String purpose, String code) {
        for (JSONObject row : findAll("smsCodes", "mobile", mobile)) {
            if (purpose.equals(row.getString("purpose")) && row.getString("code").equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Drops the pending codes of the mobile and purpose. */
    public void takeSmsCodes(String mobile, String purpose) {
        for (JSONObject row : findAll("smsCodes", "mobile", mobile)) {
            if (purpose.equals(row.getString("purpose"))) {
                table("smsCodes").remove(row);
            }
        }
    }

    String lastSmsCode(String mobile) {
        List<JSONObject> rows = findAll("smsCodes", "mobile", mobile);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1).getString("code");
    }

    // ---- files served on the plain-http hosts, by path ("/splash/startup_720.png")

    public void putFile(String path, byte[] bytes, String contentType) {
        files.put(path, new StoredFile(bytes, contentType));
    }

    public StoredFile file(String path) {
        return files.get(path);
    }
}
