/*
 * Stores long values in a private SharedPreferences file.
 */
package ble.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存, kept in SharedPreferences.
 */
public class CacheStore {
    private final SharedPreferences preferences;

    private CacheStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static CacheStore create(Context context) {
        // Every instance opens the same file, so values written through one are seen by all.
        return new CacheStore(context.getSharedPreferences("ble_sdk_cache", Context.MODE_PRIVATE));
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply writes asynchronously, so a putLong returns before the value reaches disk, though
        // getLong sees it at once.
        preferences.edit().putLong(key, value).apply();
    }
}
