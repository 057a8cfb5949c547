/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * NoticeEndpoints: the calls of notices, recipes, garden trends, leave requests, attendance record.
 * Tables (seed-notice.json and seed.json): notices, recipes, trends, gardenExpand, leaves.
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.map;
import static net.dalravo.backend.Backend.numberOf;
import static net.dalravo.backend.Backend.newestFirst;
import static net.dalravo.backend.Backend.page;
import static net.dalravo.backend.Backend.result;
import static net.dalravo.backend.Backend.textOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.dalravo.backend.Backend.Req;

final class NoticeEndpoints extends Endpoints {

    NoticeEndpoints(Backend backend) {
        super(backend);
    }

    @Override
    Object asmx(String method, Req r) {
        switch (method) {
            case "GetNoticeListByReceiver": return noticesByReceiver(r);
            case "GetRecipeListNew": return recipes(r);
            case "GetIsShowGardenExpandInfo": return gardenExpandInfo(r);
            case "GetTrendList": return trends(r);
            case "GetLeaveListByUid": return leaves(r);
            case "AddLeave": return addLeave(r);
            default: return null;
        }
    }

    /** Rows of a JSON array field ("images") of a row; none if it has none. */
    private static List<JsonObject> rows(JsonObject row, String field) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (row.has(field) && row.get(field).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(field)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    // ==== notices =============================================================================================

    /**
     * POST GetNoticeListByReceiver: personid, pagesize, pageindex -> the notices to that person's garden (classid
     * 0) or class, newest first: {ErrorCode, pagecount: number of pages, notices: [NoticeInfo]}.
     */
    private Object noticesByReceiver(Req r) {
        JsonObject a = store.account(r.field("personid"));
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject nt : store.where("notices", "gid", textOf(a, "gardenID"))) {
            if (numberOf(nt, "classid") == 0 || textOf(nt, "classid").equals(textOf(a, "classID"))) {
                rows.add(nt);
            }
        }
        newestFirst(rows, "time");
        int size = r.intField("pagesize", 10);
        List<Object> out = new ArrayList<Object>();
        for (JsonObject nt : page(rows, r.intField("pageindex", 1), size)) {
            List<String> readBy = new ArrayList<String>();
            for (JsonElement e : nt.has("readBy") ? nt.getAsJsonArray("readBy") : new JsonArray()) {
                readBy.add(e.getAsString());
            }
            int read = 0, unread = 0;
            for (JsonObject to : store.where("accounts", "gardenID", textOf(nt, "gid"))) {
                if (!textOf(to, "userid").equals(textOf(nt, "senderid"))
                        && (numberOf(nt, "classid") == 0 || textOf(to, "classID").equals(textOf(nt, "classid")))) {
                    if (readBy.contains(textOf(to, "userid"))) {
                        read++;
                    } else {
                        unread++;
                    }
                }
            }
            List<Object> images = new ArrayList<Object>();
            for (JsonObject img : rows(nt, "images")) {
                images.add(map("ImgUrl", textOf(img, "ImgUrl"), "ImgFileKey", textOf(img, "ImgFileKey"),
                        "ImgCreateTime", textOf(img, "ImgCreateTime")));
            }
            JsonObject sender = store.account(textOf(nt, "senderid"));
            out.add(map("Notice_ID", numberOf(nt, "ID"), "Notice_Title", textOf(nt, "title"), "Notice_Content", textOf(nt, "content"),
                    "Notice_CreateTime", textOf(nt, "time"), "Notice_SendPersonID", numberOf(nt, "senderid"),
                    "Notice_ReadCount", read, "Notice_UnReadCount", unread,
                    "Notice_ReadStatus", readBy.contains(textOf(a, "userid")) ? 1 : 0,
                    "Notice_SendName", textOf(sender, "cname"), "Notice_SendGarden", textOf(store.garden(textOf(nt, "gid")), "gname"),
                    "Notice_SendSign", textOf(nt, "sign"), "Notice_Range", textOf(nt, "range"), "Notice_ImgList", images));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "pagecount", (rows.size() + size - 1) / Math.max(1, size),
                "notices", out);
    }

    // ==== recipes =============================================================================================

    /** POST GetRecipeListNew: page, pagesize, gid -> the garden's recipes with their pictures, newest first. */
    private Object recipes(Req r) {
        List<JsonObject> rows = store.where("recipes", "GardenID", r.field("gid"));
        newestFirst(rows, "Createtime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject rc : page(rows, r.intField("page", 1), r.intField("pagesize", 10))) {
            JsonObject creator = store.account(textOf(rc, "Creator"));
            List<Object> images = new ArrayList<Object>();
            for (JsonObject img : rows(rc, "images")) {
                images.add(map("RecipeId", numberOf(rc, "RecipeId"), "Title", textOf(rc, "Title"), "Summary", textOf(rc, "Summary"),
                        "Createtime", textOf(img, "Createtime"), "Picurl", textOf(img, "Picurl"),
                        "AttchmentId", numberOf(img, "AttchmentId"), "Creator", numberOf(rc, "Creator"), "Type", numberOf(img, "Type"),
                        "PicThumbUrl", img.has("PicThumbUrl") ? textOf(img, "PicThumbUrl") : textOf(img, "Picurl")));
            }
            out.add(map("Logo", textOf(creator, "logo"), "CName", textOf(creator, "cname"), "RecipeId", numberOf(rc, "RecipeId"),
                    "Title", textOf(rc, "Title"), "Summary", textOf(rc, "Summary"), "Createtime", textOf(rc, "Createtime"),
                    "Weekday", numberOf(rc, "Weekday"), "UpdateTime", textOf(rc, "UpdateTime"), "GardenID", numberOf(rc, "GardenID"),
                    "Creator", numberOf(rc, "Creator"), "PicCount", images.size(), "ImgList", images));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "count", rows.size(), "rinfos", out);
    }

