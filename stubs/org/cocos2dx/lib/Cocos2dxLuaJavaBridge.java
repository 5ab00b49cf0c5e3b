/*
 * Stand-in for the Cocos2d-x Lua-Java bridge. Whatever plays the Lua script registers its functions
 * here and gets their ids; Java calls them by id with a string. A function lives while it is retained
 * (or until first released): once released as often as retained it is gone and gets no more calls.
 */
package org.cocos2dx.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Cocos2dxLuaJavaBridge {
    /** A Lua function that takes one string. */
    public interface LuaFunction {
        void call(String value);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, LuaFunction> FUNCTIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> RETAINS = new ConcurrentHashMap<>();

    /** Lua side: makes the function callable from Java and returns its id. */
    public static int registerLuaFunction(LuaFunction function) {
        int id = NEXT_ID.getAndIncrement();
        FUNCTIONS.put(id, function);
        return id;
    }

    /** Calls the function with the id; -1 when there is none. */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        LuaFunction function = FUNCTIONS.get(luaFunctionId);
        if (function == null) {
            return -1;
        }
        function.call(value);
        return 0;
    }

    /** Returns the retain count after the call. */
    public static int retainLuaFunction(int luaFunctionId) {
        return RETAINS.merge(luaFunctionId, 1, Integer::sum);
    }

    /** Returns the retain count after the call; at 0 the function is gone. */
    public static int releaseLuaFunction(int luaFunctionId) {
        int count = RETAINS.merge(luaFunctionId, -1, Integer::sum);
        if (count <= 0) {
            RETAINS.remove(luaFunctionId);
            FUNCTIONS.remove(luaFunctionId);
        }
        return Math.max(count, 0);
    }
}
