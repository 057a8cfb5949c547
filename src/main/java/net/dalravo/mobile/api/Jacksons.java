/*
 * Wraps one Gson instance to turn JSON text or streams into typed objects and objects back into
 * JSON, kept as a single shared bean by its singleton scope. Each method catches any exception
 * from Gson and rethrows it as JsonException, so callers deal with one checked IOException
 * subtype.
 */
package net.dalravo.mobile.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.IOException;
import java.io.Reader;

@EBean(scope = Scope.Singleton)
public class Jacksons {

    private Gson gson;

    public Jacksons() {
        gson = new GsonBuilder().create();
    }

    /**
     * Copies the cause's message and attaches the cause itself, so both the text and the
     * underlying stack trace reach the caller.
     */
    public static class JsonException extends IOException {
        private static final long serialVersionUID = 3774706606129390273L;

        public JsonException(final Exception cause) {
            super(cause.getMessage());
            this.initCause(cause);
        }
    }

    public <T> T getObjectFromReader(Reader jsonReader, Class<T> clazz) throws JsonException {
        T obj = null;
        try {
            obj = gson.fromJson(jsonReader, clazz);
        } catch (Exception e) {
            throw new JsonException(e);
        }
        return obj;
    }

    /**
     * A null or empty string gives null rather than an exception, so callers must check the
     * result.
     */
    public <T> T getObjectFromString(String str, Class<T> clazz) throws JsonException {
        T obj = null;
        try {
            obj = gson.fromJson(str, clazz);
        } catch (Exception e) {
            throw new JsonException(e);
        }
        return obj;
    }

    /**
     * Serializes with the default Gson settings, so null fields are left out of the output.
     */
    public String readAsString(Object obj) throws JsonException {
        String str = null;
        try {
            str = gson.toJson(obj);
        } catch (Exception e) {
            throw new JsonException(e);
        }
        return str;
    }

}
