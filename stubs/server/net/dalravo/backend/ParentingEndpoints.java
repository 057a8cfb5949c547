/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * ParentingEndpoints: the calls of parenting tab (articles, banners, campaigns, Q&A, points gifts, self-service store).
 * Seed rows: seed-parenting.json.
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.map;
import static net.dalravo.backend.Backend.md5;
import static net.dalravo.backend.Backend.numberOf;
import static net.dalravo.backend.Backend.newestFirst;
import static net.dalravo.backend.Backend.page;
import static net.dalravo.backend.Backend.textOf;
import static net.dalravo.backend.Backend.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import net.dalravo.backend.Backend.Part;
import net.dalravo.backend.Backend.Reply;
import net.dalravo.backend.Backend.Req;

final class ParentingEndpoints extends Endpoints {

    /** Where uploaded question and campaign photos are served back from (a CDN host name of the hosts file). */
    private static final String IMAGE_HOST = "http://img-cloud.schoolcloud.example/";

    ParentingEndpoints(Backend backend) {
        super(backend);
    }

    @Override
    Object asmx(String method, Req r) {
        switch (method) {
            case "GetNewPlatFormList": return platforms();
            case "GetIndexNewsList": return indexNews(r);
            case "GetNewListByCate": return newsByCate(r);
            case "GetQuestionList": return questionList(r);
            case "GetQuestionDetail": return questionDetail(r);
            case "GetSameQuestionList": return sameQuestions(r);
            default: return null;
        }
    }

    @Override
    Object rest(String resource, Req r) {
        switch (resource) {
            case "news/invoke/togglelike": return toggleLike("news", "newsLikes", "Id", r.field("Id"), r);
            case "campaigns": return campaigns(r);
            case "campaigns/invoke/participate": return participate(r);
            case "campaigns/invoke/uploadimgs": return campaignPhotos(r);
            case "questions": return "POST".equals(r.method) ? ask(r) : null;
            case "questions/invoke/pageview": return pageview(r);
            case "answers/invoke/togglelike": return toggleLike("answers", "answerLikes", "id", r.field("id"), r);
            case "questionafters/new": return addQuestionAfter(r);
            default: return null;
        }
    }

    /** The self-service order API shares the XXT path: POST bhyf-api/api, param = {head, body:{businessParam}}. */
    @Override
    Object other(String path, Req r) {
        return path.endsWith("/bhyf-api/api") ? selfService(r) : null;
    }

    // ==== articles (育儿天地) ==================================================================================

