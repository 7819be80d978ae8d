/*
 * Renders images in Compose by driving a Fresco DraweeHolder, and falls back to a generated letter
 * avatar or a plain background when there is no URL. AvatarImage chooses one of three paths: an
 * empty circle, a letter avatar from avatarDrawable, or StickerImage. StickerImage turns its
 * strings into Uris and passes them to StickerImageFromUri, and StickerImagePack repeats that same
 * body. Each call builds a request, a hierarchy with placeholder and failure images, and a
 * controller. It keeps the holder across recompositions with remember, ties attach and detach to
 * the composition, and paints the holder's top-level drawable. avatarDrawable caches the color
 * picked for each name in a 50-entry LRU.
 */
package app.compose.scroll

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.collection.LruCache
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.drawable.AvatarDrawableProvider
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.style.sticker.R

@Composable
fun AvatarImage(
    modifier: Modifier = Modifier,
    url: String?,
    name: String? = null,
    shape: Shape? = null
) {
    // Blank counts as missing. When both url and name are missing, only a background box is drawn,
    // and it is always a circle whatever shape is passed.
    if ((url == null || url.isBlank()) && (name == null || name.isBlank())) { // 空数据
        Box(
            modifier = modifier.background(colorResource(R.color.sticker_bg), CircleShape)
        )
    } else if (url == null || url.isBlank()) { // 无 url 使用头像
        // A null or blank url with a non-blank name lands here; for example, url "" with name
        // "ann" draws a letter avatar clipped to shape, or to a circle by default.
        Image(
            painter = rememberDrawablePainter(avatarDrawable(name)),
            contentDescription = null,
            modifier = modifier.aspectRatio(1f)
                .clip(shape ?: CircleShape)
        )
    } else { // 绘 url 网络头像
        // FillBounds together with aspectRatio(1f) stretches the network image to fill the square
        // before it is clipped.
        StickerImage(
            url,
            modifier = modifier.aspectRatio(1f).clip(shape ?: CircleShape),
            scale = ContentScale.FillBounds
        )
    }
}

@Composable
fun StickerImageFromUri(
    uri: Uri?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    enableC: Boolean = false,
    enableB: Boolean = false,
    borderWidth: Dp? = null,
    retainFlag: Boolean? = false,
    lowResUrl: Uri? = null,
    placeholder: Drawable? = null,
    autoPlay: Boolean = true,
    onFinished: (() -> Unit)? = null
) {
    // A null uri draws an empty box sized by the modifier, and no holder or request is ever
    // created.
    if (uri == null) {
        return Box(modifier = modifier)
    }
    // enableB turns off the disk cache and enableC turns off the memory cache, for this request
    // only.
    val request = ImageRequestBuilder.newBuilderWithSource(uri).apply {
        if (enableB) disableDiskCache()
        if (enableC) disableMemoryCache()
    }.build()

    val context = LocalContext.current
    // 创建 Hierarchy
    val hierarchy = GenericDraweeHierarchyBuilder(context.resources).build()
    // retainFlag defaults to false rather than null, so rounding params are applied unless both
    // arguments are passed as null.
    if (retainFlag != null || borderWidth != null) {
        hierarchy.setRoundingParams(
            RoundingParams().apply {
                if (borderWidth != null) {
                    // The Dp is converted with the current density; for example, 2.dp at density 3
                    // gives a 6 px border.
                    setBorderWidth(with(LocalDensity.current) { borderWidth.toPx() })
                }
                if (retainFlag != null) {
                    setScaleDownInsideBorders(retainFlag)
                }
            }
        )
    }
    // The given placeholder is used; only without one does the sticker_bg color resource become the
    // placeholder.
    if(placeholder != null) {
        hierarchy.setPlaceholderImage(placeholder)
    }else
    {
        hierarchy.setPlaceholderImage(R.color.sticker_bg)
    }
    // Whatever placeholder is used, a failed load always shows the sticker_bg color.
    hierarchy.setFailureImage(R.color.sticker_bg)
    // 创建控制器
    val controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setAutoPlayAnimations(autoPlay)
        .apply {
            if (onFinished != null) {
                // Only onFinalImageSet is overridden, so onFinished runs once the final image is
                // set and not when the load fails.
                setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        onFinished()
                    }
                })
            }
        }.apply {
        // The low-res request is shown until the full image from uri arrives.
        if (lowResUrl != null) {
            setLowResImageRequest(ImageRequest.fromUri(lowResUrl))
        }
    }
    // The hierarchy and controller built above are used only when one of these keys changes.
    // modifier, scale and onFinished are not keys, so changing only onFinished keeps the listener
    // from the earlier build.
    val dv = remember(uri, enableC, enableB, borderWidth, retainFlag, lowResUrl, placeholder, autoPlay, context) {
        DraweeHolder.create(hierarchy, context).also { holder ->
            controller.setOldController(holder.controller)
            holder.controller = controller.build()
        }
    }
    // The holder is attached when dv enters the composition and detached when it leaves or is
    // replaced; a DraweeHolder does not start loading until it is attached.
    DisposableEffect(dv) {
        dv.onAttach()
        onDispose { dv.onDetach() }
    }
    // The top-level drawable shows the placeholder, the low-res image and then the final image,
    // and rememberDrawablePainter redraws it as it changes.
    val it = dv.topLevelDrawable
    if (it != null) {
        return Image(
            painter = rememberDrawablePainter(it),
            null,
            modifier = modifier,
            contentScale = scale
        )
    } else {
        return Box(modifier = modifier)
    }
}