    // ==== garden trends =======================================================================================

    /** POST GetIsShowGardenExpandInfo: gid -> commonreturn {boolvalue: the garden has a share page, stringvalue: its URL}. */
    private Object gardenExpandInfo(Req r) {
        if (store.garden(r.field("gid")) == null) {
            return result(-1, "幼儿园不存在", 0, "", false);
        }
        JsonObject x = store.find("gardenExpand", "gid", r.field("gid"));
        boolean show = x != null && !textOf(x, "shareParkUrl").isEmpty();
        return result(0, "", 0, show ? textOf(x, "shareParkUrl") : "", show);
    }

    /** POST GetTrendList: gid, page, pagesize -> {totalcount, datas: the garden's trends with their pictures, newest first}. */
    private Object trends(Req r) {
        List<JsonObject> rows = store.where("trends", "GardenId", r.field("gid"));
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject t : page(rows, r.intField("page", 1), r.intField("pagesize", 5))) {
            JsonObject oper = store.account(textOf(t, "OperId"));
            List<Object> images = new ArrayList<Object>();
            for (JsonObject img : rows(t, "images")) {
                images.add(map("TrendImgId", numberOf(img, "TrendImgId"), "TrendId", numberOf(t, "TrendId"), "ImgUrl", textOf(img, "ImgUrl"),
                        "CreateTime", textOf(t, "CreateTime"), "OperId", numberOf(t, "OperId"), "OperType", numberOf(t, "OperType")));
            }
            out.add(map("TrendId", numberOf(t, "TrendId"), "GardenId", numberOf(t, "GardenId"), "ClassId", numberOf(t, "ClassId"),
                    "TrendTitle", textOf(t, "TrendTitle"), "TrendDesc", textOf(t, "TrendDesc"), "CreateTime", textOf(t, "CreateTime"),
                    "UpdateTime", textOf(t, "UpdateTime"), "OperId", numberOf(t, "OperId"), "OperType", numberOf(t, "OperType"),
                    "OperLogo", textOf(oper, "logo"), "OperName", textOf(oper, "cname"), "Status", numberOf(t, "Status"),
                    "ImgCount", images.size(), "ImgList", images));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "totalcount", rows.size(), "datas", out);
    }

    // ==== leave ===============================================================================================

    /**
     * GET GetLeaveListByUid?StudentID&Year&Month -> {data: one entry per day of that month on leave, with the
     * leave's type, start, end and whether the teacher has read it}.
     */
    private Object leaves(Req r) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(r.intField("Year", 0), r.intField("Month", 1) - 1, 1);
        int month = c.get(Calendar.MONTH);
        List<Object> out = new ArrayList<Object>();
        List<JsonObject> rows = store.where("leaves", "Leave_Uid", r.field("StudentID"));
        for (; c.get(Calendar.MONTH) == month; c.add(Calendar.DATE, 1)) {
            String d = day.format(c.getTime());
            for (JsonObject l : rows) {
                if (textOf(l, "Leave_StartDate").substring(0, 10).compareTo(d) <= 0
                        && textOf(l, "Leave_EndDate").substring(0, 10).compareTo(d) >= 0) {
                    out.add(map("Leave_Type", textOf(l, "Leave_Type"), "Leave_Date", d + " 00:00:00",
                            "Leave_StartDate", textOf(l, "Leave_StartDate"), "Leave_EndDate", textOf(l, "Leave_EndDate"),
                            "Leave_ReadStatus", numberOf(l, "Leave_ReadStatus")));
                }
            }
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "data", out);
    }

    /**
     * GET AddLeave?Leave_Uid&Leave_Desc&Leave_StartDate&Leave_EndDate&Leave_Type&Leave_SendID -> commonreturn
     * {boolvalue: kept, intvalue: its id}.
     */
    private Object addLeave(Req r) {
        String start = Store.normalizeTime(r.field("Leave_StartDate"));
        String end = Store.normalizeTime(r.field("Leave_EndDate"));
        if (store.account(r.field("Leave_Uid")) == null || start.isEmpty() || end.isEmpty() || start.compareTo(end) > 0) {
            return result(-1, "请假信息有误", 0, "", false);
        }
        JsonObject l = new JsonObject();
        int id = store.nextId("leaves", "LeaveId");
        l.addProperty("LeaveId", id);
        l.addProperty("Leave_Uid", r.intField("Leave_Uid", 0));
        l.addProperty("Leave_Desc", r.field("Leave_Desc"));
        l.addProperty("Leave_StartDate", start);
        l.addProperty("Leave_EndDate", end);
        l.addProperty("Leave_Type", r.field("Leave_Type"));
        l.addProperty("Leave_SendID", r.intField("Leave_SendID", 0));
        l.addProperty("Leave_ReadStatus", 0);
        l.addProperty("CreateTime", Store.now());
        store.add("leaves", l);
        return result(0, "", id, "", true);
    }
}