    /** GET GetNewPlatFormList -> {data: [{PlatFormName, PlatFormKey, PlatFormId}]}. */
    private Object platforms() {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject p : store.table("platforms")) {
            out.add(map("PlatFormName", textOf(p, "PlatFormName"), "PlatFormKey", textOf(p, "PlatFormKey"), "PlatFormId", numberOf(p, "PlatFormId")));
        }
        return map("data", out);
    }

    /** GET GetIndexNewsList?PlatFormKey&uId&usertype&provinceid&cityid -> each category of the platform with its first 15 articles. */
    private Object indexNews(Req r) {
        List<Object> out = new ArrayList<Object>();
        JsonObject platform = store.find("platforms", "PlatFormKey", r.field("PlatFormKey"));
        if (platform != null) {
            for (JsonObject c : store.where("newsCategories", "PlatFormId", numberOf(platform, "PlatFormId"))) {
                Map<String, Object> cate = map("PlatCateId", numberOf(c, "PlatCateId"), "PlatFormId", numberOf(c, "PlatFormId"),
                        "PlatCateName", textOf(c, "PlatCateName"), "IsIndex", numberOf(c, "IsIndex"), "ShowType", textOf(c, "ShowType"));
                out.add(map("cate", cate, "data", news(textOf(c, "PlatCateId"), 1, 15, r.field("uId"))));
            }
        }
        return map("data", out);
    }

    /** GET GetNewListByCate?uId&usertype&provinceid&cityid&Page&PageSize&PlatCateId -> {data: that page of the category}. */
    private Object newsByCate(Req r) {
        return map("data", news(r.field("PlatCateId"), r.intField("Page", 1), r.intField("PageSize", 15), r.field("uId")));
    }

    private List<Object> news(String cateId, int pageNo, int size, String uid) {
        List<JsonObject> rows = store.where("news", "PlatCateId", cateId);
        newestFirst(rows, "SendAt");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject a : page(rows, pageNo, size)) {
            List<JsonObject> likes = store.where("newsLikes", "Id", numberOf(a, "Id"));
            out.add(map("Id", numberOf(a, "Id"), "Title", textOf(a, "Title"), "Summary", textOf(a, "Summary"), "Cover", textOf(a, "Cover"),
                    "Link", textOf(a, "Link"), "SendAt", textOf(a, "SendAt"), "PV", numberOf(a, "PV"),
                    "LikeCount", likes.size(), "Liked", likedBy(likes, uid)));
        }
        return out;
    }

    private static boolean likedBy(List<JsonObject> likes, String personId) {
        for (JsonObject l : likes) {
            if (textOf(l, "PersonId").equals(personId)) {
                return true;
            }
        }
        return false;
    }

    /** POST .../invoke/togglelike: the item's id, PersonId, UserType -> {data: liked now}; a second call takes the like back. */
    private Object toggleLike(String items, String likes, String likeField, String id, Req r) {
        if (store.find(items, "Id", id) == null || r.field("PersonId").isEmpty()) {
            return error(404, "没有这条内容");
        }
        for (Iterator<JsonObject> it = store.table(likes).iterator(); it.hasNext(); ) {
            JsonObject l = it.next();
            if (textOf(l, likeField).equals(id) && textOf(l, "PersonId").equals(r.field("PersonId"))) {
                it.remove();
                return map("data", false);
            }
        }
        JsonObject like = new JsonObject();
        like.addProperty(likeField, toInt(id));
        like.addProperty("PersonId", toInt(r.field("PersonId")));
        store.add(likes, like);
        return map("data", true);
    }

    // ==== campaigns (活动专区) ================================================================================

    /**
     * GET v1/campaigns?limit&page[&sent]&orderBy&ascending[&utype&uid]&PlatFormId&provinceId -> {total, data}: the sent
     * campaigns, or with uid those the person takes part in.
     */
    private Object campaigns(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : store.table("campaigns")) {
            boolean ok = r.field("sent").isEmpty() || textOf(c, "sent").equals(r.field("sent"));
            ok &= r.field("PlatFormId").isEmpty() || textOf(c, "PlatFormId").equals(r.field("PlatFormId"));
            ok &= r.field("provinceId").isEmpty() || numberOf(c, "provinceId") == 0 || textOf(c, "provinceId").equals(r.field("provinceId"));
            ok &= r.field("uid").isEmpty() || participant(numberOf(c, "id"), r.field("uid")) != null;
            if (ok) {
                rows.add(c);
            }
        }
        newestFirst(rows, "sendAt");
        if ("true".equals(r.field("ascending"))) {
            Collections.reverse(rows);
        }
        List<Object> out = new ArrayList<Object>();
        for (JsonObject c : page(rows, r.intField("page", 1), r.intField("limit", 10))) {
            out.add(map("id", numberOf(c, "id"), "title", textOf(c, "title"), "summary", textOf(c, "summary"), "cover", textOf(c, "cover"),
                    "status", textOf(c, "status"), "sendAt", textOf(c, "sendAt"), "link", textOf(c, "link"),
                    "participateCount", store.where("campaignParticipants", "CampaignId", numberOf(c, "id")).size(),
                    "engageable", c.has("engageable") && c.get("engageable").getAsBoolean(),
                    "addition", textOf(c, "addition"), "type", textOf(c, "type"), "result", textOf(c, "result")));
        }
        return map("total", rows.size(), "data", out);
    }

    private JsonObject participant(int campaignId, String personId) {
        for (JsonObject p : store.where("campaignParticipants", "CampaignId", campaignId)) {
            if (textOf(p, "PersonId").equals(personId)) {
                return p;
            }
        }
        return null;
    }

    /** POST v1/campaigns/invoke/participate: PersonId, UserType, CampaignId -> {data: true}; only a running, open campaign. */
    private Object participate(Req r) {
        JsonObject c = store.find("campaigns", "id", r.field("CampaignId"));
        if (c == null) {
            return error(404, "活动不存在");
        }
        if (!"processing".equals(textOf(c, "status")) || !c.has("engageable") || !c.get("engageable").getAsBoolean()) {
            return error(400, "活动不可参与");
        }
        if (participant(numberOf(c, "id"), r.field("PersonId")) == null) {
            JsonObject p = new JsonObject();
            p.addProperty("CampaignId", numberOf(c, "id"));
            p.addProperty("PersonId", toInt(r.field("PersonId")));
            p.addProperty("UserType", toInt(r.field("UserType")));
            store.add("campaignParticipants", p);
        }
        return map("data", true);
    }

    /**
     * The upload URL a campaign page hands to the app's JavaScript bridge:
     * POST v1/campaigns/invoke/uploadimgs?CampaignId&PersonId, multipart file0..fileN -> {data: [the photos' URLs]}.
     */
    private Object campaignPhotos(Req r) {
        if (store.find("campaigns", "id", r.field("CampaignId")) == null) {
            return error(404, "活动不存在");
        }
        if (r.files.isEmpty()) {
            return error(400, "没有图片");
        }
        return map("data", keep("campaign/" + r.field("CampaignId") + "/" + r.field("PersonId") + "-", r));
    }

    /** Keeps each uploaded file under prefix + n and answers their URLs. */
    private List<String> keep(String prefix, Req r) {
        List<String> urls = new ArrayList<String>();
        for (Part p : r.files.values()) {
            String name = p.filename;
            String key = prefix + store.uploads.size() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            store.uploads.put(key, new Store.Upload(p.bytes, p.contentType));
            urls.add(IMAGE_HOST + key);
        }
        return urls;
    }

    // ==== parents' Q&A (家长问答) ==============================================================================

    /** GET GetQuestionList?pagesize&page&uId&uType -> {data}: uId 0 = every public question, else that person's own; newest first. */
    private Object questionList(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : store.table("questions")) {
            if ("0".equals(r.field("uId")) ? isPublic(q) : textOf(q, "PersonId").equals(r.field("uId"))) {
                rows.add(q);
            }
        }
        return questionPage(rows, r.intField("page", 1), r.intField("pagesize", 10));
    }

    private static boolean isPublic(JsonObject q) {
        return !q.has("IsPublic") || q.get("IsPublic").getAsBoolean();
    }

    private Object questionPage(List<JsonObject> rows, int pageNo, int size) {
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject q : page(rows, pageNo, size)) {
            out.add(map("Id", numberOf(q, "Id"), "PersonId", numberOf(q, "PersonId"), "UserType", numberOf(q, "UserType"),
                    "UserName", textOf(q, "UserName"), "Avatar", textOf(q, "Avatar"), "Title", textOf(q, "Title"), "Text", textOf(q, "Text"),
                    "CreateTime", textOf(q, "CreateTime"), "PV", numberOf(q, "PV"), "ChildSex", textOf(q, "ChildSex"),
                    "ChildAge", textOf(q, "ChildAge"), "TagIdStr", textOf(q, "TagIdStr"), "TagNameStr", textOf(q, "TagNameStr"),
                    "IsAnswer", !store.where("answers", "QuestionId", numberOf(q, "Id")).isEmpty(), "IsPublic", isPublic(q),
                    "Images", q.has("Images") ? q.get("Images") : new JsonArray(), "QuestionAfters", questionAfters(numberOf(q, "Id"))));
        }
        return map("data", out);
    }

    private List<Object> questionAfters(int questionId) {
        List<JsonObject> rows = store.where("questionAfters", "QuestionId", questionId);
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject a : rows) {
            out.add(map("Avatar", textOf(a, "Avatar"), "UserName", textOf(a, "UserName"), "UserType", numberOf(a, "UserType"),
                    "Text", textOf(a, "Text"), "CreateTime", textOf(a, "CreateTime"),
                    "AnswerAfters", a.has("AnswerAfters") ? a.get("AnswerAfters") : new JsonArray()));
        }
        return out;
    }

    /** GET GetQuestionDetail?uId&uType&questionId -> {data: {Answers, QuestionAfters}}, newest first; Liked is uId's like. */
    private Object questionDetail(Req r) {
        JsonObject q = store.find("questions", "Id", r.field("questionId"));
        if (q == null) {
            return error(404, "问题不存在");
        }
        List<JsonObject> rows = store.where("answers", "QuestionId", numberOf(q, "Id"));
        newestFirst(rows, "CreateTime");
        List<Object> answers = new ArrayList<Object>();
        for (JsonObject a : rows) {
            List<JsonObject> likes = store.where("answerLikes", "id", numberOf(a, "Id"));
            answers.add(map("Id", numberOf(a, "Id"), "Text", textOf(a, "Text"), "CreateTime", textOf(a, "CreateTime"),
                    "LikeCount", likes.size(), "Liked", likedBy(likes, r.field("uId")),
                    "Images", a.has("Images") ? a.get("Images") : new JsonArray()));
        }
        return map("data", map("Answers", answers, "QuestionAfters", questionAfters(numberOf(q, "Id"))));
    }

    /** GET GetSameQuestionList?questionId&tagIdStr&pagesize&page -> {data}: the other public questions sharing a tag. */
    private Object sameQuestions(Req r) {
        List<String> tags = Arrays.asList(r.field("tagIdStr").split(","));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : store.table("questions")) {
            if (textOf(q, "Id").equals(r.field("questionId")) || !isPublic(q)) {
                continue;
            }
            for (String t : textOf(q, "TagIdStr").split(",")) {
                if (!t.trim().isEmpty() && tags.contains(t.trim())) {
                    rows.add(q);
                    break;
                }
            }
        }
        return questionPage(rows, r.intField("page", 1), r.intField("pagesize", 20));
    }

    /** POST v1/questions: PersonId, UserType, Title, Text, photos file0..fileN -> {data: {Id, Images}}. */
    private Object ask(Req r) {
        JsonObject a = store.account(r.field("PersonId"));
        if (a == null) {
            return error(404, "用户不存在");
        }
        if (r.field("Title").trim().isEmpty()) {
            return error(400, "请输入问题标题");
        }
        int id = store.nextId("questions", "Id");
        JsonArray images = new JsonArray();
        for (String url : keep("wenda/" + id + "-", r)) {
            images.add(new JsonPrimitive(url));
        }
        JsonObject q = new JsonObject();
        q.addProperty("Id", id);
        q.addProperty("PersonId", numberOf(a, "userid"));
        q.addProperty("UserType", toInt(r.field("UserType")));
        q.addProperty("UserName", textOf(a, "cname"));
        q.addProperty("Avatar", textOf(a, "logo"));
        q.addProperty("Title", r.field("Title").trim());
        q.addProperty("Text", r.field("Text"));
        q.add("Images", images);
        q.addProperty("CreateTime", Store.now());
        q.addProperty("PV", 0);
        q.addProperty("IsPublic", true);
        store.add("questions", q);
        return map("data", map("Id", id, "Images", images));
    }

    /** POST v1/questions/invoke/pageview: id, PersonId, UserType -> {data: the question's views}. */
    private Object pageview(Req r) {
        JsonObject q = store.find("questions", "Id", r.field("id"));
        if (q == null) {
            return error(404, "问题不存在");
        }
        q.addProperty("PV", numberOf(q, "PV") + 1);
        return map("data", numberOf(q, "PV"));
    }

    /** POST v1/questionafters/new: QuestionId, PersonId, UserType, Text -> {data: the follow-up question}. */
    private Object addQuestionAfter(Req r) {
        JsonObject q = store.find("questions", "Id", r.field("QuestionId"));
        JsonObject a = store.account(r.field("PersonId"));
        if (q == null || a == null) {
            return error(404, "问题不存在");
        }
        if (r.field("Text").trim().isEmpty()) {
            return error(400, "请输入追问内容");
        }
        JsonObject after = new JsonObject();
        after.addProperty("Id", store.nextId("questionAfters", "Id"));
        after.addProperty("QuestionId", numberOf(q, "Id"));
        after.addProperty("PersonId", numberOf(a, "userid"));
        after.addProperty("UserType", toInt(r.field("UserType")));
        after.addProperty("UserName", textOf(a, "cname"));
        after.addProperty("Avatar", textOf(a, "logo"));
        after.addProperty("Text", r.field("Text"));
        after.addProperty("CreateTime", Store.now());
        store.add("questionAfters", after);
        return map("data", after);
    }

    // ==== self-service store (自助服务) ========================================================================

    /** apiName get_self_service_list / get_order_list / create_direct_pro / cancel_order; null for the other APIs. */
    private Object selfService(Req r) {
        JsonObject param;
        try {
            param = JsonParser.parseString(r.field("param")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        JsonObject head = param.has("head") ? param.getAsJsonObject("head") : new JsonObject();
        JsonObject body = param.has("body") ? param.getAsJsonObject("body") : new JsonObject();
        JsonObject biz = body.has("businessParam") ? body.getAsJsonObject("businessParam") : new JsonObject();
        String api = textOf(head, "apiName");
        if (!Arrays.asList("get_self_service_list", "get_order_list", "create_direct_pro", "cancel_order").contains(api)) {
            return null;
        }
        JsonObject cfg = store.setting("xxt");
        String personId = textOf(biz, "personId");
        String seqNo = md5("loginName=" + personId + "&sendLogo=" + textOf(head, "sendLogo") + "&" + textOf(cfg, "businessKey"));
        if (!textOf(cfg, "userName").equals(textOf(head, "userName")) || !textOf(cfg, "password").equals(textOf(head, "password"))
                || !seqNo.equalsIgnoreCase(textOf(head, "seqNo"))) {
            return failure("接口认证失败");
        }
        if (store.account(personId) == null) {
            return failure("用户不存在");
        }
        switch (api) {
            case "get_self_service_list": {
                List<JsonObject> rows = store.table("selfServiceProducts");
                return map("result", "success", "total", rows.size(),
                        "rows", page(rows, numberOf(biz, "pageNo"), numberOf(biz, "pageSize")));
            }
            case "get_order_list": {
                List<JsonObject> rows = store.where("selfServiceOrders", "personId", personId);
                newestFirst(rows, "createTime");
                List<Object> out = new ArrayList<Object>();
                for (JsonObject o : page(rows, numberOf(biz, "pageNo"), numberOf(biz, "pageSize"))) {
                    out.add(orderItem(o));
                }
                return map("result", "success", "total", rows.size(), "orderList", out);
            }
            case "create_direct_pro":
                return createOrder(personId, biz);
            default:
                return cancelOrder(personId, biz);
        }
    }

    /**
     * create_direct_pro: personId, totalPay, remark, gardenId, gardenName, prodList [{cashPrice, prodId, prodName,
     * prodQuantity}] -> an unpaid order (status 0) and what Alipay needs to pay it (partner and seller DES-encrypted).
     */
    private Object createOrder(String personId, JsonObject biz) {
        JsonArray items = biz.has("prodList") && biz.get("prodList").isJsonArray() ? biz.getAsJsonArray("prodList") : new JsonArray();
        if (items.size() == 0) {
            return failure("订单中没有商品");
        }
        double total = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = store.find("selfServiceProducts", "proId", numberOf(item, "prodId"));
            if (p == null) {
                return failure("商品不存在");
            }
            if (numberOf(item, "prodQuantity") < 1 || numberOf(item, "prodQuantity") > toInt(textOf(p, "prodNum"))) {
                return failure("商品数量不对");
            }
            total += p.get("cashPrice").getAsDouble() * numberOf(item, "prodQuantity");
        }
        String totalPay = String.format(Locale.US, "%.2f", total);
        if (!(Math.abs(total - toDouble(textOf(biz, "totalPay"))) < 0.005)) {
            return failure("订单金额不对，请重新下单");
        }
        JsonObject first = store.find("selfServiceProducts", "proId", numberOf(items.get(0).getAsJsonObject(), "prodId"));
        int orderId = store.nextId("selfServiceOrders", "orderId");
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("personId", toInt(personId));
        o.addProperty("gardenId", numberOf(biz, "gardenId"));
        o.addProperty("gardenName", textOf(biz, "gardenName"));
        o.addProperty("remark", textOf(biz, "remark"));
        o.addProperty("prodId", numberOf(first, "proId"));
        o.addProperty("prodName", textOf(first, "prodName"));
        o.addProperty("prodIntr", textOf(first, "prodIntr"));
        o.addProperty("origPicture", textOf(first, "origPicture"));
        o.addProperty("prodPrice", String.format(Locale.US, "%.2f", first.get("cashPrice").getAsDouble()));
        o.addProperty("prodQuantity", numberOf(items.get(0).getAsJsonObject(), "prodQuantity"));
        o.addProperty("cashPrice", totalPay);
        o.addProperty("status", 0);
        o.addProperty("receStatus", 0);
        o.addProperty("tranSendNo", "SS" + Store.now().replaceAll("[^0-9]", "") + orderId);
        o.addProperty("createTime", Store.now());
        store.add("selfServiceOrders", o);
        JsonObject pay = store.setting("selfService");
        return map("result", "success", "message", "", "orderId", orderId, "proName", textOf(first, "prodName"),
                "cashPrice", totalPay, "partner", des(textOf(pay, "partner")), "seller", des(textOf(pay, "seller")),
                "notifyURL", textOf(pay, "notifyURL"), "tranSendNo", textOf(o, "tranSendNo"));
    }

    /** cancel_order: personId, orderId -> the person's unpaid order is closed (status 3). */
    private Object cancelOrder(String personId, JsonObject biz) {
        for (JsonObject o : store.where("selfServiceOrders", "orderId", numberOf(biz, "orderId"))) {
            if (textOf(o, "personId").equals(personId) && numberOf(o, "status") == 0) {
                o.addProperty("status", 3);
                return map("result", "success");
            }
        }
        return failure("订单不能取消");
    }

    /** An order as the app's OrderKListItem: status 0 unpaid, 1 paid, 2 done, 3 closed; receStatus 0 not received, 1 received. */
    private Object orderItem(JsonObject o) {
        JsonObject pay = store.setting("selfService");
        return map("orderId", numberOf(o, "orderId"), "status", numberOf(o, "status"), "receStatus", numberOf(o, "receStatus"),
                "prodName", textOf(o, "prodName"), "prodIntr", textOf(o, "prodIntr"), "origPicture", textOf(o, "origPicture"),
                "prodPrice", textOf(o, "prodPrice"), "prodQuantity", numberOf(o, "prodQuantity"), "cashPrice", textOf(o, "cashPrice"),
                "partner", des(textOf(pay, "partner")), "seller", des(textOf(pay, "seller")), "notifyURL", textOf(pay, "notifyURL"),
                "tranSendNo", textOf(o, "tranSendNo"));
    }

    /** DES/ECB/PKCS5 with the shared key, Base64: how the order server sends the Alipay partner and seller. */
    private String des(String plain) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                    new DESKeySpec(textOf(store.setting("selfService"), "desKey").getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static Object failure(String message) {
        return map("result", "failure", "message", message);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, "application/json; charset=utf-8",
                ("{\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
