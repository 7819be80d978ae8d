/*
 * Two-level string cache with an in-memory LruCache in front of a SQLite-backed SqliteCacheStore,
 * guarded by a read-write lock. put and remove change memory and the removedKeys set under the
 * write lock. They then post the disk write to a HandlerThread, so persistence runs in queue order
 * off the caller's thread. get and contains check removedKeys first, then memory, then the store,
 * and get copies a store hit into memory. init must run before put or remove, because it starts
 * the thread and creates the handler they use.
 */
package app.cache2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.collection.LruCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import litecache.CacheListener;
import litecache.CacheSource;

public class LiteCache implements CacheSource {

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    private final SqliteCacheStore store;

    private final LruCache<String, CacheItem> memoryCache;

    /**
     * A single thread works through the messages in order, so a put followed by a remove of the
     * same key reaches the store in that order.
     */
    private final HandlerThread thread = new HandlerThread("SQLITE_SOURCE_UPDATE");

    private Handler handler;

    /**
     * Keys known to be absent, either removed or missed in the store. get and contains answer from
     * this set without querying the store, and put takes a key back out.
     */
    private final Set<String> removedKeys = new HashSet<>();

    public LiteCache(Context context) {
        this(context, 500);
    }

    public LiteCache(Context context, int maxSize) {
        this.store = new SqliteCacheStore(context);
        // A maxSize of 0 falls back to 500. LruCache counts entries by default, so this is a
        // maximum number of items.
        this.memoryCache = new LruCache<>(maxSize == 0 ? 500 : maxSize);
    }

    // 0: persist an item, 1: delete a key
    private boolean handleMessage(Message msg) {
        // Message 0 saves a CacheItem and message 1 deletes a key; other codes are ignored.
        switch (msg.what) {
            case 0:
                store.putItem((CacheItem) msg.obj);
                break;
            case 1:
                String key = (String) msg.obj;
                store.removeItem(key);
                break;
        }
        return true;
    }

    private CacheItem newItem(String key, long ttl, String value) {
        // A ttl of 0 or less keeps expire at 0, which means no expiry. For example, ttl=60000
        // gives the current time plus 60000 ms.
        long expire = 0;
        if (ttl > 0) {
            expire = System.currentTimeMillis() + ttl;
        }
        if (ttl > 0) {
            expire = Math.abs(expire);
        }
        CacheItem item = new CacheItem();
        item.key = key;
        item.value = value;
        item.expireTime = expire;
        return item;
    }

    private Message obtainMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }

    @Override
    public boolean put(String key, long ttl, String value) {
        writeLock.lock();
        try {
            CacheItem item = newItem(key, ttl, value);
            memoryCache.put(key, item);
            removedKeys.remove(key);
            // The memory entry is visible at once, but the store row is written later on the
            // handler thread.
            handler.sendMessage(obtainMessage(0, item));
        } finally {
            writeLock.unlock();
        }
        return true;
    }

    @Override
    public boolean contains(String key) {
        readLock.lock();
        try {
            // removed keys, just return false
            if (removedKeys.contains(key)) return false;

            CacheItem item = memoryCache.get(key);
            if (item != null) return true;
            // This store read may also delete an expired row, synchronously on the caller's
            // thread.
            return store.containsItem(key);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void remove(String key) {
        writeLock.lock();
        try {
            memoryCache.remove(key);
            removedKeys.add(key);
            handler.sendMessage(obtainMessage(1, key));
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void init(CacheListener listener) {
        store.setListener(listener);
        thread.start();
        // Handlers sent here run on the cache thread's looper, with handleMessage as the callback.
        handler = new Handler(thread.getLooper(), this::handleMessage);
    }

    @Override
    public String get(String key, String defValue) {
        CacheItem item;
        boolean readLocked = true;
        readLock.lock();
        try {
            // removed keys
            if (removedKeys.contains(key)) return defValue;

            item = memoryCache.get(key);

            if (item != null) {
                // For example, an item with expireTime 1000 read at time 1500 has expired, while
                // expireTime 0 never expires.
                if (item.expireTime <= System.currentTimeMillis()
                        && item.expireTime != 0) {
                    // release the read lock before remove() takes the write lock
                    readLock.unlock();
                    readLocked = false;
                    // remove takes the write lock itself, marks the key removed and queues the
                    // delete.
                    remove(key);
                    return defValue;
                }
                return item.value;
            }

            // Reads the store while holding the read lock. The store also deletes an expired row
            // it finds.
            item = store.getItem(key);
        } finally {
            if (readLocked) {
                readLock.unlock();
            }
        }

        // No lock is held between the read unlock and this point, so another thread may have put
        // the key in the meantime.
        writeLock.lock();
        try {
            // A put that ran while no lock was held wins over the store result.
            CacheItem current = memoryCache.get(key);
            if (current != null) return current.value;
            if (item == null) {
                // A store miss is remembered, so later gets and contains return at once until the
                // key is put again.
                removedKeys.add(key);
                return defValue;
            } else {
                memoryCache.put(key, item);
            }

            return item.value;
        } finally {
            writeLock.unlock();
        }
    }
}
