/*
 * Calls each LuaJavaBridge entry point and checks the rows sent to the engine under "LuaBridge".
 * Each row holds the operation name, then, for the function-id calls, 1 or 0 from the boolean
 * flag, then the function id and its arguments, with arrays flattened into the row.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Java calls into Lua reach the engine as "LuaBridge" in the documented field order.
 */
public class LuaJavaBridgeTest extends GameTestCase {
	@Test
	public void bridgeCallsReachEngineInFieldOrder() {
		LuaJavaBridge.callLuaFunc(7, "p", true);
		LuaJavaBridge.callLuaFunc(7, new String[] { "a", "b" }, false);
		LuaJavaBridge.callLuaGlobalFunc("g", "p");
		LuaJavaBridge.callLuaGlobalFunc("g", new String[] { "a", "b" });
		LuaJavaBridge.retainLuaFunc(3);
		LuaJavaBridge.releaseLuaFunc(3);
		assertEquals("[[callFunc, 1, 7, p], [callFuncWithArray, 0, 7, a, b], [callGlobalFunc, g, p], "
				+ "[callGlobalFuncWithArray, g, a, b], [retainFunc, 3], [releaseFunc, 3]]", results("LuaBridge").toString());
	}
}
