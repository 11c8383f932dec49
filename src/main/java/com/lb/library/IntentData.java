/*
 * Keeps a process-wide map from key to object. Reads and writes lock on the class, and a later put
 * under the same key replaces the earlier object.
 */
package com.lb.library;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:在Activity之间传递不能放进Intent的对象
 */
public class IntentData {

    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void addIntentData(String key, Object data) {
        DATA.put(key, data);
    }

    /**
     * With remove set, a second read of the same key gets null.
     */
    public static synchronized Object getIntentData(String key, boolean remove) {
        return remove ? DATA.remove(key) : DATA.get(key);
    }
}
