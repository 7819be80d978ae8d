package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.libs.common.R;
import com.bratelio.sticker.initializer.FrescoInitializer;

import app.analytics.ServiceLocator;
import deeplink.DeepLinkHandler;
import app.util2.Logger;
import app.image.ImageLoadCallback;
import app.drawable.AvatarDrawableProvider;
import app.AppContext;
import task.BackgroundTask;

import h0.n_2;

import java.io.File;
import java.util.Objects;

import q0.c_2;

import r0.r_2;

/**
 * Image loading utilities with support for Glide and Fresco.
 */
public class ImageLoader {

    // ==================== Glide - Basic ====================

    public static void loadUrlWithPlaceholder(ImageView imageView, String url) {
        com.bumptech.glide.b.t(imageView.getContext())
                .u(url)
                .Z(R.color.d)
                .W(h0.k_2.class, new n_2(c_2.c()))
                .E0(imageView);
    }

    public static void loadUriWithPlaceholder(ImageView imageView, Uri uri) {
        r0.i_2 transformation = new r0.i_2();
        com.bumptech.glide.b.t(imageView.getContext())
                .r(uri)
                .Z(R.color.c)
                .V(transformation)
                .W(h0.k_2.class, new n_2(transformation))
                .E0(imageView);
    }

    public static void loadUrlWithFallback(ImageView target, String url, int fallbackDrawable) {
        r0.i_2 transformation = new r0.i_2();
        com.bumptech.glide.b.t(target.getContext())
                .u(url)
                .Z(fallbackDrawable)
                .h(fallbackDrawable)
                .V(transformation)
                .W(h0.k_2.class, new n_2(transformation))
                .E0(target);
    }

    public static void loadUriWithCache(ImageView target, Uri source) {
        r_2 transformation = new r_2();
        com.bumptech.glide.b.t(target.getContext())
                .r(source)
                .V(transformation)
                .W(h0.k_2.class, new n_2(transformation))
                .E0(target);
    }

    public static void loadUrlIntoFrescoSized(SimpleDraweeView target, String url, int width, int height) {
        // An empty url becomes a null source, which shows the placeholder color since no fallback
        // name is given.
        if (StringUtils.isEmpty(url)) {
            setFrescoImageWithFallback(target, null, width, height, null);
        } else {
            setFrescoImageWithFallback(target, UriUtils.parseUri(url), width, height, null);
        }
    }

    public static void loadUrlWithTransform(ImageView target, String source) {
        r_2 transformation = new r_2();
        com.bumptech.glide.b.t(target.getContext())
                .u(source)
                .V(transformation)
                .W(h0.k_2.class, new n_2(transformation))
                .E0(target);
    }

    public static void loadResource(ImageView target, int resourceId) {
        loadResourceWithTransform(target, resourceId, new r0.i_2());
    }

    public static void loadResourceWithTransform(ImageView target, int resourceId, i0.l_2<Bitmap> transformation) {
        com.bumptech.glide.b.t(target.getContext())
                .s(resourceId)
                .V(transformation)
                .W(h0.k_2.class, new n_2(transformation))
                .E0(target);
    }

    /**
     * radius is in dp and converted here. loadRoundedWithListener passes cornerRadius unchanged.
     */
    public static void loadUrlWithPlaceholderAndRadius(ImageView target, String source, int placeholder, int radius) {
        r0.i_2 transformation = new r0.i_2();
        com.bumptech.glide.b.t(target.getContext())
                .u(source)
                .Z(placeholder)
                .h(placeholder)
                .V(transformation)
                .V(new r0.z_2(IoUtils.dp(radius)))
                .W(h0.k_2.class, new n_2(transformation))
                .E0(target);
    }

    // ==================== Glide - with Listener ====================

    public static void loadUrlWithListener(ImageView target, String source,
                                            z0.h_2<Drawable> listener) {
        r0.k_2 transformation = new r0.k_2();
        com.bumptech.glide.b.t(target.getContext())
                .u(source)
                .V(transformation)
                .Z(R.color.d)
                .W(h0.k_2.class, new n_2(transformation))
                .G0(listener)
                .E0(target);
    }

