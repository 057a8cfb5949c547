/*
 * Turns a JSON update response into a Version by reading AppID, AppVersion, Desc and DownloadLink
 * from its nested "version" object.
 */
package net.dalravo.mobile.autoupdate.internal;

import net.dalravo.mobile.autoupdate.ResponseParser;
import net.dalravo.mobile.autoupdate.Version;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJSONParser implements ResponseParser {

	@Override
	public Version parser(String response) {
		Version v = null;
		// Malformed text, a missing key or a wrong type throws JSONException, which is caught
		// below, so callers get null instead of an exception and must check for it.
		try {
			JSONObject rJsonObject = new JSONObject(response);
			
			JSONObject jsonVersion  =	rJsonObject.getJSONObject("version");
			int appId = jsonVersion.getInt("AppID");
			String appVersion = jsonVersion.getString("AppVersion");
			String appDesc = jsonVersion.getString("Desc");
			String downloadLink = jsonVersion.getString("DownloadLink");
			
			v = new Version(appId, appVersion, appDesc, downloadLink);
			
		} catch (JSONException exp) {
			exp.printStackTrace();
		}
		return v;
	}

}
