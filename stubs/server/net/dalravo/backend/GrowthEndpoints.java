/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * GrowthEndpoints: the calls of growth archive 3.0 and 3.5.
 *
 * 3.0 (MyService, ASMX): the child's term books ("growthBooks") and their pages ("growthPages").
 * 3.5 (BBC, with the token BBC.User.GetToken handed out): the garden's monthly topics ("growthTopics": TopicDate
 * gives the month, Grade the classes it is given to, "rows" the lines of a table topic), what each child filled
 * in ("topicContents", one row per topic and child, added by the Fill calls) and the published book templates
 * ("growthTemplates") the preview opens.
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.map;
import static net.dalravo.backend.Backend.n;
import static net.dalravo.backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalravo.backend.Backend.Req;

final class GrowthEndpoints extends Endpoints {

    GrowthEndpoints(Backend backend) {
        super(backend);
    }

    @Override
    Object asmx(String method, Req r) {
        switch (method) {
            case "getGrowthRecords": return growthRecords(r);
            case "getGardenPageListNew": return gardenPageList(r);
            default: return null;
        }
    }

    /** The topic calls: each needs the token of a user. */
    private static final List<String> TOPIC_CALLS = Arrays.asList("BBC.Mobile.Parent.getStudentTopicList",
            "GetOneTopicContent", "FillTopicText", "FillTopicImage", "MultiModifyTopicImage", "FillTopicAideo",
            "FillTopicVideo", "createTableTopic", "GetTopicTableScores", "GetTopicTableAssesses", "GetTopicTableMultiples");

    @Override
    Object bbc(String method, Req r) {
        if (method.equals("BBC.GardenTemplate.GetPublishedTemplates")) {
            return publishedTemplates(r);
        }
        if (!TOPIC_CALLS.contains(method)) {
            return null;
        }
        JsonObject user = store.account(store.tokens.get(r.f("Token")));
        if (user == null) {
            return bbc(method, false, "Token已过期", null);
        }
        switch (method) {
            case "BBC.Mobile.Parent.getStudentTopicList": return studentTopicList(method, user, r);
            case "GetOneTopicContent": return oneTopicContent(method, user, r);
            case "GetTopicTableScores": return topicTable(method, "TableScore", user, r);
            case "GetTopicTableAssesses": return topicTable(method, "TableAssess", user, r);
            case "GetTopicTableMultiples": return topicTable(method, "TableMultiple", user, r);
            default: return fill(method, user, r);
        }
    }

    // ==== 3.0: term books =====================================================================================

    /** getGrowthRecords: userid -> {footprints: the child's term books, current one first}. */
    private Object growthRecords(Req r) {
        List<JsonObject> rows = store.where("growthBooks", "userid", r.f("userid"));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Boolean.compare(s(y, "iscurrent").equals("true"), s(x, "iscurrent").equals("true"));
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (JsonObject b : rows) {
            out.add(map("muid", s(b, "muid"), "mname", s(b, "mname"), "moldyear", s(b, "moldyear"),
                    "session", s(b, "session"), "mbg", s(b, "mbg"), "msound", s(b, "msound"),
                    "gradename", s(b, "gradename"), "grade", n(b, "grade"), "listnames", s(b, "listnames"),
                    "iscurrent", s(b, "iscurrent").equals("true")));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "footprints", out);
    }

