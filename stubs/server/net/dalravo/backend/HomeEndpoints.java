/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * HomeEndpoints: the calls of home tab (dashboard, entitlements, expiry reminder, SMS activation, version check, web pages).
 * The dashboard's own calls (GetPersonAppModeList, GetOrderStatus, GetProvinceByGid, GetUserPackageLeftDays,
 * BBC.User.GetToken, GetAppVersion) are answered by Backend itself; seed-home.json adds the accounts and the
 * garden's online-payment app that the home jobs rest on.
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.result;
import static net.dalravo.backend.Backend.textOf;

import com.google.gson.JsonObject;

import net.dalravo.backend.Backend.Req;

final class HomeEndpoints extends Endpoints {

    HomeEndpoints(Backend backend) {
        super(backend);
    }

    @Override
    Object asmx(String method, Req r) {
        switch (method) {
            case "DoOrderJXCMCC": return doOrderJXCMCC(r);
            case "AddAppVersion": return addAppVersion(r);
            default: return null;
        }
    }

    /**
     * POST DoOrderJXCMCC: personid -> commonreturn {stringvalue: what happens next}. The operator sends the
     * account's phone an SMS to confirm the order (out of the app); an account already open needs no order.
     */
    private Object doOrderJXCMCC(Req r) {
        JsonObject a = store.account(r.field("personid"));
        if (a == null) {
            return result(-1, "用户不存在", 0, "用户不存在", false);
        }
        if (a.has("serviceOpen") && a.get("serviceOpen").getAsBoolean()) {
            return result(0, null, 0, "您已开通幼教云业务，无需重复订购", false);
        }
        return result(0, null, 0, "订购确认短信已发送至" + textOf(a, "phone") + "，请回复“是”完成开通", true);
    }

    /**
     * POST AddAppVersion: AppID, AppVersion, Desc, DownloadLink: publishes a version of an app (the back office's
     * call, not the app's); GetAppVersion offers it to apps older than it.
     */
    private Object addAppVersion(Req r) {
        JsonObject v = new JsonObject();
        v.addProperty("AppID", r.intField("AppID", 0));
        v.addProperty("AppVersion", r.field("AppVersion"));
        v.addProperty("Desc", r.field("Desc"));
        v.addProperty("DownloadLink", r.field("DownloadLink"));
        store.add("appVersions", v);
        return result(0, null, 0, "", true);
    }
}
