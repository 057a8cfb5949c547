/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * Store: the in-memory data the stand-in answers from. It is loaded from the seed file (stubs/server/seed.json)
 * and reloaded by reset(); posts add to it, uploads are kept in it.
 */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Store {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** One seed table per top-level array of the seed file ("gardens", "classes", "accounts", ...). */
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    /** Top-level objects of the seed file (settings such as "xxt"). */
    private final Map<String, JsonObject> settings = new HashMap<String, JsonObject>();
    /** BBC tokens handed out by BBC.User.GetToken: token -> userid. */
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    /** Uploaded files: "bucket/key" -> file. */
    final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    /** The pictures the seed names by URL (http://host/<path>.jpg, .png or .gif): path -> a small image of one colour. */
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private static final Pattern IMAGE = Pattern.compile("\"https?://[^/\"]+/([^\"]+\\.(jpg|png|gif))\"");

    static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /**
     * Loads (again) the seed file and each job area's seed-*.json beside it (their tables are added to the
     * seed's); everything posted or uploaded since is dropped.
     */
    void load(File seed) throws IOException {
        tables.clear();
        settings.clear();
        tokens.clear();
        uploads.clear();
        List<File> files = new ArrayList<File>();
        files.add(seed);
        File[] areas = seed.getAbsoluteFile().getParentFile().listFiles();
        if (areas != null) {
            java.util.Arrays.sort(areas);
            for (File f : areas) {
                if (f.getName().startsWith("seed-") && f.getName().endsWith(".json")) {
                    files.add(f);
                }
            }
        }
        for (File f : files) {
            JsonObject root;
            Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
            try {
                root = JsonParser.parseReader(in).getAsJsonObject();
            } finally {
                in.close();
            }
            for (Matcher m = IMAGE.matcher(root.toString()); m.find(); ) {
                if (!images.containsKey(m.group(1))) {
                    images.put(m.group(1), picture(m.group(1), m.group(2)));
                }
            }
            for (Entry<String, JsonElement> e : root.entrySet()) {
                JsonElement v = resolveTimes(e.getValue());
                if (v.isJsonArray()) {
                    for (JsonElement row : v.getAsJsonArray()) {
                        table(e.getKey()).add(row.getAsJsonObject());
                    }
                } else if (v.isJsonObject()) {
                    settings.put(e.getKey(), v.getAsJsonObject());
                }
            }
        }
    }

    List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    JsonObject setting(String name) {
        JsonObject o = settings.get(name);
        return o != null ? o : new JsonObject();
    }

    /** First row whose field equals value (compared as text), or null. */
    JsonObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value.toString())) {
                return row;
            }
        }
        return null;
    }

    /** Every row whose field equals value (compared as text). */
    List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (value != null && row.has(field) && !row.get(field).isJsonNull()
                    && row.get(field).getAsString().equals(value.toString())) {
                out.add(row);
            }
        }
        return out;
    }

    /** Next free number for an id field of a table. */
    int nextId(String table, String field) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(field)) {
                max = Math.max(max, row.get(field).getAsInt());
            }
        }
        return max + 1;
    }

    JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    JsonObject account(Object userid) {
        return find("accounts", "userid", userid);
    }

    JsonObject garden(Object gid) {
        return find("gardens", "gid", gid);
    }

    JsonObject clazz(Object classid) {
        return find("classes", "classid", classid);
    }

    /** A small picture of one colour, its hue from the path so that pictures tell apart, in the form its name says. */
    private static byte[] picture(String path, String format) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.5f, 0.85f);
        for (int i = 0; i < 160 * 120; i++) {
            img.setRGB(i % 160, i / 160, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // ---- times ------------------------------------------------------------------------------------------

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /**
     * A time parameter as sent by the app, in the store's "yyyy-MM-dd HH:mm:ss" form so that it can be
     * compared with stored times as text; "" when it is empty or not a time.
     */
    static String normalizeTime(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        String[] forms = {TIME, "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};
        for (String f : forms) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f);
                p.setLenient(false);
                return new SimpleDateFormat(TIME).format(p.parse(s));
            } catch (ParseException ignored) {
                // next form
            }
        }
        return "";
    }

    static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(normalizeTime(time));
        } catch (ParseException e) {
            return null;
        }
    }

    private static final Pattern NOW = Pattern.compile("now(?:([+-])(\\d+)([dhm]))?");
    private static final Pattern TODAY = Pattern.compile("today(?: (\\d\\d:\\d\\d(?::\\d\\d)?))?");

    /**
     * The seed writes times relative to the moment it is loaded, so that "new since last week" stays
     * true whenever it runs: "now", "now-2h", "now+60d", "now-30m" and "today 08:05:00" become
     * "yyyy-MM-dd HH:mm:ss" times.
     */
    static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(resolveTimes(x));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                out.add(x.getKey(), resolveTimes(x.getValue()));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = NOW.matcher(s);
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                if (m.group(1) != null) {
                    int n = Integer.parseInt(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
                    char unit = m.group(3).charAt(0);
                    c.add(unit == 'd' ? Calendar.DATE : unit == 'h' ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, n);
                }
                return new JsonPrimitive(new SimpleDateFormat(TIME).format(c.getTime()));
            }
            m = TODAY.matcher(s);
            if (m.matches()) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String time = m.group(1) == null ? "00:00:00" : m.group(1).length() == 5 ? m.group(1) + ":00" : m.group(1);
                return new JsonPrimitive(day + " " + time);
            }
        }
        return e;
    }
}
