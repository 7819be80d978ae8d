/*
 * Fetches a URL with OkHttp and returns the body as a stream, blocking the caller until the
 * asynchronous call ends. download can check a file cache first. On a miss it enqueues the
 * request, and the callback stores a CachedStream in a holder and releases a latch the caller
 * waits on. Cache files live in a Download folder under the app cache directory, named by
 * IoUtils.hash of the URL. putCache, getCachedStream and getCacheFilePath all build that path the
 * same way.
 */
package app.util;

import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import app.util2.Logger;
import app.AppContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import file.FileUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {
    /**
     * Does nothing for an empty URL or null content, and does not write when the cache folder
     * cannot be made.
     */
    private static void putCache(String url, byte[] content) {
        if (!StringUtils.isEmpty(url) && content != null) {
            String key = IoUtils.hash(url);
            Logger.info("DownloadUtils", "putCache: key=" + key + "; url=" + url);
            String cacheFilePath = getCacheFilePath(key);
            if (!StringUtils.isEmpty(cacheFilePath)) {
                FileUtils.writeAppFile(cacheFilePath, content);
            }
        }
    }

    /**
     * Same as openStream(url, false): the URL is always fetched and never cached.
     */
    public static InputStream openStream(String url) {
        CachedStream cache = download(url, false);
        if (cache == null) {
            return null;
        }
        return cache.stream;
    }

    public static InputStream openStream(String url, boolean useCache2) {
        CachedStream cache = download(url, useCache2);
        if (cache == null) {
            return null;
        }
        return cache.stream;
    }

    /**
     * Blocks the calling thread while the request runs. A cache hit reports a content length of 0.
     * When the request fails or the body is null, nothing is stored in the holder.
     */
    public static CachedStream download(String url, final boolean useCache) {
        if (useCache) {
            InputStream cacheStream = getCachedStream(url);
            if (cacheStream != null) {
                Logger.debug("DownloadUtils", "download: hit cache=>" + url);
                return new CachedStream(cacheStream, 0);
            }
        }
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        final ThreadUtils.ValueHolder holder = new ThreadUtils.ValueHolder();
        HttpApiHelper.INSTANCE.newClientBuilder((long) 10000).connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                latch.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.body() != null) {
                        if (useCache) {
                            // With caching, the whole body is read into memory once, written to
                            // disk and served from those same bytes. contentLength still comes
                            // from the response, which OkHttp gives as -1 when unknown.
                            byte[] data = response.body().bytes();
                            DownloadUtils.putCache(url, data);
                            holder.setValue(new CachedStream(new ByteArrayInputStream(data), response.body().contentLength()));
                        } else {
                            // Without caching, the caller reads the live network body and must
                            // close the stream, which also releases the connection.
                            holder.setValue(new CachedStream(response.body().byteStream(), response.body().contentLength()));
                        }
                    }
                } finally {
                    // Counting down in finally releases the waiting caller even when reading the
                    // body throws; in that case no value has been set.
                    latch.countDown();
                }
            }
        });
        // The caller blocks here with 30000 as the limit, then casts whatever the callback has
        // stored.
        latch.await(30000);
        return (CachedStream) holder.getValue();
    }

    public static class CachedStream {
        public long contentLength;
        public InputStream stream;

        public CachedStream(InputStream stream2, long contentLength2) {
            this.contentLength = contentLength2;
            this.stream = stream2;
        }
    }

    private static InputStream getCachedStream(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String key = IoUtils.hash(url);
        Logger.info("DownloadUtils", "getCache: key=" + key + "; url=" + url);
        try {
            String cacheFilePath = getCacheFilePath(key);
            if (StringUtils.isEmpty(cacheFilePath)) {
                return null;
            }
            File cacheFile = new File(cacheFilePath);
            if (!cacheFile.exists()) {
                return null;
            }
            // An empty cache file is deleted. Opening it on the next line then throws, and the
            // catch returns null, so an empty entry acts as a miss.
            if (cacheFile.length() < 1) {
                cacheFile.delete();
            }
            return new FileInputStream(cacheFile);
        } catch (Throwable th) {
            return null;
        }
    }

    private static String getCacheFilePath(String key) {
        String newName = AppContext.get().getCacheDir().getAbsolutePath() + "/Download";
        File f = new File(newName);
        // Creates the folder on first use. It returns null when the folder neither exists nor can
        // be created, and both callers treat that as no cache.
        if (f.exists() || f.mkdir()) {
            return newName + "/" + key;
        }
        Logger.warn("DownloadUtils", "prepareDownloadData: create cache dir failed");
        return null;
    }
}
