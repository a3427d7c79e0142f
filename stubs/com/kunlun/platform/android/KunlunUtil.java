package com.kunlun.platform.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform SDK's JSON helper.
 */
public class KunlunUtil {
	public static JSONObject parseJson(String text) throws JSONException {
		return new JSONObject(text);
	}
}
