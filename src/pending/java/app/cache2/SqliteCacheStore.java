/*
 * Thin layer over CacheDatabase that reads, saves and deletes CacheItem rows by key and treats
 * expired rows as absent. getItem and containsItem delete a row whose non-zero expireTime has
 * passed. setListener creates the database, so it must run before any other method; LiteCache.init
 * does this.
 */
package app.cache2;

import android.annotation.SuppressLint;
import android.content.Context;

import litecache.CacheListener;

import app.util2.Logger;

class SqliteCacheStore {

    private final Context context;
    private CacheListener listener;

    private CacheDatabase database;

    public SqliteCacheStore(Context context) {
        this.context = context;
    }

    /**
     * Any exception from the query is logged and turned into null, so a failed read looks the same
     * as a miss.
     */
    @SuppressLint("Range")
    private CacheItem queryItem(String key) {
        try {
            return database.query(key);
        } catch (Exception e) {
            Logger.e("LiteCache.SqliteSourceImpl", "getItem", e);
        }
        return null;
    }

    public CacheItem getItem(String key) {
        CacheItem item = queryItem(key);
        if (item == null) return null;
        // An expireTime of 0 means the row never expires; any other value at or before now counts
        // as expired.
        if (item.expireTime <= System.currentTimeMillis()
                && item.expireTime != 0) {
            removeItem(key);
            return null;
        }
        return item;
    }

    public boolean containsItem(String key) {
        CacheItem item = queryItem(key);
        if (item == null) return false;
        if (item.expireTime <= System.currentTimeMillis()
                && item.expireTime != 0) {
            removeItem(key);
            return false;
        }
        return true;
    }

    /**
     * The database is created here with the listener, so each call replaces the previous database
     * instance.
     */
    public void setListener(CacheListener listener) {
        this.database = new CacheDatabase(context, listener);
        this.listener = listener;
    }

    public void removeItem(String key) {
        database.delete(key);
    }

    public boolean putItem(CacheItem item) {
        return database.save(item);
    }
}