@Composable
fun StickerImage(
    url: String?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    enableC: Boolean = false,
    enableB: Boolean = false,
    borderWidth: Dp = 0.dp,
    retainFlag: Boolean = false,
    fallbackUrl: String? = null,
    placeholder: Drawable? = null,
    autoPlay: Boolean = true,
    onFinished: (() -> Unit)? = null
) {
    // A null url gives a null Uri and so an empty box. A blank fallbackUrl gives no low-res
    // request. borderWidth and retainFlag are never null here, so rounding params are always set,
    // with the default 0.dp giving a 0 px border.
    StickerImageFromUri(if (url == null) null else Uri.parse(url), modifier, scale, enableC, enableB, borderWidth, retainFlag, if (fallbackUrl == null || fallbackUrl.isBlank()) {
        null
    } else {
        Uri.parse(fallbackUrl)
    },
        placeholder,
        autoPlay,
        onFinished)
}

/**
 * Takes the same parameters as StickerImageFromUri and runs the same steps in the same order, so
 * changes made to one need to be copied to the other.
 */
@Composable
fun StickerImagePack(
    uri: Uri?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    enableC: Boolean = false,
    enableB: Boolean = false,
    borderWidth: Dp? = null,
    retainFlag: Boolean? = false,
    lowResUrl: Uri? = null,
    placeholder: Drawable? = null,
    autoPlay: Boolean = true,
    onFinished: (() -> Unit)? = null
) {
    if (uri == null) {
        return Box(modifier = modifier)
    }
    val request = ImageRequestBuilder.newBuilderWithSource(uri).apply {
        if (enableB) disableDiskCache()
        if (enableC) disableMemoryCache()
    }.build()

    val context = LocalContext.current
    // 创建 Hierarchy
    val hierarchy = GenericDraweeHierarchyBuilder(context.resources).build()
    if (retainFlag != null || borderWidth != null) {
        hierarchy.setRoundingParams(
            RoundingParams().apply {
                if (borderWidth != null) {
                    setBorderWidth(with(LocalDensity.current) { borderWidth.toPx() })
                }
                if (retainFlag != null) {
                    setScaleDownInsideBorders(retainFlag)
                }
            }
        )
    }
    if(placeholder != null) {
        hierarchy.setPlaceholderImage(placeholder)
    }else
    {
        hierarchy.setPlaceholderImage(R.color.sticker_bg)
    }
    hierarchy.setFailureImage(R.color.sticker_bg)
    // 创建控制器
    val controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setAutoPlayAnimations(autoPlay)
        .apply {
            if (onFinished != null) {
                setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        onFinished()
                    }
                })
            }
        }.apply {
            if (lowResUrl != null) {
                setLowResImageRequest(ImageRequest.fromUri(lowResUrl))
            }
        }
    val dv = remember(uri, enableC, enableB, borderWidth, retainFlag, lowResUrl, placeholder, autoPlay, context) {
        DraweeHolder.create(hierarchy, context).also { holder ->
            controller.setOldController(holder.controller)
            holder.controller = controller.build()
        }
    }
    DisposableEffect(dv) {
        dv.onAttach()
        onDispose { dv.onDetach() }
    }
    val it = dv.topLevelDrawable
    if (it != null) {
        return Image(
            painter = rememberDrawablePainter(it),
            null,
            modifier = modifier,
            contentScale = scale
        )
    } else {
        return Box(modifier = modifier)
    }
}

// Avatar color picked for each name
private val indexCache: LruCache<String, Int> = LruCache<String, Int>(50)

/**
 * A null or blank name gives the default avatar. Otherwise the first character, for example "b"
 * from "bob", is drawn round, bold and upper-case, in the color cached for the full name.
 */
fun avatarDrawable(name: String?) = try {
    if (name == null || name.isBlank()) {
        ContextCompat.getDrawable(
            app.AppContext.getContext(),
            R.drawable.default_avatar
        )
    } else {
        // The color is computed once for each name string while it stays among the 50 most recent
        // entries; the elvis below recomputes it if the entry has been evicted in the meantime.
        if (indexCache.get(name) == null) {
            indexCache.put(name, app.util.ViewUtils.pickColorFor(name))
        }
        AvatarDrawableProvider.builder()
            .beginConfig()
            .bold()
            .toUpperCase()
            .endConfig()
            .buildRound(name.substring(0, 1), indexCache[name] ?: app.util.ViewUtils.pickColorFor(name))
    }
} catch (e: Exception) {
    // Any exception thrown while building the letter avatar falls back to the default avatar
    // drawable.
    ContextCompat.getDrawable(
        app.AppContext.getContext(),
        R.drawable.default_avatar
    )
}
