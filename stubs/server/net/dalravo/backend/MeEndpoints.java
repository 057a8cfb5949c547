/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * MeEndpoints: the calls of Me tab (profile, sign-in and points, mall, gift store, orders, packages, settings).
 * Its rows are in seed-me.json: the child's parents, point rules and records, grade bands, commodities, gift
 * trades, service packages and their orders, and the "me" settings (file host, mall, Alipay account).
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.map;
import static net.dalravo.backend.Backend.numberOf;
import static net.dalravo.backend.Backend.newestFirst;
import static net.dalravo.backend.Backend.page;
import static net.dalravo.backend.Backend.result;
import static net.dalravo.backend.Backend.textOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dalravo.backend.Backend.Part;
import net.dalravo.backend.Backend.Req;

final class MeEndpoints extends Endpoints {

    MeEndpoints(Backend backend) {
        super(backend);
    }

    @Override
    Object asmx(String method, Req r) {
        switch (method) {
            case "OperPoint": return operPoint(r);
            case "GetUserMemberPoint": return getUserMemberPoint(r);
            case "GetGradePoint": return getGradePoint(r);
            case "GetRecordHistoryList": return getRecordHistoryList(r);
            case "GetDuiLoginUrl": return getDuiLoginUrl(r);
            case "getParentList": return getParentList(r);
            case "updatePersonAvatar": return updatePersonAvatar(r);
            case "updateParentPhone": return updateParentPhone(r);
            case "updatePwd": return updatePwd(r);
            case "GetPackageListByGid": return getPackageListByGid(r);
            case "GetUserOrderPackList": return getUserOrderPackList(r);
            case "APRecord": return apRecord(r);
            default: return null;
        }
    }

    @Override
    Object rest(String resource, Req r) {
        if ("commodities".equals(resource) && "GET".equals(r.method)) {
            return commodities(r);
        }
        if ("trades".equals(resource)) {
            return "POST".equals(r.method) ? createTrade(r) : trades(r);
        }
        if ("trades/invoke/close".equals(resource)) {
            return closeTrade(r);
        }
        return null;
    }

    // ==== points ==============================================================================================

    /**
     * OperPoint: gardenid, personid, uname, actionType, from, usertype -> the points of that action are added to
     * the account (Integral and ValidPoint) and recorded; an action done its daily number of times already
     * answers ErrorCode -2 and adds nothing.
     */
    private Object operPoint(Req r) {
        JsonObject a = store.account(r.field("personid"));
        JsonObject rule = store.find("pointRules", "actionType", r.field("actionType"));
        if (a == null || rule == null) {
            return map("ErrorCode", -1, "ErrorInfo", a == null ? "用户不存在" : "没有该积分规则");
        }
        String today = Store.now().substring(0, 10);
        int done = 0;
        for (JsonObject p : store.where("pointRecords", "userid", textOf(a, "userid"))) {
            if (textOf(p, "actionType").equals(textOf(rule, "actionType")) && textOf(p, "CreateTime").startsWith(today)) {
                done++;
            }
        }
        if (done >= numberOf(rule, "perDay")) {
            return map("ErrorCode", -2, "ErrorInfo", textOf(rule, "doneInfo"));
        }
        int point = numberOf(rule, "Point");
        a.addProperty("Integral", numberOf(a, "Integral") + point);
        a.addProperty("ValidPoint", numberOf(a, "ValidPoint") + point);
        JsonObject rec = new JsonObject();
        rec.addProperty("userid", numberOf(a, "userid"));
        rec.addProperty("actionType", numberOf(rule, "actionType"));
        rec.addProperty("ActionDesc", textOf(rule, "ActionDesc"));
        rec.addProperty("Point", point);
        rec.addProperty("CreateTime", Store.now());
        store.add("pointRecords", rec);
        JsonObject g = store.garden(textOf(a, "gardenID"));
        return map("ErrorCode", 0, "ErrorInfo", "", "data", map("ID", numberOf(a, "userid"), "UserType", r.intField("usertype", 1),
                "Name", textOf(a, "cname"), "UserName", textOf(a, "uname"), "GardenName", textOf(g, "gname"), "GardenID", numberOf(g, "gid"),
                "Integral", textOf(a, "Integral"), "Level", numberOf(grade(numberOf(a, "Integral")), "Privilege"),
                "ValidPoint", numberOf(a, "ValidPoint"), "CreateTime", textOf(rec, "CreateTime"), "from", r.intField("from", 0),
                "LastUpdateTime", textOf(rec, "CreateTime"), "ThisPoint", point, "PersonID", numberOf(a, "userid")));
    }

