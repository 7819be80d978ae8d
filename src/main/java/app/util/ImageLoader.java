/*
 * Loads images into Android views through two libraries: Glide for plain ImageViews and Fresco for
 * SimpleDraweeViews, plus helpers that decode a bitmap and look up Fresco's disk caches. Each
 * Glide method builds one request and applies a bitmap transformation, usually also wrapped in
 * WebpDrawableTransformation so animated WebP frames get the same treatment. The Fresco view
 * methods all funnel into setFrescoImage, which first initializes Fresco lazily through
 * initFrescoDefault, may swap a network URI for a local file via transformImageUri, and shows a
 * letter avatar or a placeholder color when there is no source. fetchBitmap requires Fresco to be
 * initialized already, and reports failure otherwise.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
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


import java.io.File;
import java.util.Collections;
import java.util.Objects;



/**
 * Image loading utilities with support for Glide and Fresco.
 */
public class ImageLoader {

    // ==================== Glide - Basic ====================

    public static void loadUrlWithPlaceholder(ImageView imageView, String url) {
        // The CircleCrop is registered only for WebpDrawable results, so it affects animated WebP
        // frames and not ordinary static bitmaps.
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.color.d)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(new CircleCrop()))
                .into(imageView);
    }

    public static void loadUriWithPlaceholder(ImageView imageView, Uri uri) {
        // One CenterCrop instance serves both static bitmaps and, wrapped, animated WebP frames,
        // so both kinds are cropped the same way.
        CenterCrop transformation = new CenterCrop();
        Glide.with(imageView.getContext())
                .load(uri)
                .placeholder(R.color.c)
                .transform(transformation)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(imageView);
    }

    /**
     * fallbackDrawable is shown while the load runs and stays as the error image if the load
     * fails.
     */
    public static void loadUrlWithFallback(ImageView target, String url, int fallbackDrawable) {
        CenterCrop transformation = new CenterCrop();
        Glide.with(target.getContext())
                .load(url)
                .placeholder(fallbackDrawable)
                .error(fallbackDrawable)
                .transform(transformation)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(target);
    }

    public static void loadUriWithCache(ImageView target, Uri source) {
        CenterInside transformation = new CenterInside();
        Glide.with(target.getContext())
                .load(source)
                .transform(transformation)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(target);
    }

    /**
     * A null or empty url becomes a null Uri, and with no fallback pair setFrescoImage then shows
     * the placeholder color.
     */
    public static void loadUrlIntoFrescoSized(SimpleDraweeView target, String url, int width, int height) {
        if (StringUtils.isEmpty(url)) {
            setFrescoImageWithFallback(target, null, width, height, null);
        } else {
            setFrescoImageWithFallback(target, UriUtils.parseUri(url), width, height, null);
        }
    }

    public static void loadUrlWithTransform(ImageView target, String source) {
        CenterInside transformation = new CenterInside();
        Glide.with(target.getContext())
                .load(source)
                .transform(transformation)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(target);
    }

    /**
     * CenterCrop is the default when the caller gives no transformation.
     */
    public static void loadResource(ImageView target, int resourceId) {
        loadResourceWithTransform(target, resourceId, new CenterCrop());
    }

    /**
     * The caller's transformation is applied to static bitmaps and, wrapped, to animated WebP
     * frames, so the same instance must work for both uses.
     */
    public static void loadResourceWithTransform(ImageView target, int resourceId, Transformation<Bitmap> transformation) {
        Glide.with(target.getContext())
                .load(resourceId)
                .transform(transformation)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(target);
    }

    /** Loads url into target at the view's own size. */
    public static void load(ImageView target, String url) {
        // Sizes of 0 fail the positive check in the overload, so no override is set and Glide
        // sizes to the view.
        load(target, url, 0, 0);
    }

    /**
     * Loads url into target at width x height pixels; a size that is not positive keeps the
     * view's own size.
     */
    public static void load(ImageView target, String url, int width, int height) {
        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(target.getContext()).load(url);
        // Both dimensions must be positive; for example width 200 with height 0 skips the override
        // entirely rather than fixing only the width.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(target);
    }

    public static void loadUrlWithPlaceholderAndRadius(ImageView target, String source, int placeholder, int radius) {
        CenterCrop transformation = new CenterCrop();
        // radius is in dp and is converted with IoUtils.dp; CenterCrop runs before RoundedCorners,
        // so the corners are cut from the already cropped image.
        MultiTransformation<Bitmap> rounded = new MultiTransformation<>(transformation, new RoundedCorners(IoUtils.dp(radius)));
        Glide.with(target.getContext())
                .load(source)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(rounded)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(rounded))
                .into(target);
    }

    // ==================== Glide - with Listener ====================

    public static void loadUrlWithListener(ImageView target, String source,
                                            RequestListener<Drawable> listener) {
        // FitCenter keeps the whole image inside the view; the listener receives Glide's success
        // or failure events for this request.
        FitCenter transformation = new FitCenter();
        Glide.with(target.getContext())
                .load(source)
                .transform(transformation)
                .placeholder(R.color.d)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .listener(listener)
                .into(target);
    }

    public static void loadUrlCircle(ImageView target, String url) {
        CenterCrop transformation = new CenterCrop();
        Glide.with(target.getContext())
                .load(url)
                .transform(transformation)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(target);
    }

    /**
     * cornerRadius goes to RoundedCorners as given, with no dp conversion.
     */
    public static void loadRoundedWithListener(ImageView target, String url,
                                                RequestListener<Drawable> listener, int cornerRadius) {
        // The placeholder color shows until the load finishes, and the listener is told the
        // outcome.
        FitCenter transformation = new FitCenter();
        Glide.with(target.getContext())
                .load(url)
                .transform(transformation)
                .placeholder(R.color.d)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .transform(new RoundedCorners(cornerRadius))
                .listener(listener)
                .into(target);
    }

    /**
     * FitCenter scales the image to fit inside the view without cropping.
     */
    public static void loadUrlWithCache(ImageView imageView, String url) {
        FitCenter transformation = new FitCenter();
        Glide.with(imageView.getContext())
                .load(url)
                .transform(transformation)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(imageView);
    }

    // ==================== Fresco ====================

    public static void loadUrlIntoFresco(SimpleDraweeView target, String url) {
        // Layout params may hold MATCH_PARENT or WRAP_CONTENT, which are negative; such values
        // fail the greater-than-10 check in setFrescoImage, so no resize is applied.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp != null) {
            setFrescoImageFromUrl(target, url, lp.width, lp.height, null);
        } else {
            setFrescoImageFromUrl(target, url, 0, 0, null);
        }
    }

    /**
     * fallback.first enables the letter avatar and fallback.second supplies the text; resize
     * controls animation auto-play, not resizing.
     */
    public static void setFrescoImage(SimpleDraweeView target, Uri source,
            int width, int height, boolean resize, Pair<Boolean, String> fallback) {
        // Fresco must be initialized before newDraweeControllerBuilder is used; initFresco returns
        // early once that is done, so calling it on every load is cheap.
        initFrescoDefault(AppContext.get());
        if (source == null) {
            // The avatar uses the first character of the text at half the requested width; for
            // example width 96 and name "Sam" give an "S" avatar 48 pixels wide.
            if (fallback != null && fallback.first && !StringUtils.isEmpty(fallback.second)) {
                target.setImageDrawable(getAvatarFromText(fallback.second.substring(0, 1), width / 2));
            } else {
                target.setImageResource(R.color.d);
            }
            return;
        }

        // transformImageUri may replace a network URI with a local file URI, so the request can
        // load from disk instead.
        ImageRequestBuilder reqBuilder = ImageRequestBuilder.newBuilderWithSource(transformImageUri(source));
        reqBuilder.setRequestListener(new BaseRequestListener() {
            @Override
            public void onRequestFailure(ImageRequest request, String id, Throwable throwable,
                    boolean cached) {
                // On failure the avatar replaces the image only when the fallback is enabled;
                // without it the view keeps whatever Fresco shows for a failure.
                if (fallback != null && fallback.first && !StringUtils.isEmpty(fallback.second)) {
                    target.setImageDrawable(getAvatarFromText(fallback.second.substring(0, 1), width / 2));
                }
            }
        });

        // Resizing needs both sides above 10 pixels; for example 8x8, or -1 from MATCH_PARENT,
        // decodes at the full size.
        if (width > 10 && height > 10) {
            reqBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest imageRequest = reqBuilder.build();
        // Animations auto-play only when resize is true and the DeepLinkHandler service reports
        // ready; passing the old controller lets Fresco reuse it for the new request.
        target.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(resize && ServiceLocator.getService(DeepLinkHandler.class).isReady())
                .setOldController(target.getController())
                .build());
    }

    /**
     * Always passes resize as true, so animations here can auto-play.
     */
    public static void setFrescoImageWithFallback(SimpleDraweeView target, Uri source,
            int width, int height, Pair<Boolean, String> fallback) {
        setFrescoImage(target, source, width, height, true, fallback);
    }

    public static void setFrescoImageSized(SimpleDraweeView target, Uri source,
            int width, int height) {
        setFrescoImageWithFallback(target, source, width, height, null);
    }

    /**
     * Uses the view's layout size like loadUrlIntoFresco, but takes an already parsed Uri.
     */
    public static void setFrescoUri(SimpleDraweeView target, Uri source) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp != null) {
            setFrescoImageWithFallback(target, source, lp.width, lp.height, null);
        } else {
            setFrescoImageWithFallback(target, source, 0, 0, null);
        }
    }

    /**
     * Registers the request listener supplied by FrescoInitializer, which only takes effect on the
     * call that actually initializes Fresco.
     */
    public static void initFrescoDefault(Context context) {
        initFresco(context, FrescoInitializer.getRequestListener());
    }

    /**
     * The fallback is always enabled with displayName, so an empty displayName leaves only the
     * placeholder color.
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

    /**
     * An empty url is passed on as a null source, which triggers the fallback path in
     * setFrescoImage.
     */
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
        // Returns null for a null or empty url without touching Fresco at all.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Any exception from building the request or reading the caches ends as a null result.
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            return findCachedFile(imageRequest);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Nullable
    public static File findCachedFile(ImageRequest req) {
        try {
            // The main file cache is checked before the small-image cache, and hasKey is tested
            // before getResource; a failed FileBinaryResource cast is caught and yields null.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(req, AppContext.get());
            if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    return ((FileBinaryResource) resource).getFile();
                }
            } else if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().getResource(cacheKey);
                if (resource != null) {
                    return ((FileBinaryResource) resource).getFile();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static void clearCaches() {
        // Clearing runs as a background task posted with zero delay, so the caller's thread does
        // not wait for it; Fresco clears its memory and disk caches.
        ThreadUtils.postDelayed(new BackgroundTask() {
            @Override
            public void run() {
                Fresco.getImagePipeline().clearCaches();
            }
        }, 0L);
    }

    public static void initFresco(Context context, com.facebook.imagepipeline.listener.RequestListener requestListener) {
        // Returns without changes when Fresco.hasBeenInitialized() is true, so repeated calls do no further work.
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        try {
            // The disk cache lives under the app's cache directory; downsampling and network
            // resize let the ResizeOptions set in setFrescoImage shrink network images while
            // decoding.
            DiskCacheConfig config = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(context.getCacheDir())
                    .setBaseDirectoryName("freso")
                    .build();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setMainDiskCacheConfig(config)
                    .setDownsampleEnabled(true)
                    .setResizeAndRotateEnabledForNetwork(true);
            // A null listener means no request listener is registered.
            if (requestListener != null) {
                builder.setRequestListeners(Collections.singleton(requestListener));
            }
            Fresco.initialize(context, builder.build());
        } catch (Exception e) {
            Logger.e("ImageLoader", "initFresco: ", e);
            CrashReporter.recordException2(e);
        }
    }

    @Nullable
    public static File getCachedFileForContext(Context context, @Nullable String url) {
        return getCachedFileFromUrl(url);
    }

    /**
     * Unlike findCachedFile, this checks only the main cache, passes a null caller context, and
     * lets exceptions reach the caller; the instanceof check returns null for a missing or
     * non-file resource.
     */
    public static File getDiskCacheFile(Context context, String url) {
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }

    /**
     * Non-network URIs come back unchanged; a network URI becomes a file URI only when
     * DeepLinkHandler maps its file name to a non-empty local path.
     */
    public static Uri transformImageUri(Uri original) {
        try {
            if (!URLUtil.isNetworkUrl(original.toString())) {
                return original;
            }
            String lastSegment = original.getLastPathSegment();
            // Keeps only the text after the last slash; for example "img/a.png" becomes "a.png".
            if (StringUtils.containsAny(lastSegment, "/")) {
                lastSegment = lastSegment.substring(lastSegment.lastIndexOf("/")).replace("/", "");
            }
            DeepLinkHandler deepLinkHandler = ServiceLocator.getService(DeepLinkHandler.class);
            String localPath = deepLinkHandler.toAppUrl(lastSegment);
            if (StringUtils.isEmpty(localPath)) {
                return original;
            }
            Logger.i("ImageLoader", "transformImageUri: hit local success");
            // The local path is turned into a file URI so Fresco reads it from disk.
            return Uri.parse("file://" + localPath);
        } catch (Throwable e) {
            Logger.e("ImageLoader", "transformImageUri: ", e);
            return original;
        }
    }

    /**
     * Builds a round, uppercase, square avatar of sizePx from the first character, with its color
     * chosen by ViewUtils.pickColorFor; if building fails, a default drawable resource is
     * returned.
     */
    private static Drawable getAvatarFromText(String text, int sizePx) {
        try {
            return AvatarDrawableProvider.builder().beginConfig().width(sizePx).height(sizePx).toUpperCase().endConfig()
                    .buildRound(text.substring(0, 1), ViewUtils.pickColorFor(text));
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
        // Without an initialized Fresco the callback fails at once, so callers must initialize
        // Fresco beforehand.
        if (!Fresco.hasBeenInitialized()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // Uri.parse accepts both web URLs and local URI strings, so one path handles both.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(urlOrUri))
                .setProgressiveRenderingEnabled(true)
                .build();
        // CallerThreadExecutor runs the subscriber on whatever thread delivers the result, so a
        // static bitmap's onSuccess can run off the UI thread, while the animated path posts to
        // the UI thread.
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
                .subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    protected void onNewResultImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Progressive rendering can deliver intermediate results; only the
                        // finished one is used.
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        // try-with-resources closes the reference when the block ends, so anything
                        // the callback keeps must not depend on Fresco's pooled bitmap.
                        try (CloseableReference<CloseableImage> closeableRef = dataSource.getResult()) {
                            CloseableImage result = closeableRef.get();
                            // For animated images only the first frame is rendered, and that work
                            // is done on a background thread.
                            if (result instanceof CloseableAnimatedImage) {
                                AnimatedImage animatedImage = ((CloseableAnimatedImage) result).getImage();
                                ThreadUtils.runInBackground(() -> loadFrame(animatedImage, callback));
                            } else if (result instanceof CloseableStaticBitmap) {
                                Bitmap image = ((CloseableStaticBitmap) result).getUnderlyingBitmap();
                                Objects.requireNonNull(image);
                                // The copy is immutable with the same config and stays valid after
                                // the cached bitmap is released.
                                Bitmap bitmap = image.copy(image.getConfig(), false);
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

                    // Renders frame 0 at the image's full width and height into a new ARGB_8888
                    // bitmap, then posts either the result or a failure to the UI thread.
                    private static void loadFrame(AnimatedImage animatedImage, ImageLoadCallback callbackParam) {
                        try {
                            Bitmap bitmap = Bitmap.createBitmap(
                                    animatedImage.getWidth(), animatedImage.getHeight(), Bitmap.Config.ARGB_8888);
                            animatedImage.getFrame(0).renderFrame(animatedImage.getWidth(), animatedImage.getHeight(), bitmap);
                            ThreadUtils.runOnUiThread(() -> notifySuccess(callbackParam, bitmap));
                        } catch (Throwable e) {
                            ThreadUtils.runOnUiThread(() -> notifyFailure(callbackParam));
                        }
                    }

                    // A null callback ignores the result.
                    private static void notifySuccess(ImageLoadCallback callbackParam, Bitmap bitmap) {
                        if (callbackParam != null) {
                            callbackParam.onSuccess(bitmap);
                        }
                    }

                    // A null callback ignores the failure.
                    private static void notifyFailure(ImageLoadCallback callbackParam) {
                        if (callbackParam != null) {
                            callbackParam.onFailure();
                        }
                    }
                }, CallerThreadExecutor.getInstance());
    }
}