    /** getGardenPageListNew: userid, year, muid, time, ip -> {pagelist: the pages of that book of the child, in order}. */
    private Object gardenPageList(Req r) {
        JsonObject book = store.find("growthBooks", "muid", r.f("muid"));
        if (book == null || !s(book, "userid").equals(r.f("userid")) || !s(book, "moldyear").equals(r.f("year"))) {
            return map("ErrorCode", -1, "ErrorInfo", "没有该成长档案", "pagelist", new ArrayList<Object>());
        }
        List<JsonObject> pages = store.where("growthPages", "muid", s(book, "muid"));
        Collections.sort(pages, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return n(x, "psort") - n(y, "psort");
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (JsonObject p : pages) {
            out.add(map("pname", s(p, "pname"), "background", s(p, "background"), "attribute", s(p, "attribute"),
                    "psort", n(p, "psort"), "guid", s(p, "guid"), "listname", s(p, "listname"), "month", s(p, "month"),
                    "intime", s(p, "intime"), "pagexml", s(p, "pagexml"), "bgfile", s(p, "bgfile")));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "pagelist", out);
    }

    // ==== 3.5: topics =========================================================================================

    /**
     * getStudentTopicList: Token, Year, Month, Num -> the topics given to the child's grade in the Num months from
     * Year-Month, by month (DateTime yyyy-MM-01), each with HasData; IsNext/NextMonth when later months have topics.
     */
    private Object studentTopicList(String method, JsonObject child, Req r) {
        int from = r.i("Year", 0) * 12 + r.i("Month", 1) - 1;
        int to = from + Math.max(1, r.i("Num", 1));
        Map<Integer, List<Object>> months = new LinkedHashMap<Integer, List<Object>>();
        boolean later = false;
        for (JsonObject t : topicsOf(child)) {
            int m = monthOf(t);
            later |= m >= to;
            if (m < from || m >= to) {
                continue;
            }
            if (!months.containsKey(m)) {
                months.put(m, new ArrayList<Object>());
            }
            boolean done = content(s(t, "TopicID"), s(child, "userid")) != null;
            months.get(m).add(map("PersonID", s(child, "userid"), "Summary", s(t, "Summary"),
                    "TopicType", s(t, "TopicType"), "TopicID", s(t, "TopicID"), "Title", s(t, "Title"),
                    "TopicYear", String.valueOf(m / 12), "TopicMonth", String.valueOf(m % 12 + 1),
                    "HasData", String.valueOf(done), "TotalCount", "1", "DoneCount", done ? "1" : "0",
                    "IsDistribution", true, "LIMITX", n(t, "LIMITX"), "LIMITY", n(t, "LIMITY"), "LIMITZ", n(t, "LIMITZ")));
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, List<Object>> e : months.entrySet()) {
            list.add(map("DateTime", String.format("%d-%02d-01", e.getKey() / 12, e.getKey() % 12 + 1), "List", e.getValue()));
        }
        return bbc(method, true, "", map("NextMonth", later ? String.format("%d-%d", to / 12, to % 12 + 1) : "",
                "IsNext", later, "List", list));
    }

    /** GetOneTopicContent: Token, TopicID, StudentID -> Data [the topic with what the child filled in]. */
    private Object oneTopicContent(String method, JsonObject user, Req r) {
        JsonObject t = store.find("growthTopics", "TopicID", r.f("TopicID"));
        JsonObject child = student(user, r.f("StudentID"));
        if (t == null || child == null) {
            return bbc(method, false, "没有该话题", null);
        }
        JsonObject c = content(s(t, "TopicID"), s(child, "userid"));
        List<Object> contents = new ArrayList<Object>();
        String type = s(t, "TopicType");
        if (type.startsWith("Table")) {
            for (JsonObject row : tableRows(t, c)) {
                contents.add(map("ROW_ID", s(row, "RowID"), "ROW_NAME", s(row, "RowName"), "ROW_CONTENT", s(row, "RowContent"),
                        "MAXLENGTH", s(row, "Maxlength"), "TOTAL_SCORE", n(row, "TotalScore"), "SCORE", s(row, "Score"),
                        "SCORE_IMG", ""));
            }
        } else if (c != null) {
            if (type.equals("Text")) {
                contents.add(map("TEXT", s(c, "Text")));
            } else if (type.equals("Aideo")) {
                contents.add(map("AIDEO_URL", s(c, "Aideo"), "TIMELENGTH", String.valueOf(n(c, "AideoTimelength"))));
            } else if (type.equals("Video")) {
                contents.add(map("VIDEO_URL", s(c, "Video"), "IMAGE_URL", s(c, "VideoImageUrl"),
                        "TIMELENGTH", String.valueOf(n(c, "TimeLength")), "ROW_CONTENT", s(c, "RowContent")));
            } else {
                JsonArray images = c.has("Images") ? c.getAsJsonArray("Images") : new JsonArray();
                for (int i = 0; i < images.size(); i++) {
                    contents.add(map("IMAGE_URL", images.get(i).getAsString(), "ORDER", String.valueOf(i + 1)));
                }
            }
        }
        Map<String, Object> topic = map("ContentList", contents, "StudentName", s(child, "cname"),
                "PersonID", n(child, "userid"), "Logo", s(child, "logo"), "Summary", s(t, "Summary"), "TopicType", type,
                "TopicID", s(t, "TopicID"), "Title", s(t, "Title"), "HasData", c != null, "TopicDate", s(t, "TopicDate"),
                "Datadesc", s(c, "RowContent"), "AideoUrl", s(c, "Aideo"), "AideoTimelength", n(c, "AideoTimelength"),
                "IsDistribution", true, "UserType", n(t, "Usertype"), "LastUpdatedDate", s(c, "LastUpdatedDate"),
                "LIMITX", n(t, "LIMITX"), "LIMITY", n(t, "LIMITY"), "LIMITZ", n(t, "LIMITZ"));
        return bbc(method, true, "", Collections.singletonList(topic));
    }

    /** GetTopicTableScores / Assesses / Multiples: Token, TopicID, StudentID -> Data [the table's lines, filled or not]. */
    private Object topicTable(String method, String type, JsonObject user, Req r) {
        JsonObject t = store.find("growthTopics", "TopicID", r.f("TopicID"));
        JsonObject child = student(user, r.f("StudentID"));
        if (t == null || child == null || !type.equals(s(t, "TopicType"))) {
            return bbc(method, false, "没有该话题", null);
        }
        List<Object> out = new ArrayList<Object>();
        for (JsonObject row : tableRows(t, content(s(t, "TopicID"), s(child, "userid")))) {
            out.add(map("ID", s(t, "TopicID") + "-" + s(row, "RowID"), "GardenID", n(t, "GardenID"), "TopicID", s(t, "TopicID"),
                    "StudentID", n(child, "userid"), "RowID", s(row, "RowID"), "RowName", s(row, "RowName"),
                    "RowContent", s(row, "RowContent"), "Maxlength", n(row, "Maxlength"), "TotalScore", n(row, "TotalScore"),
                    "Score", n(row, "Score"), "ScoreImg", ""));
        }
        return bbc(method, true, "", out);
    }

    /**
     * The Fill calls: Token, TopicID, Studentids (comma-separated) and the content, saved for each child:
     * FillTopicText (Text, Aideo); FillTopicAideo (Aideo, TimeLength); FillTopicImage / MultiModifyTopicImage
     * (ImageUrls, RowContent, Aideo, AideoTimeLength and isUpdate* flags: FillTopicImage with isUpdateImage adds
     * the images to the child's, without it they replace them; MultiModifyTopicImage replaces them when
     * isUpdateImage); FillTopicVideo (Video, VideoImageUrl, TimeLength, RowContent, Aideo, AideoTimelength, each
     * part only when its isUpdate* flag is set); createTableTopic (TopicDesc, TopicSoundUrl, AideoTimelength,
     * TableObject = the lines [{RowID, RowContent, Score, ...}]).
     */
    private Object fill(String method, JsonObject user, Req r) {
        JsonObject t = store.find("growthTopics", "TopicID", r.f("TopicID"));
        if (t == null) {
            return bbc(method, false, "没有该话题", null);
        }
        List<JsonObject> children = new ArrayList<JsonObject>();
        for (String id : r.f("Studentids").split(",")) {
            JsonObject child = student(user, id.trim());
            if (child == null) {
                return bbc(method, false, "没有该学生: " + id, null);
            }
            children.add(child);
        }
        for (JsonObject child : children) {
            JsonObject c = content(s(t, "TopicID"), s(child, "userid"));
            if (c == null) {
                c = store.add("topicContents", new JsonObject());
                c.addProperty("TopicID", s(t, "TopicID"));
                c.addProperty("StudentID", n(child, "userid"));
            }
            c.addProperty("LastUpdatedDate", Store.now());
            switch (method) {
                case "FillTopicText":
                    c.addProperty("Text", r.f("Text"));
                    c.addProperty("Aideo", r.f("Aideo"));
                    break;
                case "FillTopicAideo":
                    c.addProperty("Aideo", r.f("Aideo"));
                    c.addProperty("AideoTimelength", r.i("TimeLength", 0));
                    break;
                case "FillTopicImage":
                case "MultiModifyTopicImage":
                    boolean add = method.equals("FillTopicImage") && flag(r, "isUpdateImage");
                    if (method.equals("FillTopicImage") || flag(r, "isUpdateImage")) {
                        JsonArray images = add && c.has("Images") ? c.getAsJsonArray("Images") : new JsonArray();
                        for (String url : r.f("ImageUrls").split(",")) {
                            if (!url.trim().isEmpty()) {
                                images.add(url.trim());
                            }
                        }
                        c.add("Images", images);
                    }
                    update(c, r, "isUpdateRowContent", "RowContent", "RowContent");
                    if (update(c, r, "isUpdateAideo", "Aideo", "Aideo")) {
                        c.addProperty("AideoTimelength", r.i("AideoTimeLength", 0));
                    }
                    break;
                case "FillTopicVideo":
                    if (update(c, r, "isUpdateVideo", "Video", "Video")) {
                        c.addProperty("VideoImageUrl", r.f("VideoImageUrl"));
                        c.addProperty("TimeLength", r.i("TimeLength", 0));
                    }
                    update(c, r, "isUpdateRowContent", "RowContent", "RowContent");
                    if (update(c, r, "isUpdateAideo", "Aideo", "Aideo")) {
                        c.addProperty("AideoTimelength", r.i("AideoTimelength", 0));
                    }
                    break;
                default: // createTableTopic
                    c.addProperty("RowContent", r.f("TopicDesc"));
                    c.addProperty("Aideo", r.f("TopicSoundUrl"));
                    c.addProperty("AideoTimelength", r.i("AideoTimelength", 0));
                    c.add("Rows", JsonParser.parseString(r.f("TableObject").isEmpty() ? "[]" : r.f("TableObject")));
                    break;
            }
        }
        return bbc(method, true, "", "保存成功");
    }

    /** BBC.GardenTemplate.GetPublishedTemplates: GardenID, Grade -> Data [{ID, Session, Term}] of the published book templates. */
    private Object publishedTemplates(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject t : store.where("growthTemplates", "GardenID", r.f("GardenID"))) {
            if (s(t, "Grade").equals(r.f("Grade")) && s(t, "Published").equals("true")) {
                out.add(map("ID", s(t, "ID"), "Session", s(t, "Session"), "Term", s(t, "Term")));
            }
        }
        return bbc("BBC.GardenTemplate.GetPublishedTemplates", true, "", out);
    }

