package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxLuaJavaBridge, which hands values to the Lua VM.
 * There is no Lua VM here: each call and release is logged under the tag {@link #TAG} as
 * "call &lt;id&gt;: &lt;value&gt;" and "release &lt;id&gt;", so a run shows what Lua received.
 */
public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + ": " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
    }
}
