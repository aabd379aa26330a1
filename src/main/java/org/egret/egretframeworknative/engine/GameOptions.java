/*
 * Holds the process-wide option map that engines read and write by string key; one instance
 * exists, created when the class loads. init resets the map to four debug defaults, setOption
 * stores any object, and getStringOption returns its toString form, so numbers and strings read
 * back alike.
 */
package org.egret.egretframeworknative.engine;

import java.util.HashMap;

import org.egret.egretframeworknative.RuntimeLogger;

public class GameOptions {

    private static final String TAG = "OptionLab";

    private HashMap options = new HashMap();

    private static GameOptions instance = new GameOptions();

    public static final String DEBUG_NO_CACHE = "debug.no_cache";
    public static final String DEBUG_VM_SHOW_LOG = "debug.vm_show_log";
    public static final String DEBUG_MAX_VM_MEMORY = "debug.max_vm_memory";
    public static final String DEBUG_MAX_GPU_MEMORY = "debug.max_gpu_memory";

    private GameOptions() {

    }

    public static GameOptions getInstance() {
        return instance;
    }

    public void clearOption() {
        if (options != null) {
            options.clear();
        }
    }

    public boolean getDebugNoCache() {
        // True only when the value's text is exactly "1", so Integer 1 also counts.
        return "1".equals(this.getStringOption(DEBUG_NO_CACHE));
    }

    public Object getOption(String key) {
        // A missing key and a key stored with null both give null.
        if (options.containsKey(key)) {
            return options.get(key);
        }
        return null;
    }

    public HashMap getOptions() {
        // Returns the live map, so changes made through it reach every holder.
        return options;
    }

    public String getStringOption(String key) {
        RuntimeLogger.debug(GameOptions.TAG, "getStringOption: " + key);
        final Object obj = this.getOption(key);
        return obj != null ? obj.toString() : null;
    }

    public void init() {
        options.clear();
        options.put(DEBUG_NO_CACHE, "0");
        options.put(DEBUG_VM_SHOW_LOG, "1");
        options.put(DEBUG_MAX_VM_MEMORY, "0");
        options.put(DEBUG_MAX_GPU_MEMORY, "0");
    }

    public void setOption(String key, Object value) {
        options.put(key, value);
    }

    public void setStringOption(String key, String value) {
        RuntimeLogger.debug(GameOptions.TAG, "setStringOption: " + key + "," + value);
        this.setOption(key, value);
    }
}
