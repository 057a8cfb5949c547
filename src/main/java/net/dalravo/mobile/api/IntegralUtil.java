/*
 * Performs a points operation for the logged-in user by calling the server's OperPoint endpoint.
 * OperPoint builds a GET request from the garden id, action type and the user held by the shared
 * application object. execute then applies timeouts and rejects responses that are not OK, and
 * fromJsonWithObj maps the body onto a PointRuleBean. Any failure, including a nonzero ErrorCode,
 * ends in null rather than an exception.
 */
package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.io.Reader;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.PointRuleBean;

/**
 * 积分工具类
 */
public class IntegralUtil {

    protected MyApplication myApplication;

    public IntegralUtil(MyApplication myApplication) {
        this.myApplication = myApplication;
    }

    private static final int TIMEOUT = 30000;
    
    
    /**
     * Parse errors are printed and rethrown wrapped in Jacksons.JsonException, and the reader is
     * closed in every case.
     */
    private <V> V fromJsonWithObj(HttpRequest request, Class<V> clazz) throws IOException {
        Reader reader = request.bufferedReader();
        try {
            return new Jacksons().getObjectFromReader(reader, clazz);
        } catch (Exception e) {
            System.err.print(e);
            throw new Jacksons.JsonException(e);
        } finally {
            try {
                reader.close();
            } catch (final IOException ignored) {
                throw ignored;
            }
        }
    }

    //格式化Http
    protected HttpRequest execute(HttpRequest request) throws IOException {
        // configure has to run before ok(), because ok() sends the request and reads its code; any
        // code other than 200 becomes an IOException.
        if (!configure(request).ok()) {
            throw new IOException("Unexpected response code: " + request.code());
        }
        return request;
    }

    private HttpRequest configure(HttpRequest request) {
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        // Only POST and PUT get the JSON content type, so the GET below gets none.
        if (isPostOrPut(request))
            request.contentType(Constants.Http.CONTENT_TYPE_JSON);
        return addCredentialsTo(request);
    }

    private boolean isPostOrPut(HttpRequest request) {
        return request.getConnection().getRequestMethod().equals("POST") || request.getConnection().getRequestMethod().equals("PUT");
    }

    private HttpRequest addCredentialsTo(HttpRequest request) {
        return request;
    }
/**
     * 进行积分操作
     * @param gardenid          幼儿园id
     * @param actionType        操作类型
     * @return
     * @throws IOException
     */
    public PointRuleBean OperPoint(int gardenid, int actionType) throws IOException {
        try {
            // The true flag makes HttpRequest URL-encode the query pairs; from and usertype are
            // fixed at 0 and 1.
            HttpRequest request = execute(HttpRequest.get(
                    Constants.Http.URL_BASE + "OperPoint",
                    true,
                    "gardenid",     gardenid,
                    "personid",     myApplication.getUser_2().LoginInfo.getUserid(),
                    "uname",        myApplication.getUser_2().getLoginInfo().getUserName(),
                    "actionType",   actionType,     
                    "from",       0,
                    "usertype",     1));

            PointRuleBean bean = fromJsonWithObj(request, PointRuleBean.class);
            // A bean with a nonzero ErrorCode falls through to null, just like a network or parse
            // failure.
            if (bean != null && bean.ErrorCode == 0) {     //if ok, return
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
