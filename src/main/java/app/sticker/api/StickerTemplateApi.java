/*
 * Fetches the editor template of a sticker synchronously on top of the asynchronous HTTP helper.
 * The caller waits on a latch while the callback parses the response into a value holder, then
 * gets whatever the holder contains. Failure, parse errors and timeouts all store nothing, so the
 * caller is released with no template set.
 */
package app.sticker.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pojo.OnlineStickerTemplate;

import app.analytics.ServiceLocator;
import app.util.ThreadUtils;
import app.util2.Logger;
import config.AppConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StickerTemplateApi {

    private static final String TAG = "Api.Http.Style";

    public static OnlineStickerTemplate fetchStickerTemplate(String stickerId) {
        Map<String, Object> query = new HashMap<>();
        query.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVersion());

        // blocks until the request finishes or the timeout expires
        ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        ThreadUtils.ValueHolder<OnlineStickerTemplate> holder = new ThreadUtils.ValueHolder<>();
        HttpApiHelper.get("/r/s/stickerStyles/{stickerId}/editor", query, Collections.singletonMap("stickerId", stickerId), false, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                try {
                    OnlineStickerTemplate dt = parseTemplate(result.getContent());
                    holder.setValue(dt);
                    // The latch is counted down in the success, parse-error and failure paths
                    // alike. Missing any of them would keep the caller blocked until the wait
                    // below runs out.
                    latch.countDown();
                } catch (Throwable e) {
                    latch.countDown();
                    Logger.error(TAG, "error ", e);
                }
            }

            @Override
            public void onFailure(Result result) {
                latch.countDown();
            }
        });
        // The wait is bounded by 10000 in the latch's time unit, so a callback that never arrives
        // cannot block forever.
        latch.await(10000);
        return holder.getValue();
    }

    /**
     * Parses with a Gson whose exclusion strategy skips no field and no class. It is public and
     * static, so it can be used on any template JSON.
     */
    public static OnlineStickerTemplate parseTemplate(String json) {
        return JsonModels.createModel(json, OnlineStickerTemplate.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create());
    }

}