    // ==== helpers =============================================================================================

    private static Map<String, Object> bbc(String method, boolean ok, String result, Object data) {
        return map("Success", ok, "Method", method, "ResultType", ok ? "Object" : "Error", "Result", result, "Data", data);
    }

    /** The distributed topics of the child's garden and grade. */
    private List<JsonObject> topicsOf(JsonObject child) {
        String grade = s(store.clazz(s(child, "classID")), "gradeid");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : store.where("growthTopics", "GardenID", s(child, "gardenID"))) {
            if (s(t, "Grade").equals(grade) && s(t, "IsDistribution").equals("true")) {
                out.add(t);
            }
        }
        return out;
    }

    /** Months since year 0 of a topic's TopicDate (yyyy-MM-...). */
    private static int monthOf(JsonObject t) {
        String d = s(t, "TopicDate");
        return Backend.toInt(d.substring(0, 4)) * 12 + Backend.toInt(d.substring(5, 7)) - 1;
    }

    /** The child a token's user may fill in for: a parent, their own. */
    private static JsonObject student(JsonObject user, String id) {
        return "parents".equals(s(user, "job")) && s(user, "userid").equals(id) ? user : null;
    }

    private JsonObject content(String topicId, String studentId) {
        for (JsonObject c : store.where("topicContents", "TopicID", topicId)) {
            if (s(c, "StudentID").equals(studentId)) {
                return c;
            }
        }
        return null;
    }

    /** A table topic's lines with what the child filled in (RowContent, Score) over the topic's own. */
    private static List<JsonObject> tableRows(JsonObject t, JsonObject c) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : t.has("rows") ? t.getAsJsonArray("rows") : new JsonArray()) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            if (!row.has("Score")) {
                row.addProperty("Score", "0");
            }
            for (JsonElement f : c != null && c.has("Rows") ? c.getAsJsonArray("Rows") : new JsonArray()) {
                JsonObject filled = f.getAsJsonObject();
                if (s(filled, "RowID").equals(s(row, "RowID"))) {
                    for (String k : Arrays.asList("RowContent", "Score")) {
                        if (filled.has(k)) {
                            row.add(k, filled.get(k));
                        }
                    }
                }
            }
            out.add(row);
        }
        return out;
    }

    private static boolean flag(Req r, String name) {
        return "true".equalsIgnoreCase(r.f(name));
    }

    /** Sets the field from the request's parameter when the flag is set; says whether it did. */
    private static boolean update(JsonObject c, Req r, String flag, String param, String field) {
        if (flag(r, flag)) {
            c.addProperty(field, r.f(param));
            return true;
        }
        return false;
    }
}
