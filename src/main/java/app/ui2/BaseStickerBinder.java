/*
 * Base for binders that show a sticker or an ad from an AdWrapper. Subclasses decide what is shown
 * and fill the views, while this class supplies helpers that load images into SimpleDraweeView
 * through Fresco and show or hide text views. Every image path ends in loadImageInternal, which
 * checks the context and view, then builds a request and a controller.
 */
package app.ui2;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ads2.AdWrapper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.config.ConfigLoader;
import app.AppContext;
import app.effects.BlurFilter;
import app.util.UriUtils;
import app.util.ViewUtils;

public abstract class BaseStickerBinder {

    public abstract boolean isStickerShown(AdWrapper wrapper);

    public abstract void bindSticker(AdWrapper wrapper);

    public abstract void bindAd(Context context, ViewGroup dialogView, View adView, AdWrapper wrapper,
                                String portal);

    protected void loadImage(Context context, String url,
                             SimpleDraweeView imageView) {
        loadImageInternal(context, url, imageView, false, null);
    }

    /**
     * The visibility argument becomes the flag that adds BlurFilter in loadImageInternal, so true
     * loads the image blurred.
     */
    protected void loadImageAnimated(Context context, String url,
                                     SimpleDraweeView imageView, boolean visibility) {
        loadImageInternal(context, url, imageView, visibility, null);
    }

    public interface BindOptions {
    }

    /**
     * Returns without doing anything when ViewUtils reports the context invalid or the view is
     * null. Autoplay of animated images follows ConfigLoader.isAlwaysEnabled, and passing the
     * view's current controller lets Fresco reuse it rather than build a new one.
     */
    private void loadImageInternal(Context context, String url,
                                   SimpleDraweeView imageView, boolean isGif, BindOptions options) {
        if (ViewUtils.isContextInvalid(context) || imageView == null) {
            return;
        }

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(UriUtils.toUri(url));
        if (isGif) {
            BlurFilter blurFilter = new BlurFilter();
            imageRequestBuilder.setPostprocessor(blurFilter);
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled());
        DraweeController controller = controllerBuilder
                .setImageRequest(imageRequestBuilder.build())
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
    }

    protected void bindText(String text, TextView textView) {
        if (textView == null) {
            return;
        }
        // Null or empty text hides the view with GONE, so it takes no space.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Text with a raw '<' or an escaped one ("&lt;" or "&#60;") goes through
            // Html.fromHtml, so "a &lt;b&gt;" shows as "a <b>" and tags render as markup. Any
            // other text is set verbatim.
            if (text.contains("<") || text.contains("&lt;") || text.contains("&#60;")) {
                textView.setText(Html.fromHtml(text));
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * imageView must not be null, since both branches change its visibility. Images load with the
     * AppContext context, and neither branch blurs: the gif branch reaches loadImageInternal
     * through loadImageDirect and loadImage with the flag false.
     */
    protected void bindImage(String url, SimpleDraweeView imageView, View loadingView, boolean isGif) {
        if (TextUtils.isEmpty(url)) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            imageView.setVisibility(View.GONE);
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            imageView.setVisibility(View.VISIBLE);

            if (isGif) {
                loadImageDirect(AppContext.getContext(), url, imageView);
            } else {
                loadImageInternal(AppContext.getContext(), url, imageView, false, null);
            }
        }
    }

    private void loadImageDirect(Context context, String url, SimpleDraweeView imageView) {
        loadImage(context, url, imageView);
    }

}
