/*
 * Sends calls from Java into Lua through OgreRenderer.nativeOnAndroidResult under the "LuaBridge"
 * group. Each message is a string array whose first element names the operation. Flags follow,
 * then a function id or global name, then the parameters.
 */
package com.obsalia.lib;

import java.util.ArrayList;
import java.util.Arrays;

public class LuaJavaBridge {

	public static void callLuaFunc(int luaFuncId, String param, boolean isReleaseFunc) {
		// The release flag travels as "1" or "0" and the id as decimal text.
		String[] rets = { "callFunc", isReleaseFunc ? "1" : "0", luaFuncId + "", param };
		OgreRenderer.nativeOnAndroidResult("LuaBridge", rets);
	}

	public static void callLuaFunc(int luaFuncId, String[] params, boolean isReleaseFunc) {
		String[] preargs = { "callFuncWithArray", isReleaseFunc ? "1" : "0", luaFuncId + "" };
		// Example: id 7, params {"a","b"} and release true give
		// {"callFuncWithArray","1","7","a","b"}.
		ArrayList<String> rets = new ArrayList<String>(preargs.length + params.length);
		rets.addAll(Arrays.asList(preargs));
		rets.addAll(Arrays.asList(params));
		OgreRenderer.nativeOnAndroidResult("LuaBridge", rets.toArray(new String[rets.size()]));
	}

	public static void callLuaGlobalFunc(String luaFuncName, String param) {
		String[] rets = { "callGlobalFunc", luaFuncName, param };
		OgreRenderer.nativeOnAndroidResult("LuaBridge", rets);
	}

	public static void callLuaGlobalFunc(String luaFuncName, String[] params) {
		// Same layout as the id form, but the global function name replaces the flag and id.
		String[] preargs = { "callGlobalFuncWithArray", luaFuncName };
		ArrayList<String> rets = new ArrayList<String>(preargs.length + params.length);
		rets.addAll(Arrays.asList(preargs));
		rets.addAll(Arrays.asList(params));
		OgreRenderer.nativeOnAndroidResult("LuaBridge", rets.toArray(new String[rets.size()]));
	}

	public static void retainLuaFunc(int luaFuncId) {
		String[] rets = { "retainFunc", luaFuncId + "" };
		OgreRenderer.nativeOnAndroidResult("LuaBridge", rets);
	}

	public static void releaseLuaFunc(int luaFuncId) {
		String[] rets = { "releaseFunc", luaFuncId + "" };
		OgreRenderer.nativeOnAndroidResult("LuaBridge", rets);
	}
}
