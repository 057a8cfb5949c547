/*
 * Turns JSON strings into objects through one shared Gson instance. There is a generic type-based
 * parse, a parse into a string-keyed map, and two helpers for the push payload types MsgExtras and
 * NewMsgData. The two payload helpers catch any parse exception and return null instead.
 */
package net.dalravo.mobile.jpush;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JsonUtils
 */
public class JsonUtils {

	private static final Gson gson = new GsonBuilder().create();

	// Json串转化为Bean对象
	public static Object parseJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	// 将json字符串转化为Map对象
	public static Map<String, Object> parseJsonMap(String json) {
		// Plain JSON numbers come back as Double values in this map. Malformed input throws here,
		// because this method has no catch.
		Map<String, Object> map = gson.fromJson(json,
				new TypeToken<Map<String, Object>>() {
				}.getType());

		return map;
	}

	// 将json字符串转化为MsgExtras对象
	public static MsgExtras parseMsgExtras(String json) {
		MsgExtras msgExtras = null;
		try {
			// On a parse failure the stack trace is printed and null is returned, so callers must
			// null-check.
			msgExtras = gson.fromJson(json, new TypeToken<MsgExtras>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msgExtras;
	}

	public static NewMsgData parseNewMsgExtras(String json) {
		// Same contract as parseMsgExtras: null on any parse exception.
		NewMsgData newMsgData = null;
		try {
			newMsgData = gson.fromJson(json, new TypeToken<NewMsgData>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newMsgData;
	}
}