    /** GetUserMemberPoint: userid, usertype -> {ErrorCode, data: the points the account may spend}. */
    private Object getUserMemberPoint(Req r) {
        JsonObject a = store.account(r.field("userid"));
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在");
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "data", numberOf(a, "ValidPoint"));
    }

    /** GetGradePoint: pointValue -> {ErrorCode, data: the grade band {Privilege, StartNum, EndNum} it lies in, or null}. */
    private Object getGradePoint(Req r) {
        JsonObject band = grade(r.intField("pointValue", 0));
        return map("ErrorCode", 0, "ErrorInfo", "", "data", band == null ? null
                : map("Privilege", textOf(band, "Privilege"), "StartNum", numberOf(band, "StartNum"), "EndNum", numberOf(band, "EndNum")));
    }

    private JsonObject grade(int points) {
        for (JsonObject band : store.table("pointGrades")) {
            if (points >= numberOf(band, "StartNum") && points <= numberOf(band, "EndNum")) {
                return band;
            }
        }
        return null;
    }

    /** GetRecordHistoryList: userid, usertype, pagesize, page -> {data: the account's point records, newest first}. */
    private Object getRecordHistoryList(Req r) {
        List<JsonObject> rows = store.where("pointRecords", "userid", r.field("userid"));
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject p : page(rows, r.intField("page", 1), r.intField("pagesize", 20))) {
            out.add(map("ActionDesc", textOf(p, "ActionDesc"), "Point", numberOf(p, "Point"), "CreateTime", textOf(p, "CreateTime")));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "data", out);
    }

    /** GetDuiLoginUrl: userID, userType -> commonreturn.stringvalue = the points mall, logged in as that user with its points. */
    private Object getDuiLoginUrl(Req r) {
        JsonObject a = store.account(r.field("userID"));
        if (a == null) {
            return result(-1, "用户不存在", 0, "", false);
        }
        String url = textOf(store.setting("me"), "mallLogin") + "?uid=" + numberOf(a, "userid") + "&credits=" + numberOf(a, "ValidPoint");
        return result(0, "", 0, url, true);
    }

    // ==== profile =============================================================================================

    /** getParentList: memberid -> {parents: the child's parents}. */
    private Object getParentList(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject p : store.where("parents", "memberid", r.field("memberid"))) {
            out.add(map("id", numberOf(p, "id"), "name", textOf(p, "name"), "relation", textOf(p, "relation"), "avatar", textOf(p, "avatar"),
                    "tel", textOf(p, "tel")));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "parents", out);
    }

    /**
     * updatePersonAvatar (multipart): type (0 = the account's own, 1 = a parent's), mobile, userId, file -> the
     * picture is kept and served back; commonreturn.stringvalue = its URL, now that person's avatar.
     */
    private Object updatePersonAvatar(Req r) {
        Part file = r.files.get("file");
        JsonObject who = r.intField("type", 0) == 0 ? store.account(r.field("userId")) : store.find("parents", "id", r.field("userId"));
        if (file == null || file.bytes.length == 0 || who == null) {
            return result(-1, file == null || file.bytes.length == 0 ? "没有图片" : "用户不存在", 0, "", false);
        }
        String key = "avatars/" + r.intField("type", 0) + "-" + r.field("userId") + "-" + store.uploads.size() + ".jpg";
        store.uploads.put(key, new Store.Upload(file.bytes, "image/jpeg"));
        String url = textOf(store.setting("me"), "fileHost") + key;
        who.addProperty(r.intField("type", 0) == 0 ? "logo" : "avatar", url);
        return result(0, "", 0, url, true);
    }

    /** updateParentPhone: type 0 with id = the account's own number; without type, id = a parent's -> boolvalue. */
    private Object updateParentPhone(Req r) {
        boolean own = "0".equals(r.field("type"));
        JsonObject who = own ? store.account(r.field("id")) : store.find("parents", "id", r.field("id"));
        if (who == null) {
            return result(-1, "用户不存在", 0, "", false);
        }
        who.addProperty(own ? "phone" : "tel", r.field("mobile"));
        return result(0, "", 0, "", true);
    }

    /** updatePwd: userid, originalPwd, newPwd -> ErrorCode 0 and the new password logs in, or the refusal. */
    private Object updatePwd(Req r) {
        JsonObject a = store.account(r.field("userid"));
        if (a == null) {
            return result(-1, "用户不存在", 0, "", false);
        }
        if (!textOf(a, "pass").equals(r.field("originalPwd"))) {
            return result(-2, "原始密码错误!", 0, "", false);
        }
        a.addProperty("pass", r.field("newPwd"));
        return result(0, "", 0, "", true);
    }

    // ==== service packages ====================================================================================

    /** GetPackageListByGid: uId, uType, Gid -> {data: the garden's packages, dates as yyyy/MM/dd}. */
    private Object getPackageListByGid(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject p : store.where("packages", "gid", r.field("Gid"))) {
            out.add(map("id", numberOf(p, "id"), "PackName", textOf(p, "PackName"), "PackDesc", textOf(p, "PackDesc"),
                    "price", p.get("price").getAsDouble(), "startDate", slashes(textOf(p, "startDate")).substring(0, 10),
                    "endDate", slashes(textOf(p, "endDate")).substring(0, 10)));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "data", out);
    }

    /** GetUserOrderPackList: uId, uType -> {data: the account's package orders (AP records), newest first}. */
    private Object getUserOrderPackList(Req r) {
        List<JsonObject> rows = store.where("packageOrders", "APUserId", r.field("uId"));
        newestFirst(rows, "APCreatetime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject o : rows) {
            Map<String, Object> m = map();
            for (Map.Entry<String, com.google.gson.JsonElement> e : o.entrySet()) {
                m.put(e.getKey(), e.getValue());
            }
            m.put("StartDate", slashes(textOf(o, "StartDate")));
            m.put("EndDate", slashes(textOf(o, "EndDate")));
            out.add(m);
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "data", out);
    }

    /**
     * APRecord: uid, utype, recordInfo (JSON of the AP record, PayObjectId = the package) -> the order is kept
     * unpaid (APStatus WAIT_BUYER_PAY) with a new APNo and the package's dates; the reply carries what Alipay needs.
     */
    private Object apRecord(Req r) {
        JsonObject rec;
        try {
            rec = JsonParser.parseString(r.field("recordInfo")).getAsJsonObject();
        } catch (RuntimeException e) {
            return map("is_create_order", false);
        }
        JsonObject pack = store.find("packages", "id", textOf(rec, "PayObjectId"));
        if (store.account(r.field("uid")) == null || pack == null) {
            return map("is_create_order", false);
        }
        JsonObject me = store.setting("me");
        String no = "AP" + Store.now().replaceAll("\\D", "") + store.nextId("packageOrders", "id");
        rec.addProperty("id", store.nextId("packageOrders", "id"));
        rec.addProperty("APUserId", r.intField("uid", 0));
        rec.addProperty("APNo", no);
        rec.addProperty("APStatus", "WAIT_BUYER_PAY");
        rec.addProperty("APValue", pack.get("price").getAsDouble());
        rec.addProperty("APCreatetime", Store.now());
        rec.addProperty("APPayTime", "");
        rec.addProperty("StartDate", textOf(pack, "startDate"));
        rec.addProperty("EndDate", textOf(pack, "endDate"));
        store.add("packageOrders", rec);
        return map("is_create_order", true, "notify_url", textOf(me, "alipayNotify"), "partner", textOf(me, "alipayPartner"),
                "seller_email", textOf(me, "alipaySeller"), "APNo", no);
    }

    private static String slashes(String time) {
        return time.replace('-', '/');
    }

    // ==== gift store ==========================================================================================

    /** GET v1/commodities?limit&page -> {data: the commodities with their delivery plans}. */
    private Object commodities(Req r) {
        List<JsonObject> rows = store.table("commodities");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject c : page(rows, r.intField("page", 1), r.intField("limit", rows.size()))) {
            out.add(c);
        }
        return map("data", out);
    }

    /**
     * POST v1/trades (form: Quantity, TotalPrice, PersonId, UserType, TradePrice, CommodityId, CommodityPrice,
     * DeliverPlanProvinceId, RcvName, RcvAddr, RcvPhone, RcvProvinceId, RcvCity, RcvDistrict, DeliPrice,
     * PlatformId) -> a new unpaid trade (status 0); {data: what Alipay needs to pay it}.
     */
    private Object createTrade(Req r) {
        JsonObject c = store.find("commodities", "id", r.field("CommodityId"));
        if (c == null || store.account(r.field("PersonId")) == null) {
            return new Backend.Reply(400, "application/json; charset=utf-8", "{\"message\":\"bad trade\"}".getBytes());
        }
        JsonObject me = store.setting("me");
        int id = store.nextId("trades", "id");
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("personId", r.intField("PersonId", 0));
        t.addProperty("userType", r.intField("UserType", 0));
        t.addProperty("commodityId", numberOf(c, "id"));
        t.addProperty("commodityName", textOf(c, "name"));
        t.addProperty("commodityPicture", textOf(c, "picture"));
        t.addProperty("commodityPrice", number(r.field("CommodityPrice")));
        t.addProperty("quantity", r.intField("Quantity", 1));
        t.addProperty("tradePrice", number(r.field("TradePrice")));
        t.addProperty("deliPrice", number(r.field("DeliPrice")));
        t.addProperty("totalPrice", number(r.field("TotalPrice")));
        t.addProperty("rcvName", r.field("RcvName"));
        t.addProperty("rcvPhone", r.field("RcvPhone"));
        t.addProperty("rcvAddr", r.field("RcvAddr"));
        t.addProperty("status", 0);
        t.addProperty("createTime", Store.now());
        t.addProperty("finishTime", "");
        t.addProperty("tranSendNo", "T" + Store.now().replaceAll("\\D", "") + id);
        t.addProperty("partner", textOf(me, "alipayPartner"));
        t.addProperty("seller", textOf(me, "alipaySeller"));
        t.addProperty("notifyUrl", textOf(me, "alipayNotify"));
        store.add("trades", t);
        return map("data", map("tranSendNo", textOf(t, "tranSendNo"), "partner", textOf(t, "partner"), "seller", textOf(t, "seller"),
                "notifyUrl", textOf(t, "notifyUrl")));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** GET v1/trades?personId&userType&limit&page -> {data: that person's trades, newest first}. */
    private Object trades(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : store.where("trades", "personId", r.field("personId"))) {
            if (r.field("userType").isEmpty() || textOf(t, "userType").equals(r.field("userType"))) {
                rows.add(t);
            }
        }
        newestFirst(rows, "createTime");
        return map("data", new ArrayList<Object>(page(rows, r.intField("page", 1), r.intField("limit", 10))));
    }

    /** POST v1/trades/invoke/close: id -> an unpaid trade is closed (status 3). */
    private Object closeTrade(Req r) {
        JsonObject t = store.find("trades", "id", r.field("id"));
        if (t == null || numberOf(t, "status") != 0) {
            return new Backend.Reply(400, "application/json; charset=utf-8", "{\"message\":\"not closable\"}".getBytes());
        }
        t.addProperty("status", 3);
        t.addProperty("finishTime", Store.now());
        return map("data", true);
    }
}
