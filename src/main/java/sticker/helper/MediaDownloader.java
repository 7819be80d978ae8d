/*
 * Downloads a URL's bytes with OkHttp and keeps them in a "Media" folder under the app cache
 * directory, named by the file name taken from the URL. fetchMediaAsync runs the request through
 * downloadMedia, which saves the bytes via saveMediaFile and getMediaFilePath. It then reports the
 * saved path, or null on any failure, to a MediaCallback. getCachedMediaPath builds the same path
 * without network access, so a file saved earlier can be reused instead of fetched again.
 */
package sticker.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppContext;
import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MediaDownloader {

    /**
     * Returns null when the folder cannot be made or the write fails, which downloadMedia turns
     * into an IOException.
     */
    @Nullable
    private String saveMediaFile(String url, byte[] data) {
        String fileName = IoUtils.getFileName(url);
        String filePath = getMediaFilePath(fileName);
        if (filePath == null) return null;
        if (FileUtils.writeAppFile(filePath, data)) return filePath;
        return null;

    }

    /**
     * Creates only the single "Media" level with mkdir; if the folder is missing and cannot be
     * created, null is returned.
     */
    @Nullable
    private String getMediaFilePath(String fileName) {
        String dirPath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/Media";
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            boolean mkdir = dirFile.mkdir();
            if (!mkdir) {
                return null;
            }
        }
        return dirPath + "/" + fileName;
    }

    /**
     * Runs synchronously on the subscribing thread. The client starts from the shared builder with
     * a 10 second value, then connect and read timeouts are each set to 8 seconds. A non-2xx
     * status, an absent body and a failed save each emit IOException, while a thrown network error
     * reaches the Single's error path.
     */
    private void downloadMedia(String url, SingleEmitter<String> emitter) throws Exception {
        OkHttpClient.Builder builder = HttpApiHelper.INSTANCE.newClientBuilder(10 * 1000L);
        OkHttpClient client = builder.connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        ResponseBody responseBody = response.isSuccessful() ? response.body() : null;
        if (responseBody != null) {
            String path = saveMediaFile(url, responseBody.bytes());
            if (path != null) emitter.onSuccess(path);
            else emitter.onError(new IOException());
        } else {
            emitter.onError(new IOException());
        }
    }

    public void fetchMediaAsync(String originUrl, final MediaCallback callback) {
        // The download runs on the io scheduler and the callback on the main thread. On failure
        // the callback gets a null path.
        Single.<String>create(emitter -> downloadMedia(originUrl, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull String path) {
                        if (callback != null) {
                            callback.onMediaReady(path);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (callback != null) {
                            callback.onMediaReady(null);
                        }
                    }
                });
    }

    @Nullable
    public String getCachedMediaPath(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        String dirPath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/Media";
        String fileName = IoUtils.getFileName(originUrl);
        File cacheFile = new File(dirPath, fileName);
        if (cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        return null;
    }

    public interface MediaCallback {
        void onMediaReady(String path);
    }
}
