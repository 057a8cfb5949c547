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
import static net.dalravo.backend.Backend.numberOf;
import static net.dalravo.backend.Backend.textOf;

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
        JsonObject user = store.account(store.tokens.get(r.field("Token")));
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
        List<JsonObject> rows = store.where("growthBooks", "userid", r.field("userid"));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Boolean.compare(textOf(y, "iscurrent").equals("true"), textOf(x, "iscurrent").equals("true"));
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (JsonObject b : rows) {
            out.add(map("muid", textOf(b, "muid"), "mname", textOf(b, "mname"), "moldyear", textOf(b, "moldyear"),
                    "session", textOf(b, "session"), "mbg", textOf(b, "mbg"), "msound", textOf(b, "msound"),
                    "gradename", textOf(b, "gradename"), "grade", numberOf(b, "grade"), "listnames", textOf(b, "listnames"),
                    "iscurrent", textOf(b, "iscurrent").equals("true")));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "footprints", out);
    }

    /** getGardenPageListNew: userid, year, muid, time, ip -> {pagelist: the pages of that book of the child, in order}. */
    private Object gardenPageList(Req r) {
        JsonObject book = store.find("growthBooks", "muid", r.field("muid"));
        if (book == null || !textOf(book, "userid").equals(r.field("userid")) || !textOf(book, "moldyear").equals(r.field("year"))) {
            return map("ErrorCode", -1, "ErrorInfo", "没有该成长档案", "pagelist", new ArrayList<Object>());
        }
        List<JsonObject> pages = store.where("growthPages", "muid", textOf(book, "muid"));
        Collections.sort(pages, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return numberOf(x, "psort") - numberOf(y, "psort");
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (JsonObject p : pages) {
            out.add(map("pname", textOf(p, "pname"), "background", textOf(p, "background"), "attribute", textOf(p, "attribute"),
                    "psort", numberOf(p, "psort"), "guid", textOf(p, "guid"), "listname", textOf(p, "listname"), "month", textOf(p, "month"),
                    "intime", textOf(p, "intime"), "pagexml", textOf(p, "pagexml"), "bgfile", textOf(p, "bgfile")));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "pagelist", out);
    }

    // ==== 3.5: topics =========================================================================================

    /**
     * getStudentTopicList: Token, Year, Month, Num -> the topics given to the child's grade in the Num months from
     * Year-Month, by month (DateTime yyyy-MM-01), each with HasData; IsNext/NextMonth when later months have topics.
     */
    private Object studentTopicList(String method, JsonObject child, Req r) {
        int from = r.intField("Year", 0) * 12 + r.intField("Month", 1) - 1;
        int to = from + Math.max(1, r.intField("Num", 1));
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
            boolean done = content(textOf(t, "TopicID"), textOf(child, "userid")) != null;
            months.get(m).add(map("PersonID", textOf(child, "userid"), "Summary", textOf(t, "Summary"),
                    "TopicType", textOf(t, "TopicType"), "TopicID", textOf(t, "TopicID"), "Title", textOf(t, "Title"),
                    "TopicYear", String.valueOf(m / 12), "TopicMonth", String.valueOf(m % 12 + 1),
                    "HasData", String.valueOf(done), "TotalCount", "1", "DoneCount", done ? "1" : "0",
                    "IsDistribution", true, "LIMITX", numberOf(t, "LIMITX"), "LIMITY", numberOf(t, "LIMITY"), "LIMITZ", numberOf(t, "LIMITZ")));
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
        JsonObject t = store.find("growthTopics", "TopicID", r.field("TopicID"));
        JsonObject child = student(user, r.field("StudentID"));
        if (t == null || child == null) {
            return bbc(method, false, "没有该话题", null);
        }
        JsonObject c = content(textOf(t, "TopicID"), textOf(child, "userid"));
        List<Object> contents = new ArrayList<Object>();
        String type = textOf(t, "TopicType");
        if (type.startsWith("Table")) {
            for (JsonObject row : tableRows(t, c)) {
                contents.add(map("ROW_ID", textOf(row, "RowID"), "ROW_NAME", textOf(row, "RowName"), "ROW_CONTENT", textOf(row, "RowContent"),
                        "MAXLENGTH", textOf(row, "Maxlength"), "TOTAL_SCORE", numberOf(row, "TotalScore"), "SCORE", textOf(row, "Score"),
                        "SCORE_IMG", ""));
            }
        } else if (c != null) {
            if (type.equals("Text")) {
                contents.add(map("TEXT", textOf(c, "Text")));
            } else if (type.equals("Aideo")) {
                contents.add(map("AIDEO_URL", textOf(c, "Aideo"), "TIMELENGTH", String.valueOf(numberOf(c, "AideoTimelength"))));
            } else if (type.equals("Video")) {
                contents.add(map("VIDEO_URL", textOf(c, "Video"), "IMAGE_URL", textOf(c, "VideoImageUrl"),
                        "TIMELENGTH", String.valueOf(numberOf(c, "TimeLength")), "ROW_CONTENT", textOf(c, "RowContent")));
            } else {
                JsonArray images = c.has("Images") ? c.getAsJsonArray("Images") : new JsonArray();
                for (int i = 0; i < images.size(); i++) {
                    contents.add(map("IMAGE_URL", images.get(i).getAsString(), "ORDER", String.valueOf(i + 1)));
                }
            }
        }
        Map<String, Object> topic = map("ContentList", contents, "StudentName", textOf(child, "cname"),
                "PersonID", numberOf(child, "userid"), "Logo", textOf(child, "logo"), "Summary", textOf(t, "Summary"), "TopicType", type,
                "TopicID", textOf(t, "TopicID"), "Title", textOf(t, "Title"), "HasData", c != null, "TopicDate", textOf(t, "TopicDate"),
                "Datadesc", textOf(c, "RowContent"), "AideoUrl", textOf(c, "Aideo"), "AideoTimelength", numberOf(c, "AideoTimelength"),
                "IsDistribution", true, "UserType", numberOf(t, "Usertype"), "LastUpdatedDate", textOf(c, "LastUpdatedDate"),
                "LIMITX", numberOf(t, "LIMITX"), "LIMITY", numberOf(t, "LIMITY"), "LIMITZ", numberOf(t, "LIMITZ"));
        return bbc(method, true, "", Collections.singletonList(topic));
    }

    /** GetTopicTableScores / Assesses / Multiples: Token, TopicID, StudentID -> Data [the table's lines, filled or not]. */
    private Object topicTable(String method, String type, JsonObject user, Req r) {
        JsonObject t = store.find("growthTopics", "TopicID", r.field("TopicID"));
        JsonObject child = student(user, r.field("StudentID"));
        if (t == null || child == null || !type.equals(textOf(t, "TopicType"))) {
            return bbc(method, false, "没有该话题", null);
        }
        List<Object> out = new ArrayList<Object>();
        for (JsonObject row : tableRows(t, content(textOf(t, "TopicID"), textOf(child, "userid")))) {
            out.add(map("ID", textOf(t, "TopicID") + "-" + textOf(row, "RowID"), "GardenID", numberOf(t, "GardenID"), "TopicID", textOf(t, "TopicID"),
                    "StudentID", numberOf(child, "userid"), "RowID", textOf(row, "RowID"), "RowName", textOf(row, "RowName"),
                    "RowContent", textOf(row, "RowContent"), "Maxlength", numberOf(row, "Maxlength"), "TotalScore", numberOf(row, "TotalScore"),
                    "Score", numberOf(row, "Score"), "ScoreImg", ""));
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
        JsonObject t = store.find("growthTopics", "TopicID", r.field("TopicID"));
        if (t == null) {
            return bbc(method, false, "没有该话题", null);
        }
        List<JsonObject> children = new ArrayList<JsonObject>();
        for (String id : r.field("Studentids").split(",")) {
            JsonObject child = student(user, id.trim());
            if (child == null) {
                return bbc(method, false, "没有该学生: " + id, null);
            }
            children.add(child);
        }
        for (JsonObject child : children) {
            JsonObject c = content(textOf(t, "TopicID"), textOf(child, "userid"));
            if (c == null) {
                c = store.add("topicContents", new JsonObject());
                c.addProperty("TopicID", textOf(t, "TopicID"));
                c.addProperty("StudentID", numberOf(child, "userid"));
            }
            c.addProperty("LastUpdatedDate", Store.now());
            switch (method) {
                case "FillTopicText":
                    c.addProperty("Text", r.field("Text"));
                    c.addProperty("Aideo", r.field("Aideo"));
                    break;
                case "FillTopicAideo":
                    c.addProperty("Aideo", r.field("Aideo"));
                    c.addProperty("AideoTimelength", r.intField("TimeLength", 0));
                    break;
                case "FillTopicImage":
                case "MultiModifyTopicImage":
                    boolean add = method.equals("FillTopicImage") && flag(r, "isUpdateImage");
                    if (method.equals("FillTopicImage") || flag(r, "isUpdateImage")) {
                        JsonArray images = add && c.has("Images") ? c.getAsJsonArray("Images") : new JsonArray();
                        for (String url : r.field("ImageUrls").split(",")) {
                            if (!url.trim().isEmpty()) {
                                images.add(url.trim());
                            }
                        }
                        c.add("Images", images);
                    }
                    update(c, r, "isUpdateRowContent", "RowContent", "RowContent");
                    if (update(c, r, "isUpdateAideo", "Aideo", "Aideo")) {
                        c.addProperty("AideoTimelength", r.intField("AideoTimeLength", 0));
                    }
                    break;
                case "FillTopicVideo":
                    if (update(c, r, "isUpdateVideo", "Video", "Video")) {
                        c.addProperty("VideoImageUrl", r.field("VideoImageUrl"));
                        c.addProperty("TimeLength", r.intField("TimeLength", 0));
                    }
                    update(c, r, "isUpdateRowContent", "RowContent", "RowContent");
                    if (update(c, r, "isUpdateAideo", "Aideo", "Aideo")) {
                        c.addProperty("AideoTimelength", r.intField("AideoTimelength", 0));
                    }
                    break;
                default: // createTableTopic
                    c.addProperty("RowContent", r.field("TopicDesc"));
                    c.addProperty("Aideo", r.field("TopicSoundUrl"));
                    c.addProperty("AideoTimelength", r.intField("AideoTimelength", 0));
                    c.add("Rows", JsonParser.parseString(r.field("TableObject").isEmpty() ? "[]" : r.field("TableObject")));
                    break;
            }
        }
        return bbc(method, true, "", "保存成功");
    }

    /** BBC.GardenTemplate.GetPublishedTemplates: GardenID, Grade -> Data [{ID, Session, Term}] of the published book templates. */
    private Object publishedTemplates(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject t : store.where("growthTemplates", "GardenID", r.field("GardenID"))) {
            if (textOf(t, "Grade").equals(r.field("Grade")) && textOf(t, "Published").equals("true")) {
                out.add(map("ID", textOf(t, "ID"), "Session", textOf(t, "Session"), "Term", textOf(t, "Term")));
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
        String grade = textOf(store.clazz(textOf(child, "classID")), "gradeid");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : store.where("growthTopics", "GardenID", textOf(child, "gardenID"))) {
            if (textOf(t, "Grade").equals(grade) && textOf(t, "IsDistribution").equals("true")) {
                out.add(t);
            }
        }
        return out;
    }

    /** Months since year 0 of a topic's TopicDate (yyyy-MM-...). */
    private static int monthOf(JsonObject t) {
        String d = textOf(t, "TopicDate");
        return Backend.toInt(d.substring(0, 4)) * 12 + Backend.toInt(d.substring(5, 7)) - 1;
    }

    /** The child a token's user may fill in for: a parent, their own. */
    private static JsonObject student(JsonObject user, String id) {
        return "parents".equals(textOf(user, "job")) && textOf(user, "userid").equals(id) ? user : null;
    }

    private JsonObject content(String topicId, String studentId) {
        for (JsonObject c : store.where("topicContents", "TopicID", topicId)) {
            if (textOf(c, "StudentID").equals(studentId)) {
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
                if (textOf(filled, "RowID").equals(textOf(row, "RowID"))) {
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
        return "true".equalsIgnoreCase(r.field(name));
    }

    /** Sets the field from the request's parameter when the flag is set; says whether it did. */
    private static boolean update(JsonObject c, Req r, String flag, String param, String field) {
        if (flag(r, flag)) {
            c.addProperty(field, r.field(param));
            return true;
        }
        return false;
    }
}