    public static void loadUrlCircle(ImageView target, String url) {
        r0.i_2 transformation = new r0.i_2();
        com.bumptech.glide.b.t(target.getContext())
                .u(url)
                .V(transformation)
                .W(h0.k_2.class, new n_2(transformation))
                .E0(target);
    }

    /**
     * cornerRadius goes to r0.z_2 as given, with no dp conversion.
     */
    public static void loadRoundedWithListener(ImageView target, String url,
                                                z0.h_2<Drawable> listener, int cornerRadius) {
        r0.k_2 transformation = new r0.k_2();
        com.bumptech.glide.b.t(target.getContext())
                .u(url)
                .V(transformation)
                .Z(R.color.d)
                .W(h0.k_2.class, new n_2(transformation))
                .V(new r0.z_2(cornerRadius))
                .G0(listener)
                .E0(target);
    }

    public static void loadUrlWithCache(ImageView imageView, String url) {
        r0.k_2 transformation = new r0.k_2();
        com.bumptech.glide.b.t(imageView.getContext())
                .u(url)
                .V(transformation)
                .W(h0.k_2.class, new n_2(transformation))
                .E0(imageView);
    }

    // ==================== Fresco ====================

    public static void loadUrlIntoFresco(SimpleDraweeView target, String url) {
        // With no layout params, 0 x 0 is passed, which skips the size hint.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp != null) {
            setFrescoImageFromUrl(target, url, lp.width, lp.height, null);
        } else {
            setFrescoImageFromUrl(target, url, 0, 0, null);
        }
    }

    public static void setFrescoImage(SimpleDraweeView target, Uri source,
            int width, int height, boolean resize, Pair<Boolean, String> fallback) {
        // Runs before every request so the Fresco pipeline exists even if no earlier setup
        // happened. Later calls return early inside initFresco.
        initFrescoDefault(AppContext.get());
        if (source == null) {
            // The avatar uses only the first character of the name, sized at half the width: width
            // 96 gives a 48 px avatar. The emptiness check above keeps substring(0, 1) from
            // throwing.
            if (fallback != null && fallback.first && !StringUtils.isEmpty(fallback.second)) {
                target.setImageDrawable(getAvatarFromText(fallback.second.substring(0, 1), width / 2));
            } else {
                // Without a usable fallback name, a null source shows the plain color resource and
                // no request is made.
                target.setImageResource(R.color.d);
            }
            return;
        }

        v3.c_2 reqBuilder = v3.c_2.u(transformImageUri(source));
        reqBuilder.D(new t3.a_2() {
            @Override
            public void e(v3.b request, String id, Throwable throwable,
                    boolean cached) {
                // Uses the same rule as the null-source branch, applied from the request callback
                // that receives a Throwable. With no fallback name, nothing is changed here.
                if (fallback != null && fallback.first && !StringUtils.isEmpty(fallback.second)) {
                    target.setImageDrawable(getAvatarFromText(fallback.second.substring(0, 1), width / 2));
                }
            }
        });

        // Layout params may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2), and callers pass 0 when
        // there are none. Any side of 10 or less skips the size hint.
        if (width > 10 && height > 10) {
            reqBuilder.F(new l3.e_2(width, height));
        }
        v3.b imageRequest = reqBuilder.a();
        // The resize flag only takes effect once DeepLinkHandler reports ready. Before that, false
        // is passed whatever the caller asked for.
        target.setController(j2.c_2.h()
                .B(imageRequest)
                .y(resize && ServiceLocator.getService(DeepLinkHandler.class).isReady())
                .b(target.getController())
                .build());
    }

    public static void setFrescoImageWithFallback(SimpleDraweeView target, Uri source,
            int width, int height, Pair<Boolean, String> fallback) {
        setFrescoImage(target, source, width, height, true, fallback);
    }

    public static void setFrescoImageSized(SimpleDraweeView target, Uri source,
            int width, int height) {
        setFrescoImageWithFallback(target, source, width, height, null);
    }

    public static void setFrescoUri(SimpleDraweeView target, Uri source) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp != null) {
            setFrescoImageWithFallback(target, source, lp.width, lp.height, null);
        } else {
            setFrescoImageWithFallback(target, source, 0, 0, null);
        }
    }

    public static void initFrescoDefault(Context context) {
        initFresco(context, FrescoInitializer.getRequestListener());
    }

    /**
     * The display name is the fallback: it is drawn as a one-letter avatar when url is empty, and
     * from the request callback.
     */
    public static void loadAvatarWithFallback(SimpleDraweeView target, String url,
            String displayName) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp != null) {
            setFrescoImageFromUrl(target, url, lp.width, lp.height, new Pair<>(true, displayName));
        } else {
            setFrescoImageFromUrl(target, url, 0, 0, new Pair<>(true, displayName));
        }
    }

    public static void setFrescoImageFromUrl(SimpleDraweeView target, String url,
            int width, int height, Pair<Boolean, String> fallback) {
        if (StringUtils.isEmpty(url)) {
            setFrescoImageWithFallback(target, null, width, height, fallback);
        } else {
            setFrescoImageWithFallback(target, UriUtils.parseUri(url), width, height, fallback);
        }
    }

    @Nullable
    public static File getCachedFileFromUrl(@Nullable String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        try {
            v3.b imageRequest = v3.b.b(url);
            return findCachedFile(imageRequest);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Nullable
    public static File findCachedFile(v3.b req) {
        try {
            s1.d_2 cacheKey = k3.k_2.f().c(req, AppContext.get());
            // n() is checked first. If it reports the key but yields no resource, t() is not tried
            // and null is returned.
            if (m3.l_2.l().n().f(cacheKey)) {
                com.facebook.binaryresource.a_2 resource = m3.l_2.l().n().a(cacheKey);
                if (resource != null) {
                    return ((com.facebook.binaryresource.b) resource).d();
                }
            } else if (m3.l_2.l().t().f(cacheKey)) {
                com.facebook.binaryresource.a_2 resource = m3.l_2.l().t().a(cacheKey);
                if (resource != null) {
                    return ((com.facebook.binaryresource.b) resource).d();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static void clearCaches() {
        ThreadUtils.postDelayed(new BackgroundTask() {
            @Override
            public void run() {
                j2.c_2.a().b();
            }
        }, 0L);
    }

    public static void initFresco(Context context, a2.d_2 requestListener) {
        // Returns without changes when j2.c_2.c() is true, so repeated calls do no further work.
        if (j2.c_2.c()) {
            return;
        }
        try {
            t1.c_2 config = t1.c_2.m(context)
                    .p(context.getCacheDir())
                    .o("freso")
                    .n();
            m3.i_2.b builder = m3.i_2.J(context)
                    .M(config)
                    .L(true)
                    .O(true);
            // A null listener is allowed and simply not registered.
            if (requestListener != null) {
                builder.N(requestListener);
            }
            j2.c_2.d(context, builder.K());
        } catch (Exception e) {
            Logger.e("ImageLoader", "initFresco: ", e);
            CrashReporter.recordException2(e);
        }
    }

    @Nullable
    public static File getCachedFileForContext(Context context, @Nullable String url) {
        // context is not used; the result is the same as getCachedFileFromUrl(url).
        return getCachedFileFromUrl(url);
    }

    /**
     * Unlike findCachedFile, this looks only in n(), builds the key with a null context and
     * catches nothing, so a bad or empty url throws to the caller.
     */
    public static File getDiskCacheFile(Context context, String url) {
        v3.b imageRequest = v3.b.b(url);
        s1.d_2 cacheKey = k3.k_2.f().c(imageRequest, null);
        com.facebook.binaryresource.a_2 resource = m3.l_2.l().n().a(cacheKey);
        if (resource instanceof com.facebook.binaryresource.b) {
            return ((com.facebook.binaryresource.b) resource).d();
        }
        return null;
    }

    public static Uri transformImageUri(Uri original) {
        try {
            // Non-network URIs such as file or content are returned untouched.
            if (!URLUtil.isNetworkUrl(original.toString())) {
                return original;
            }
            // getLastPathSegment is decoded, so an encoded "%2F" can leave slashes in it.
            // "a%2Fb.png" becomes "a/b.png" and is cut to "b.png".
            String lastSegment = original.getLastPathSegment();
            if (StringUtils.containsAny(lastSegment, "/")) {
                lastSegment = lastSegment.substring(lastSegment.lastIndexOf("/")).replace("/", "");
            }
            DeepLinkHandler deepLinkHandler = ServiceLocator.getService(DeepLinkHandler.class);
            String localPath = deepLinkHandler.toAppUrl(lastSegment);
            if (StringUtils.isEmpty(localPath)) {
                return original;
            }
            Logger.i("ImageLoader", "transformImageUri: hit local success");
            return Uri.parse("file://" + localPath);
        } catch (Throwable e) {
            Logger.e("ImageLoader", "transformImageUri: ", e);
            return original;
        }
    }

    /**
     * text is cut to one character again, so callers may pass a longer string. The color is picked
     * from the whole text.
     */
    private static Drawable getAvatarFromText(String text, int sizePx) {
        try {
            return AvatarDrawableProvider.get().e().b().g()
                    .a().d(text.substring(0, 1), ViewUtils.pickColorFor(text), sizePx);
        } catch (Exception e) {
            Logger.e("ImageLoader", "getAvatarFromText", e);
            return ContextCompat.getDrawable(AppContext.get(), R.drawable.a);
        }
    }

    /**
     * 异步加载 URL 或 URI 图片到 Bitmap，使用 Fresco 作为唯一路径。
     * 自动处理动图，取首帧返回 Bitmap；非动图直接返回 Bitmap。
     */
    public static void fetchBitmap(String urlOrUri, ImageLoadCallback callback) {
        // Uses the same check that makes initFresco return early. When it is false, the callback
        // fails at once and no request is made.
        if (!j2.c_2.c()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        v3.b imageRequest = v3.c_2
                .u(Uri.parse(urlOrUri))
                .C(true)
                .a();
        j2.c_2.a().c(imageRequest, null)
                .d(new com.facebook.datasource.b<b2.a_2<r3.c_2>>() {
                    @Override
                    protected void e(com.facebook.datasource.c_2<b2.a_2<r3.c_2>> dataSource) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    protected void f(@NonNull com.facebook.datasource.c_2<b2.a_2<r3.c_2>> dataSource) {
                        // When b() is false the result is skipped and no callback fires for it.
                        if (!dataSource.b()) {
                            return;
                        }
                        // The reference is closed when this block exits, on both success and
                        // error.
                        try (b2.a_2<r3.c_2> closeableRef = dataSource.getResult()) {
                            r3.c_2 result = closeableRef.m();
                            // Animated results return their first frame, drawn in the background.
                            // The callback is then posted to the UI thread.
                            if (result instanceof r3.a_2) {
                                f3.c_2 animatedImage = ((r3.a_2) result).g();
                                ThreadUtils.runInBackground(() -> loadFrame(animatedImage, callback));
                            } else if (result instanceof r3.b) {
                                Bitmap image = ((r3.b) result).g();
                                Objects.requireNonNull(image);
                                Bitmap bitmap = (Bitmap) image;
                                if (callback != null) {
                                    callback.onSuccess(bitmap);
                                }
                            }
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    private static void loadFrame(f3.c_2 animatedImage, ImageLoadCallback callbackParam) {
                        try {
                            // The frame is drawn at the animation's full size in ARGB_8888, 4
                            // bytes per pixel: 512x512 takes 1 MiB.
                            Bitmap bitmap = Bitmap.createBitmap(
                                    animatedImage.getWidth(), animatedImage.getHeight(), Bitmap.Config.ARGB_8888);
                            // Only frame 0 is drawn.
                            animatedImage.i(0).b(animatedImage.getWidth(), animatedImage.getHeight(), bitmap);
                            ThreadUtils.runOnUiThread(() -> notifySuccess(callbackParam, bitmap));
                        } catch (Throwable e) {
                            ThreadUtils.runOnUiThread(() -> notifyFailure(callbackParam));
                        }
                    }

                    private static void notifySuccess(ImageLoadCallback callbackParam, Bitmap bitmap) {
                        if (callbackParam != null) {
                            callbackParam.onSuccess(bitmap);
                        }
                    }

                    private static void notifyFailure(ImageLoadCallback callbackParam) {
                        if (callbackParam != null) {
                            callbackParam.onFailure();
                        }
                    }
                }, v1.a_2.a());
    }
}
