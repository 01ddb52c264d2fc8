/*
 * Stand-in for the cocos2d-x engine's Lua-Java bridge (the engine is a host program, not part of
 * this project). Each call prints one line of what reached Lua and keeps it in calls, in order;
 * Lua function handles are plain ints. Every call returns 0, as the engine does on success.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Every method only logs here; in cocos2d-x these are native calls that run or release the Lua
     * function.
     */
    private static int reach(String line) {
        calls.add(line);
        System.out.println("[lua] " + line);
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return reach("function " + luaFunctionId + "(" + value + ")");
    }

    public static int callLuaFunctionWithTable(int luaFunctionId, String table) {
        return reach("function " + luaFunctionId + "(" + table + ")");
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return reach(luaFunctionName + "(" + value + ")");
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return reach("release " + luaFunctionId);
    }
}
