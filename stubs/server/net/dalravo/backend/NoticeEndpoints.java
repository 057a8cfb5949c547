/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * NoticeEndpoints: the calls of notices, recipes, garden trends, leave requests, attendance record.
 * Tables (seed-notice.json and seed.json): notices, recipes, trends, gardenExpand, leaves.
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.map;
import static net.dalravo.backend.Backend.n;
import static net.dalravo.backend.Backend.newestFirst;
import static net.dalravo.backend.Backend.page;
import static net.dalravo.backend.Backend.result;
import static net.dalravo.backend.Backend.s;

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
        JsonObject a = store.account(r.f("personid"));
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject nt : store.where("notices", "gid", s(a, "gardenID"))) {
            if (n(nt, "classid") == 0 || s(nt, "classid").equals(s(a, "classID"))) {
                rows.add(nt);
            }
        }
        newestFirst(rows, "time");
        int size = r.i("pagesize", 10);
        List<Object> out = new ArrayList<Object>();
        for (JsonObject nt : page(rows, r.i("pageindex", 1), size)) {
            List<String> readBy = new ArrayList<String>();
            for (JsonElement e : nt.has("readBy") ? nt.getAsJsonArray("readBy") : new JsonArray()) {
                readBy.add(e.getAsString());
            }
            int read = 0, unread = 0;
            for (JsonObject to : store.where("accounts", "gardenID", s(nt, "gid"))) {
                if (!s(to, "userid").equals(s(nt, "senderid"))
                        && (n(nt, "classid") == 0 || s(to, "classID").equals(s(nt, "classid")))) {
                    if (readBy.contains(s(to, "userid"))) {
                        read++;
                    } else {
                        unread++;
                    }
                }
            }
            List<Object> images = new ArrayList<Object>();
            for (JsonObject img : rows(nt, "images")) {
                images.add(map("ImgUrl", s(img, "ImgUrl"), "ImgFileKey", s(img, "ImgFileKey"),
                        "ImgCreateTime", s(img, "ImgCreateTime")));
            }
            JsonObject sender = store.account(s(nt, "senderid"));
            out.add(map("Notice_ID", n(nt, "ID"), "Notice_Title", s(nt, "title"), "Notice_Content", s(nt, "content"),
                    "Notice_CreateTime", s(nt, "time"), "Notice_SendPersonID", n(nt, "senderid"),
                    "Notice_ReadCount", read, "Notice_UnReadCount", unread,
                    "Notice_ReadStatus", readBy.contains(s(a, "userid")) ? 1 : 0,
                    "Notice_SendName", s(sender, "cname"), "Notice_SendGarden", s(store.garden(s(nt, "gid")), "gname"),
                    "Notice_SendSign", s(nt, "sign"), "Notice_Range", s(nt, "range"), "Notice_ImgList", images));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "pagecount", (rows.size() + size - 1) / Math.max(1, size),
                "notices", out);
    }

    // ==== recipes =============================================================================================

    /** POST GetRecipeListNew: page, pagesize, gid -> the garden's recipes with their pictures, newest first. */
    private Object recipes(Req r) {
        List<JsonObject> rows = store.where("recipes", "GardenID", r.f("gid"));
        newestFirst(rows, "Createtime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject rc : page(rows, r.i("page", 1), r.i("pagesize", 10))) {
            JsonObject creator = store.account(s(rc, "Creator"));
            List<Object> images = new ArrayList<Object>();
            for (JsonObject img : rows(rc, "images")) {
                images.add(map("RecipeId", n(rc, "RecipeId"), "Title", s(rc, "Title"), "Summary", s(rc, "Summary"),
                        "Createtime", s(img, "Createtime"), "Picurl", s(img, "Picurl"),
                        "AttchmentId", n(img, "AttchmentId"), "Creator", n(rc, "Creator"), "Type", n(img, "Type"),
                        "PicThumbUrl", img.has("PicThumbUrl") ? s(img, "PicThumbUrl") : s(img, "Picurl")));
            }
            out.add(map("Logo", s(creator, "logo"), "CName", s(creator, "cname"), "RecipeId", n(rc, "RecipeId"),
                    "Title", s(rc, "Title"), "Summary", s(rc, "Summary"), "Createtime", s(rc, "Createtime"),
                    "Weekday", n(rc, "Weekday"), "UpdateTime", s(rc, "UpdateTime"), "GardenID", n(rc, "GardenID"),
                    "Creator", n(rc, "Creator"), "PicCount", images.size(), "ImgList", images));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "count", rows.size(), "rinfos", out);
    }

    // ==== garden trends =======================================================================================

    /** POST GetIsShowGardenExpandInfo: gid -> commonreturn {boolvalue: the garden has a share page, stringvalue: its URL}. */
    private Object gardenExpandInfo(Req r) {
        if (store.garden(r.f("gid")) == null) {
            return result(-1, "幼儿园不存在", 0, "", false);
        }
        JsonObject x = store.find("gardenExpand", "gid", r.f("gid"));
        boolean show = x != null && !s(x, "shareParkUrl").isEmpty();
        return result(0, "", 0, show ? s(x, "shareParkUrl") : "", show);
    }

    /** POST GetTrendList: gid, page, pagesize -> {totalcount, datas: the garden's trends with their pictures, newest first}. */
    private Object trends(Req r) {
        List<JsonObject> rows = store.where("trends", "GardenId", r.f("gid"));
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject t : page(rows, r.i("page", 1), r.i("pagesize", 5))) {
            JsonObject oper = store.account(s(t, "OperId"));
            List<Object> images = new ArrayList<Object>();
            for (JsonObject img : rows(t, "images")) {
                images.add(map("TrendImgId", n(img, "TrendImgId"), "TrendId", n(t, "TrendId"), "ImgUrl", s(img, "ImgUrl"),
                        "CreateTime", s(t, "CreateTime"), "OperId", n(t, "OperId"), "OperType", n(t, "OperType")));
            }
            out.add(map("TrendId", n(t, "TrendId"), "GardenId", n(t, "GardenId"), "ClassId", n(t, "ClassId"),
                    "TrendTitle", s(t, "TrendTitle"), "TrendDesc", s(t, "TrendDesc"), "CreateTime", s(t, "CreateTime"),
                    "UpdateTime", s(t, "UpdateTime"), "OperId", n(t, "OperId"), "OperType", n(t, "OperType"),
                    "OperLogo", s(oper, "logo"), "OperName", s(oper, "cname"), "Status", n(t, "Status"),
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
        c.set(r.i("Year", 0), r.i("Month", 1) - 1, 1);
        int month = c.get(Calendar.MONTH);
        List<Object> out = new ArrayList<Object>();
        List<JsonObject> rows = store.where("leaves", "Leave_Uid", r.f("StudentID"));
        for (; c.get(Calendar.MONTH) == month; c.add(Calendar.DATE, 1)) {
            String d = day.format(c.getTime());
            for (JsonObject l : rows) {
                if (s(l, "Leave_StartDate").substring(0, 10).compareTo(d) <= 0
                        && s(l, "Leave_EndDate").substring(0, 10).compareTo(d) >= 0) {
                    out.add(map("Leave_Type", s(l, "Leave_Type"), "Leave_Date", d + " 00:00:00",
                            "Leave_StartDate", s(l, "Leave_StartDate"), "Leave_EndDate", s(l, "Leave_EndDate"),
                            "Leave_ReadStatus", n(l, "Leave_ReadStatus")));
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
        String start = Store.normalizeTime(r.f("Leave_StartDate"));
        String end = Store.normalizeTime(r.f("Leave_EndDate"));
        if (store.account(r.f("Leave_Uid")) == null || start.isEmpty() || end.isEmpty() || start.compareTo(end) > 0) {
            return result(-1, "请假信息有误", 0, "", false);
        }
        JsonObject l = new JsonObject();
        int id = store.nextId("leaves", "LeaveId");
        l.addProperty("LeaveId", id);
        l.addProperty("Leave_Uid", r.i("Leave_Uid", 0));
        l.addProperty("Leave_Desc", r.f("Leave_Desc"));
        l.addProperty("Leave_StartDate", start);
        l.addProperty("Leave_EndDate", end);
        l.addProperty("Leave_Type", r.f("Leave_Type"));
        l.addProperty("Leave_SendID", r.i("Leave_SendID", 0));
        l.addProperty("Leave_ReadStatus", 0);
        l.addProperty("CreateTime", Store.now());
        store.add("leaves", l);
        return result(0, "", id, "", true);
    }
}
