/*
 * Shows a source image, static or animated, as a square preview with a DrawView overlay where the
 * user adds text, emoji and meme stickers, and on Done merges the overlay into a WebP sticker
 * file. onViewCreated reads the arguments, builds the views, then loadTemplateAsync resolves the
 * image path on a worker thread; PreviewImageTask and PreviewLoadedTask load the preview, set
 * sourceFile and isAnimated, and enable Done, while TemplateMaterialTask places any template
 * materials. Text stickers are rendered by adding a temporary StyleEditText to editorContainer,
 * waiting 50 ms, capturing it as a bitmap and removing it. Saving runs saveAnimation, then
 * encodeAnimation on an io thread, then finishSave, which registers the sticker and returns it,
 * opens save-to-pack or opens the save editor.
 */
package app.gallery;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import task.BackgroundTask;
import task.UiTask;

import app.base.BaseFragment;
import app.config.ConfigLoader;
import app.AppContext;
import prefs.Preferences;
import app.sticker.StickerOutline;
import app.sticker.api.RandomTextApi;
import app.sticker.api.StickerTemplateApi;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import file.FileUtils;
import app.util.GifUtil;
import app.util.ImageLoader;
import app.util.StatusBarUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.UuidUtils;
import app.util.ViewUtils;
import app.util.WebpUtils;
import app.util2.Logger;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.webp.libwebp;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.ToolDerivativeView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity;
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.moudle.maker.result.save.to.pack.SaveToPackActivity;
import com.bratelio.sticker.pojo.OnlineStickerTemplate;
import com.bratelio.sticker.widgets.photoeditor.DrawView;

import maker.style.MakerStyleViewModel;

import sticker.helper.LocalStickerHelper;
import sticker.helper.RedDotHelper;
import sticker.style.BackgroundColor;
import sticker.style.ColorSpec;
import sticker.style.ShadowStyle;
import sticker.style.StrokeStyle;
import sticker.style.TextColor;
import sticker.style.TextEditFragment;

import analytics2.EventParams;
import analytics2.EventTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.engine.GlideException;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

import kotlin.Unit;

/**
 * DIY路线，可编辑贴纸
 */
public class AnimMakerFragment extends BaseFragment {
    private final String tag = "AnimMakerFragment";
    private final String hasClickedNewKey = "HAS_CLICKED_NEW";
    private CoordinatorLayout bottomSheetContainer;
    File sourceFile;
    private ToolDerivativeView makeChoose;
    /**
     * Resolved in loadTemplateAsync: the fetched template's URL if there is one, else the "path"
     * argument. Its scheme picks how encodeAnimation reads the source bytes, and finishSave falls
     * back to it when the encoder returns no URI.
     */
    @Nullable
    private String imagePath;
    private ToolsMakerProcess makerProcess;
    private final List<String> tags = new ArrayList<>();
    private ViewGroup contentContainer;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private ImageView titleMask;
    private ImageView bottomMask;
    private LinearLayout bottomSheet;
    /**
     * Set by PreviewLoadedTask when Fresco hands back an Animatable; with an http imagePath, a
     * false value sends encodeAnimation down the static path without reading the source bytes.
     */
    boolean isAnimated = false;
    /**
     * Taken from the fetched template in loadTemplateAsync and passed on to the save editor in
     * finishSave.
     */
    private String bgId;

    /**
     * Called on the main thread once encoding finishes, with the URI of the written file and the
     * DrawView's text marks as the stroke list.
     */
    public interface SaveResultListener {
        void onSaved(Uri uri, ArrayList<String> strokes);
    }

    private MakerStyleViewModel viewModel;
    private FrameLayout colorFontContainer;
    private RectFrameLayout editorContainer;
    private FrameLayout editorContainerParent;
    SimpleDraweeView previewImage;
    DrawView drawView;
    AVLoadingIndicatorView previewLoading;
    private TextEditFragment textEditFragment;
    private View bottomContainer;
    private ImageView closeButton;
    private View styleButton;
    private TextView doneButton;
    private String templateId;
    private String editId;
    private String portal;
    private String classification;
    private View titleBar;
    private View tipsNew;
    private LottieAnimationView tipsChange;
    /**
     * Holds the encoding subscription. saveAnimation clears it before each new encode and
     * onDestroy disposes it; encodeAnimation checks isDisposed before it emits an error.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Marks whose text the user changed in the text editor; randomizeStyle keeps the text of these
     * marks when it restyles them and picks new random text for all others.
     */
    private final List<StickerOutline> stickerMarks = new ArrayList<>();
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; the result of the save-to-pack screen arrives in onSaveResult.
     */
    private final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                onSaveResult(result);
            });

    /**
     * Style id of the template fetched by edit id, forwarded to the save editor.
     */
    private String templateStyleId;
    private Material material;

    public AnimMakerFragment() {
    }
    
    /**
     * Empty strings and an empty tag list are left out of the bundle, so readers see null for
     * them; portal and process are always written, and the material is stored as a Serializable
     * under "anim_maker_text".
     */
    public static AnimMakerFragment newInstance(String path, String templateId, List<String> tags, String editId, Material material, String bgId, String classification, String portal, ToolsMakerProcess process) {
        AnimMakerFragment fragment = new AnimMakerFragment();
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(path)) {
            bundle.putString("path", path);
        }
        bundle.putString("portal", portal);
        if (!StringUtils.isEmpty(templateId)) {
            bundle.putString("template_id", templateId);
        }
        if (!StringUtils.isEmpty(editId)) {
            bundle.putString("edit_id", editId);
        }
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            bundle.putStringArrayList("tags", new ArrayList<String>(tags));
        }
        if (!StringUtils.isEmpty(classification)) {
            bundle.putString("classification", classification);
        }
        if (material != null) {
            bundle.putSerializable("anim_maker_text", material);
        }
        if (!StringUtils.isEmpty(bgId)) {
            bundle.putString("bg_id", bgId);
        }
        bundle.putParcelable("process", process);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_maker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: arguments must be read before initViews, because setupDrawView adds the
        // argument material and the portal tags the style chooser; loading the template comes last
        // because it needs drawView and previewImage in place.
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(MakerStyleViewModel.class);
        // Styles are requested early so randomizeStyle and the style sheet can pick from them
        // later.
        viewModel.loadStyles();
        readArguments();
        initViews(view);
        loadTemplateAsync();
    }

    /**
     * The "path" argument is not read here; loadTemplateAsync reads it only when no template URL
     * was found.
     */
    private void readArguments() {
        templateId = requireArguments().getString("template_id");
        if (requireArguments().containsKey("tags")) {
            List<String> tagList = requireArguments().getStringArrayList("tags");
            if (tagList != null && tagList.size() > 0) {
                tags.addAll(tagList);
            }
        }
        editId = requireArguments().getString("edit_id");
        portal = requireArguments().getString("portal");
        classification = requireArguments().getString("classification");
        material = (Material) requireArguments().getSerializable("anim_maker_text");
        makerProcess = (ToolsMakerProcess) requireArguments().getParcelable("process");
    }

    private void initDrawViewBitmap() {
        // Called from the worker thread in loadTemplateAsync, so the bitmap is handed to the
        // DrawView on the UI thread. The 512 by 512 transparent bitmap gives the DrawView a base
        // to draw on before any sticker is added; a failure is only logged.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                //给drawView添加初始bitmap
                try {
                    Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(AnimMakerFragment.this.getResources().getColor(R.color.transparent));
                    drawView.setBitmap(bitmap);
                } catch (Exception e) {
                    Logger.error(tag, "setDrawViewBitmap: ", e);
                }
            }
        }, 0, 0);
    }

    /**
     * A null response or a response without an inner template leaves the canvas empty; any
     * exception from posting the materials is swallowed.
     */
    private void applyTemplate(OnlineStickerTemplate stickerTemplate) {
        if (stickerTemplate == null) {
            return;
        }
        StickerTemplate template = stickerTemplate.getTemplate();
        if (template == null) {
            return;
        }
        try {
            loadTemplateMaterials(template, stickerTemplate.getStyleId());
        } catch (Exception ignore) {
        }
    }


    /**
     * Builds a debug line from the colors; for example the array {1, 2} with prefix "random " logs
     * "random colors -> [ 1 , 2 ,]".
     */
    private void logColors(String tag, int[] colors) {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        for (int i = 0; i < colors.length; i++) {
            buf.append(" ").append(colors[i]).append(" ,");
        }
        buf.append("]");
        Logger.debug(AnimMakerFragment.this.tag, tag + "colors -> " + buf);
    }

    /**
     * Adds a random text in a random style as a new sticker and then moves it down with
     * addCenteredRandomSticker.
     */
    private void addDefaultRandomText() {
        addRandomText(null, (s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity) -> {
            addCenteredRandomSticker(s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity);
        });
    }

    /**
     * Moves the new mark down by half the screen width, minus 30 dp, minus half the bitmap height.
     * For example, with a 1080 px screen at density 3 and a 200 px tall bitmap: 540 - 90 - 100 =
     * 350 px. A null mark means nothing was added, and the move is skipped.
     */
    private void addCenteredRandomSticker(Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
        StickerOutline mark = drawView.addStickerWithFlag(s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, true, null);
        if (mark != null) {
            float offsetY = IoUtils.getScreenWidth(AppContext.get()) / 2.0F - IoUtils.dpToPx(30.0F)
                    - mark.getBitmap().getHeight() / 2.0F;
            mark.getMatrix().postTranslate(0.0F, offsetY);
        }
    }

    private void loadTemplateAsync() {
        // Runs on a worker thread so the synchronous template fetch stays off the UI thread; the
        // preview and the materials are then posted back to the UI thread.
        ThreadUtils.runOnWorker(new BackgroundTask() {
            @Override
            public void run() {
                initDrawViewBitmap();
                OnlineStickerTemplate template = null;
                // The template is fetched only for an edit id, and only when the process does not
                // have flag 64; otherwise the canvas starts empty apart from the argument
                // material.
                if (!StringUtils.isEmpty(editId) && !makerProcess.hasFlag(64)) {
                    template = StickerTemplateApi.fetchStickerTemplate(editId);
                    if (template != null) {
                        imagePath = template.getUrl();
                        bgId = template.getBgId();
                        templateStyleId = template.getStyleId();
                    }
                }
                // Falls back to the "path" argument when no template was fetched or the template
                // had no URL.
                if (StringUtils.isEmpty(imagePath)) {
                    if (getArguments() != null) {
                        imagePath = getArguments().getString("path");
                    }
                }

                previewPath(imagePath);
                OnlineStickerTemplate stickerTemplate = template;
                applyTemplate(stickerTemplate);
            }
        }, 0L);
    }

    /**
     * Places the material passed in the arguments as a styled text sticker fitted to the
     * material's region; nothing happens without a material.
     */
    private void addMaterialText(Material material) {
        if (material == null) {
            return;
        }
        addStyledText(material.getText(), material.getTextStyle(), (s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity) -> {
            addMaterialSticker(material, s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity);
        });

    }

    private void addMaterialSticker(Material material, Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
        StickerOutline mark = drawView.addSticker(s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, material.getTid());
        fitStickerToRegion(material.getRegion(), mark, true);
    }

    /**
     * A null mark, meaning the DrawView added no sticker, is ignored. The screen width is passed
     * as the side length the region is mapped against, and the delay flag is passed through
     * unchanged.
     */
    final void fitStickerToRegion(Region region, StickerOutline mark, boolean delay) {
        if (mark == null) {
            return;
        }
        StyleEditText.fitBitmapToRegion(mark.getMatrix(), mark.getBitmap(), IoUtils.getScreenWidth(AppContext.get()), region, delay);
    }

    /**
     * Receives the captured text bitmap together with the style values used to render it, so the
     * DrawView can store them and reopen the text for editing later.
     */
    interface StickerRenderCallback {
        void onRendered(Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity);
    }

    /**
     * Captures the editor as it is; used by addRandomText, which has already waited 50 ms after
     * setting the styles.
     */
    private void renderTextNow(StyleEditText text, StickerRenderCallback callback, String string, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor backgroundColor, ShadowStyle textShadow, float size, int fontResId, int gravity) {
        Bitmap s = this.captureText(text);
        callback.onRendered(s, string, textColor, strokeStyle, backgroundColor, textShadow, size, fontResId, gravity);
    }

    /**
     * Same as renderTextNow, except that it requests one more layout pass before the capture; used
     * by addStyledText.
     */
    private void renderTextWithLayout(StyleEditText text, StickerRenderCallback callback, String string, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor backgroundColor, ShadowStyle textShadow, float size, int fontResId, int gravity) {
        text.requestLayout();
        Bitmap s = this.captureText(text);
        callback.onRendered(s, string, textColor, strokeStyle, backgroundColor, textShadow, size, fontResId, gravity);
    }

    /**
     * Renders a text with a random font and a random color scheme, then hands the bitmap to the
     * callback after 50 ms. An empty text picks a random entry from getTextList, which must not
     * return an empty list, since Random.nextInt rejects a bound of zero.
     */
    private void addRandomText(String text, StickerRenderCallback callback) {
        int fontResId = TextStyle.getRandomFontResId();
        String randomText = text;
        if (TextUtils.isEmpty(randomText)) {
            List<String> textList = getTextList(false);
            randomText = textList.get(new Random().nextInt(textList.size()));
        }
        StyleEditText editor = createTextEditor();
        editor.setText(randomText);
        editor.setGravity(Gravity.CENTER);
        final TextColor textColor;
        final StrokeStyle strokeStyle;
        final BackgroundColor backgroundColor;

        int[] decodeColor = editor.randomColor().getColors();
        // Type 0 uses a white outline unless the text is plain white, which then gets a black
        // outline. Type 1 uses a black outline unless the text is plain black, which then gets a
        // white outline. Type 2 uses the default stroke. Any other value uses the colors as the
        // background, with black text, or white text on plain black.
        int randomType = RandomUtils.nextInt(0, 4);
        if (randomType == 0) {
            textColor = new TextColor(decodeColor);
            strokeStyle = (textColor.getColors().length == 1 && textColor.getColors()[0] == ColorSpec.WHITE)
                    ? StrokeStyle.BLACK_OUTLINE : StrokeStyle.WHITE_OUTLINE;
            backgroundColor = BackgroundColor.NONE;
        } else if (randomType == 1) {
            textColor = new TextColor(decodeColor);
            strokeStyle = (textColor.getColors().length == 1 && textColor.getColors()[0] == ColorSpec.BLACK)
                    ? StrokeStyle.WHITE_OUTLINE : StrokeStyle.BLACK_OUTLINE;
            backgroundColor = BackgroundColor.NONE;
        } else if (randomType == 2) {
            textColor = new TextColor(decodeColor);
            strokeStyle = StrokeStyle.DEFAULT;
            backgroundColor = BackgroundColor.NONE;
        } else {
            backgroundColor = new BackgroundColor(decodeColor);
            strokeStyle = StrokeStyle.DEFAULT;
            textColor = (backgroundColor.getColors().length == 1 && backgroundColor.getColors()[0] == ColorSpec.BLACK)
                    ? TextColor.WHITE3 : TextColor.BLACK3;
        }

        logColors("random ", textColor.getColors());

        // No shadow is set for random styles, so null is also passed to the callback below.
        editor.setStyles(textColor, strokeStyle, backgroundColor, null, true);
        editor.setFontResId(fontResId);
        editor.setFontSize(52f);
        editor.invalidate();
        editor.requestLayout();
        String finalRandomText = randomText;
        // The delay gives the editor time to measure and draw with the new text, font and size
        // before getScrollScreenShot captures it.
        editor.postDelayed(() -> {
            renderTextNow(editor, callback, finalRandomText, textColor, strokeStyle, backgroundColor, null, 52f, fontResId, Gravity.CENTER);
        }, 50);
    }

    /**
     * Renders the text in a template or remote style and passes the bitmap to the callback after
     * 50 ms. Stroke width and font size are given in 512 px web units and are converted to phone
     * sp first.
     */
    final void addStyledText(String text, TextStyle style,
                             StickerRenderCallback callback) {
        StyleEditText editor = createTextEditor();
        editor.setText(text);
        TextColor textColor = style.getStyleTextColor();
        StrokeStyle strokeStyle = style.getStyleTextStrokeColor();
        // A stroke of kind 0 is replaced by the default StrokeStyle; any other stroke keeps only
        // its first color and the converted width.
        if (strokeStyle.getKind() == 0) {
            strokeStyle = new StrokeStyle();
        } else {
            strokeStyle = new StrokeStyle(strokeStyle.firstColor(),
                    TextStyle.web512PxToPhoneSp(strokeStyle.getWidth()));
        }
        BackgroundColor bgColor = style.getStyleTextBgColor();
        ShadowStyle shadow = style.getStyleTextShadow();
        float fontSize = TextStyle.web512PxToPhoneSp(style.getFontSize());
        int gravity = style.getGravity();
        int fontResId;
        // If the style's font cannot be resolved, the editor keeps its current font and that font
        // id is reported to the callback.
        try {
            fontResId = style.getFontResId(requireContext());
            editor.setFontResId(fontResId);
        } catch (Exception e) {
            fontResId = editor.getFontResId();
        }
        int finalFontResId = fontResId;
        editor.setGravity(gravity);
        editor.setFontSize(fontSize);
        editor.setStyles(textColor, strokeStyle, bgColor, shadow, true);
        editor.invalidate();
        editor.requestLayout();
        StrokeStyle finalStrokeStyle = strokeStyle;

        editor.postDelayed(() -> renderTextWithLayout(editor, callback, text, textColor, finalStrokeStyle, bgColor, shadow, fontSize, finalFontResId, gravity), 50);

    }

    /**
     * The temporary editor is removed right after the capture, so each render leaves no view
     * behind in editorContainer.
     */
    private Bitmap captureText(StyleEditText editor) {
        Bitmap s = editor.getScrollScreenShot();
        removeTextEditor(editor);
        return s;
    }

    /**
     * With no focused layer-1 mark, a new text sticker is added in a random remote style, placed
     * in that style's region, or in a random local style when no remote style is available. With a
     * focused layer-1 mark, the sticker at that index is replaced in place and the current style
     * id is updated.
     */
    private void randomizeStyle() {
        // 优先选中的字
        if (drawView == null) {
            return;
        }
        StickerOutline mark = drawView.getCurrentFocusStickerMark();
        int index = -1;
        if (mark != null && mark.getLayer() == 1) {
            // 文字
            index = drawView.indexOfSticker(mark);
        }
        if (index == -1) {
            // 无文字
            MakerStyleEntity styleEntity = viewModel.getRandomStyle();
            Material material = styleEntity == null ? null : styleEntity.getContent();
            if (material != null) {
                Logger.debug(tag, "random style from remote style id = " + styleEntity.getId());
                List<String> textList = getTextList(false);
                String text = textList.get(new Random().nextInt(textList.size()));
                addStyledText(text, material.getTextStyle(), (bitmap, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity) -> {
                    applyRandomStyleSticker(styleEntity, material, bitmap, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity);
                });
            } else {
                Logger.debug(tag, "random style from local styleId = null");
                addDefaultRandomText();
            }
        } else {
            // 文字随机样式
            Region region = drawView.getStickerRegion(mark);
            // The old text is kept only for marks the user edited; any other mark gets new random
            // text.
            String tid = stickerMarks.contains(mark) ? mark.getText() : null;
            MakerStyleEntity styleEntity = viewModel.getRandomStyle();
            Material material = styleEntity == null ? null : styleEntity.getContent();
            String styleId = styleEntity == null ? null : styleEntity.getId();
            final int finalIndex = index;
            if (material == null) {
                // A null text makes addRandomText pick a random one; the replaced sticker keeps
                // the region of the old mark.
                addRandomText(tid, (bitmap, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity) -> {
                    addRandomSticker(finalIndex, styleId, region, bitmap, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity);
                });
            } else {
                String text;
                if (TextUtils.isEmpty(tid)) {
                    List<String> textList = getTextList(false);
                    text = textList.get(new Random().nextInt(textList.size()));
                } else {
                    text = tid;
                }
                addStyledText(text, material.getTextStyle(), (bitmap, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity) -> {
                    addStyledSticker(finalIndex, styleId, material, bitmap, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity);
                });
            }
        }
    }

    /**
     * Adds a new sticker tagged with the remote style id and fits it into that style's region.
     */
    private void applyRandomStyleSticker(MakerStyleEntity styleEntity, Material material, Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
        StickerOutline mark = drawView.addSticker(s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, styleEntity.getId());
        fitStickerToRegion(material.getRegion(), mark, true);
    }

    /**
     * Replaces the sticker at the index, puts it back into the old mark's region and marks its
     * style as current, so the style sheet highlights it.
     */
    private void addRandomSticker(int index, String styleId, Region region, Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
        StickerOutline mark = drawView.updateSticker(s, index, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, styleId);
        fitStickerToRegion(region, mark, true);
        setCurrentStyle(styleId);
    }

    /**
     * Replaces the sticker at the index, moves it into the style's region rather than the old one,
     * and marks the style as current.
     */
    private void addStyledSticker(int index, String styleId, Material material, Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
        StickerOutline sticker = drawView.updateSticker(s, index, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, styleId);
        fitStickerToRegion(material.getRegion(), sticker, true);
        setCurrentStyle(styleId);
    }

    /**
     * Used by applyStyleItem, which has already set the current style; the scale is reset to 1.0
     * before the mark is fitted to the material's region.
     */
    private void addStyledTextSticker(int index, MakerStyleEntity styleEntity, Material material, Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
        StickerOutline mark = drawView.updateSticker(s, index, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, styleEntity.getId());
        mark.setScale(1.0F);
        fitStickerToRegion(material.getRegion(), mark, true);
    }

    /**
     * Loads the preview without a low-resolution placeholder.
     */
    private void previewPath(String path) {
        previewPathWithUrl(path, null);
    }

    /**
     * Posted to the UI thread because previewPath is called from the worker in loadTemplateAsync.
     */
    private void previewPathWithUrl(String path, String url) {
        ThreadUtils.runOnUi(new PreviewImageTask(this, path, url), 0L, 0L);
    }

    /**
     * Maps the animated fraction 0 to 1 onto 0 to 360 degrees; for example 0.25 gives 90 degrees.
     * A null view is skipped.
     */
    private static void updateSpinRotation(View view, ValueAnimator animation) {
        if (view == null) {
            return;
        }
        float number = (float) animation.getAnimatedValue();
        view.setRotation(360.0f * number);
    }

    /**
     * A repeat count of 1 plays the animation twice, so the view turns two full circles and ends
     * at 360 degrees, which looks the same as the start.
     */
    private void spinView(View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animation -> updateSpinRotation(view, animation));
        animator.setRepeatCount(1);
        animator.start();
    }

    /**
     * Synchronized with removeTextEditor so adding and removing temporary editors on the shared
     * container do not interleave. The editor fills the container, so its text is laid out at the
     * container's size.
     */
    private synchronized StyleEditText createTextEditor() {
        StyleEditText text = new StyleEditText(getContext());
        editorContainer.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return text;
    }

    /**
     * Posted to the UI thread because the task adds stickers to the DrawView and is started from
     * the worker thread.
     */
    private void loadTemplateMaterials(@NonNull StickerTemplate template, @Nullable String styleId) {
        ThreadUtils.runOnUi(new TemplateMaterialTask(this, template, styleId), 0L, 0L);
    }

    final void setDoneEnabled(boolean enabled) {
        // Null before initViews has run; PreviewImageTask disables Done while the preview loads
        // and PreviewLoadedTask enables it again.
        if (doneButton == null) {
            return;
        }
        doneButton.setEnabled(enabled);
        doneButton.setClickable(enabled);
    }

    private void scheduleSheetUpdate() {
        // Posted so the sheet is collapsed only after the pending layout and fragment commit have
        // run.
        bottomSheetContainer.post(() -> showSheetCollapsed());
    }

    private void showSheetCollapsed() {
        try {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } catch (Exception ignore) {
        }
    }

    /**
     * Focus is cleared first so a selected sticker does not stay highlighted behind the dialog.
     * The dialog gets this fragment's arguments; emojis are added at once, while memes are fetched
     * first.
     */
    private void openEmojiDialog() {
        if (drawView != null) {
            drawView.clearStickerFocus();
        }
        EmojiMemeDialog emojiMemeDialog = new EmojiMemeDialog();
        emojiMemeDialog.setArguments(getArguments());
        emojiMemeDialog.setEmojiSelectListener(this::onEmojiBitmap);
        emojiMemeDialog.setMemeSelectListener(this::onMemeSelected);
        emojiMemeDialog.show(getChildFragmentManager(), "emojiDialog");
        EventTracker.logEvent("DIYMaker_Emoji_Click");
    }

    private void addMemeSticker(LanviRixEntity meme) {
        // Glide's submit().get() blocks, so the download runs on a worker and the sticker is added
        // on the main thread. Any failure, including a detached fragment with no activity, is
        // logged and adds no sticker.
        ThreadUtils.runOnWorker(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    Bitmap stickerBitmap = Glide.with(getActivity()).asBitmap().load(meme.getThumb()).submit().get();
                    StickerBitmap stickerBitmapInfo = new StickerBitmap(4, meme.getThumb(), stickerBitmap);
                    ThreadUtils.post(() -> {
                        addToDrawView(stickerBitmapInfo, meme);
                    });
                } catch (Throwable e) {
                    Logger.error(tag, "getMemeBitmap error ", e);
                }
            }

            private void addToDrawView(StickerBitmap stickerBitmap, LanviRixEntity meme) {
                drawView.addStickerBitmap(stickerBitmap, meme.getId());
            }
        }, 0L);
    }

    private void onEmojiBitmap(StickerBitmap stickerBitmap) {
        drawView.addStickerBitmap(stickerBitmap, null);
    }

    private void onMemeSelected(LanviRixEntity meme) {
        if (meme != null) {
            addMemeSticker(meme);
        }
    }

    private void showBottomSheet() {
        // Focus is cleared unless the focused mark is being edited. The style fragment is created
        // only once, with the current style id as its selection, and committed with commitNow so
        // it is attached before the sheet is shown collapsed.
        StickerOutline currentStickerMark = drawView.getCurrentFocusStickerMark();
        if (currentStickerMark != null && !currentStickerMark.isEditing()) {
            drawView.clearStickerFocus();
        }
        if (bottomSheetFragment == null) {
            bottomSheetFragment = new AnimMakerStyleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("styleId", currentStyleId);
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.setOnDoneListener(() -> hideSheet());
            bottomSheetFragment.selectStyleListener(this::applyStyleItem);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bottom_sheet_fragment, bottomSheetFragment)
                    .commitNow();
        }
        scheduleSheetUpdate();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        setupMemeFlipper(view);
        int statusBar = StatusBarUtil.getStatusBarHeight(getContext());
        LinearLayout titleBar = (LinearLayout) view.findViewById(R.id.ll_title_bar);
        titleBar.setPadding(0, statusBar, 0, 0);
        view.findViewById(R.id.click_container).setOnClickListener(AnimMakerFragment::onContainerClick);
        ImageLoader.loadUrlWithCache((ImageView) view.findViewById(R.id.ic_style), "file:///android_asset/text_star.webp");
        editorContainerParent = (FrameLayout) view.findViewById(R.id.editor_container_parent);
        editorContainer = (RectFrameLayout) view.findViewById(R.id.editor_container);
        previewImage = (SimpleDraweeView) view.findViewById(R.id.preview);
        previewLoading = (AVLoadingIndicatorView) view.findViewById(R.id.preview_loading);
        colorFontContainer = (FrameLayout) view.findViewById(R.id.fragment_color_font_text);
        bottomContainer = view.findViewById(R.id.bottom_container);
        makeChoose = (ToolDerivativeView) view.findViewById(R.id.make_choose);
        // The portal, lower-cased, or an empty string when none was given, is stored as the view
        // tag of the style chooser.
        String currentPortal = StringUtils.isEmpty(portal) ? "" : portal.toLowerCase();
        makeChoose.setTag(currentPortal);
        bottomContainer.setOnClickListener(this::onBottomClick);
        this.titleBar = view.findViewById(R.id.fl_title_bar);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this::onBackClick);
        doneButton = (TextView) view.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this::onDoneButtonClick);
        bottomSheetContainer = (CoordinatorLayout) view.findViewById(R.id.bottom_sheet_container);
        titleMask = (ImageView) view.findViewById(R.id.iv_title_mask);
        bottomMask = (ImageView) view.findViewById(R.id.iv_bottom_mask);
        contentContainer = (ViewGroup) view.findViewById(R.id.content_container);
        titleMask.setOnClickListener(AnimMakerFragment::onTitleMaskClick);
        bottomMask.setOnClickListener(AnimMakerFragment::onBottomMaskClick);
        bottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet);
        // The sheet starts hidden and can be hidden again by dragging; adjustLayout sets its peek
        // height and expanded offset once the layout is known.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setDraggable(true);
        // The sheet sizes depend on the measured editor and title sizes, so they are recomputed on
        // every layout change of the content container.
        contentContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            adjustLayout(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Between hidden and collapsed the offset runs from -1 to 0, so the masks fade
                // from alpha 0 to 1; for example -0.4 gives alpha 0.6. Above the collapsed state
                // the offset is positive and the alpha is left unchanged.
                float value = slideOffset + 1;
                Logger.debug("BOTTOM_SHEET_AB", "value : " + slideOffset + " --> " + (int) (value * 255));
                if (slideOffset <= 0.0f) {
                    titleMask.setAlpha(value);
                    bottomMask.setAlpha(value);
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Logger.debug("BOTTOM_SHEET_AB", "onStateChanged : " + newState);
                // Hiding scrolls the style list back to the top and hides both masks. When the
                // sheet settles from hidden, the masks start at alpha 0, so onSlide can fade them
                // in.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (bottomSheetFragment != null) {
                        bottomSheetFragment.scrollToTop();
                    }
                    titleMask.setVisibility(View.INVISIBLE);
                    bottomMask.setVisibility(View.INVISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    titleMask.setVisibility(View.VISIBLE);
                    bottomMask.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    titleMask.setVisibility(View.VISIBLE);
                    bottomMask.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    if (titleMask.getVisibility() == View.INVISIBLE) {
                        titleMask.setAlpha(0.0f);
                        bottomMask.setAlpha(0.0f);
                        titleMask.setVisibility(View.VISIBLE);
                        bottomMask.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        setupDrawView(view);
        bindActionButtons(view);
        loadMemeIcon();
    }

    /**
     * Each of these three empty listeners makes its view clickable, so taps on it are consumed
     * instead of reaching the views beneath.
     */
    private static void onContainerClick(View v) {
    }

    private static void onTitleMaskClick(View v) {
    }

    private static void onBottomMaskClick(View v) {
    }

    private void onTextButtonClick(View v) {
        // Repeated taps within the debounce window are ignored.
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        EventTracker.logEvent("DIYMaker_Text_Click");
        showBottomSheet();
    }

    private void onStickerButtonClick(View v) {
        openEmojiDialog();
    }

    private void onRandomClick(ImageView v, View v2) {
        // Spins the random icon even when the tap came from the separate random button, then
        // restyles or adds text.
        EventTracker.logEvent("DIYMaker_Random_Click");
        spinView(v);
        randomizeStyle();
    }

    private void onDoneButtonClick(View v) {
        // The encoded file's URI and the text marks go straight to finishSave.
        saveAnimation((uri, strokes) -> finishSave(uri, strokes));
    }

    private void setupMemeFlipper(View view) {
        // The order of the ten bundled WebP icons is shuffled on each open. Any decoding failure
        // stops adding icons, and flipping does not start; the error is logged.
        List<String> memes = new ArrayList<String>();
        memes.add("5.webp");
        memes.add("6.webp");
        memes.add("9.webp");
        memes.add("11.webp");
        memes.add("12.webp");
        memes.add("15.webp");
        memes.add("20.webp");
        memes.add("22.webp");
        memes.add("23.webp");
        memes.add("26.webp");
        Collections.shuffle(memes);
        ViewFlipper vf_meme = (ViewFlipper) view.findViewById(R.id.vf_meme);
        try {
            for (String meme : memes) {
                Bitmap memeBitmap;
                try (InputStream memeStream = getContext().getAssets().open("editor_meme/" + meme)) {
                    memeBitmap = BitmapFactory.decodeStream(memeStream);
                }
                ImageView memeIconView = new ImageView(getContext());
                memeIconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                memeIconView.setImageBitmap(memeBitmap);
                int padding = IoUtils.dpToPx(8.0F);
                memeIconView.setPadding(padding, padding, padding, padding);
                vf_meme.addView(memeIconView);
            }
            vf_meme.startFlipping();
        } catch (Throwable e) {
            Logger.error(tag, "init meme icons error ", e);
        }
    }

    private void loadMemeIcon() {
        // Without a configured URL the default sticker button stays. When the image loads, the
        // remote meme button replaces it and opens the same emoji dialog. Returning false lets
        // Glide still deliver the image to its target; a failed load leaves the default button.
        String meme = ConfigLoader.getInstance().getMemeIconUrl();
        if (StringUtils.isEmpty(meme)) {
            return;
        }
        ImageView memeView = (ImageView) getView().findViewById(R.id.rc_meme);
        View stickerButton = getView().findViewById(R.id.sticker_btn);
        View memeStickerButton = getView().findViewById(R.id.rc_sticker_btn);
        ImageLoader.loadUrlWithListener(memeView, meme, new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, com.bumptech.glide.request.target.Target<Drawable> target, @NonNull com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                memeView.setImageDrawable(resource);
                memeStickerButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.INVISIBLE);
                memeView.setOnClickListener(this::onMemeClick);
                return false;
            }

            private void onMemeClick(View view) {
                openEmojiDialog();
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
    }

    private void setupDrawView(View view) {
        // Hardware layer and drawing cache are enabled because encodeAnimation later reads the
        // drawing cache to capture the overlay.
        drawView = (DrawView) view.findViewById(R.id.draw_view);
        drawView.setHideFeatureEnable(true);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setOnStickerMarkFocusChangeListener(new DrawView.OnStickerFocusChangeListener() {
            @Override
            public void onStickerFocusChanged(int index, StickerOutline oldStickerMark, int newIndex, StickerOutline newStickerMark) {
                Logger.debug(tag, "new item == null " + (newStickerMark == null));
                // Keeps currentStyleId and the sheet selection in sync with the focused sticker;
                // losing focus clears the style.
                if (newStickerMark == null) {
                    setCurrentStyle(null);
                } else {
                    setCurrentStyle(newStickerMark.getStyle());
                }
            }
        });
        drawView.setOnDrawViewClickListener(() -> onDrawViewClick());
        drawView.setOnTextGarroBex(new DrawView.TextStickerListener() {
            @Override
            public void onTextStickerTap(int index, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity, @Nullable String styleId) {
                // Taps are ignored while the text editor is open. With the sheet already showing,
                // a tap only redraws the DrawView; otherwise it opens the sheet.
                if (textEditFragment != null && textEditFragment.isVisible()) {
                    return;
                }
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    drawView.invalidate();
                } else {
                    showBottomSheet();
                }
            }

            @Override
            public void onTextStickerEdit(int index, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity, @Nullable String styleId) {
                EventTracker.logEvent("DIYMaker_Text_Edit");
                // Editing opens the text editor with the sticker's current values and the source
                // "Content"; index is the sticker's position, so the result replaces it.
                openTextEditor(index, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, "Content", styleId);
            }
        });
        // Forcing here starts the remote text fetch early, so later random texts can come from the
        // server list.
        getTextList(true);
        addMaterialText(material);
    }

    private void onDrawViewClick() {
        if (textEditFragment != null && textEditFragment.isVisible()) {
            return;
        }
        Logger.debug(this.tag, "cur state = " + bottomSheetBehavior.getState());
        // A tap on the canvas opens the style sheet only when it is hidden and the text editor is
        // not open.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            showBottomSheet();
        }
    }

    private void bindActionButtons(View view) {
        tipsNew = view.findViewById(R.id.tips_new);
        tipsChange = (LottieAnimationView) view.findViewById(R.id.tips_change);
        styleButton = view.findViewById(R.id.style_btn);
        styleButton.setOnClickListener(this::onTextButtonClick);
        view.findViewById(R.id.sticker_btn).setOnClickListener(this::onStickerButtonClick);
        ImageView ivRandom = (ImageView) view.findViewById(R.id.ic_random);
        // The random icon and the random button share one listener, so both spin the icon.
        View.OnClickListener randomClickListener = e -> onRandomClick(ivRandom, e);
        ivRandom.setOnClickListener(randomClickListener);
        view.findViewById(R.id.btn_random).setOnClickListener(randomClickListener);
    }

    private void onBottomClick(View v) {
        if (drawView != null) {
            drawView.clearStickerFocus();
        }
    }

    private void onBackClick(View v) {
        EventTracker.logEvent("AnimMaker_Back_Click");
        requireActivity().onBackPressed();
    }

    /**
     * If the editor area is already square, the sheet peek equals the content height minus the
     * title bar, the style chooser and the square side, and the expanded offset is two thirds of
     * the screen width. Otherwise the editor area is first shrunk to a square of its shorter side.
     * For example, content 2000, title 150, chooser 120 and side 1080 give a peek of 650 and an
     * offset of 1080 / 3 * 2 = 720.
     */
    private void adjustLayout(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int screenWidth = IoUtils.getScreenWidth(getContext());
        int styleButtonHeight = makeChoose.getHeight();
        int width = editorContainerParent.getWidth();
        int height = editorContainerParent.getHeight();
        ViewGroup containerParent = (ViewGroup) titleBar.getParent();
        int containerParentWidth = bottomContainer.getWidth();
        bottomContainer.getHeight();
        if (width == height) {
            bottomSheetBehavior.setPeekHeight(contentContainer.getHeight() - titleBar.getHeight() - styleButtonHeight + 0 - width);
            bottomSheetBehavior.setExpandedOffset(screenWidth / 3 * 2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();
            params.weight = containerParentWidth;
            // The bottom area takes the height that is left below the title bar and the square
            // editor.
            params.height = containerParent.getHeight() - titleBar.getHeight() - width;
        } else {
            int minW = Math.min(width, height);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editorContainerParent.getLayoutParams();
            params.width = minW;
            params.height = minW;
            params.weight = 0;
            editorContainerParent.setLayoutParams(params);
            editorContainerParent.getParent().requestLayout();
            editorContainerParent.requestLayout();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();
            layoutParams.weight = containerParentWidth;
            layoutParams.height = containerParent.getHeight() - titleBar.getHeight() - minW;
            containerParent.requestLayout();
            bottomSheetBehavior.setPeekHeight(contentContainer.getHeight() - titleBar.getHeight() - styleButtonHeight + 0 - minW);
            bottomSheetBehavior.setExpandedOffset(minW / 3 * 2);
        }

    }

    /**
     * Only a non-empty result replaces the cached remote texts, so an empty response keeps the
     * previous list.
     */
    private Unit updateRemoteTexts(List<String> texts) {
        if (texts != null && !texts.isEmpty()) {
            remoteTexts.clear();
            remoteTexts.addAll(texts);
        }
        return null;
    }

    private void onSaveResult(ActivityResult result) {
        Logger.debug(tag, "result code : " + result);
        int resultCode = result.getResultCode();
        // Only a RESULT_OK from the save-to-pack screen closes the host activity; any other result
        // leaves the editor open.
        if (resultCode == Activity.RESULT_OK) {
            if (!ViewUtils.isContextInvalid(requireActivity())) {
                requireActivity().finish();
            }
        }
    }

    private void finishSave(Uri uri, ArrayList<String> strokes) {
        // The tracked portal is "Other" when no portal was given.
        EventTracker.logEventWithParams("DIYMaker_Done_Click", EventParams.forPortal(TextUtils.isEmpty(portal) ? "Other" : portal).build());
        try {
            // Without an encoded file, the original image path is copied instead.
            if (uri == null) {
                uri = UriUtils.parse(imagePath);
            }
            if (uri != null) {
                String localStickerPathWithUuid;
                // The name prefix records the sticker's origin: "sticker_meme_" with a template
                // id, "sticker_tenor_" for the tenor portal, and "sticker_pe_" otherwise, followed
                // by a random id and ".webp".
                if (!StringUtils.isEmpty(templateId)) {
                    localStickerPathWithUuid = "sticker_meme_" + UuidUtils.randomId();
                } else if (StringUtils.isEqual(portal, "tenor")) {
                    localStickerPathWithUuid = "sticker_tenor_" + UuidUtils.randomId();
                } else {
                    localStickerPathWithUuid = "sticker_pe_" + UuidUtils.randomId();
                }
                String ext = ".webp";
                localStickerPathWithUuid += ext;
                // A failed copy shows a toast and stops before anything is registered.
                if (!FileUtils.copyFile(uri.toString(), localStickerPathWithUuid)) {
                    ToastUtils.showShortText(AppContext.get(), "Save failed, please try again!");
                    return;
                }
                List<String> tagsSelected = new ArrayList<>();
                if (!CollectionUtils.isNullOrEmpty(strokes)) {
                    tagsSelected.addAll(strokes);
                }
                ArrayList<String> localStickers = new ArrayList<>();
                ArrayList<String> editIds = new ArrayList<>();
                localStickers.add(localStickerPathWithUuid);
                if (!TextUtils.isEmpty(editId)) {
                    editIds.add(editId);
                }
                Activity activity = getActivity();
                // The sticker is registered under its local name, counted as a creation with its
                // classification and template id, and the red dots of the "mine" tab and
                // navigation item are set.
                LocalStickerHelper.addLocalStickerKey(localStickerPathWithUuid);
                LocalStickerHelper.insertNewSticker(localStickerPathWithUuid);
                LocalStickerHelper.recordCreateStickerDetailed(localStickerPathWithUuid, classification, templateId, null, null);
                RedDotHelper redDotHelper = RedDotHelper.INSTANCE;
                redDotHelper.markTabMineRedDot();
                redDotHelper.markNavMineRedDot();
                // The DrawView's template is stored as JSON under "s_tmpl:" plus the name without
                // its extension; for example "sticker_pe_x.webp" uses the key
                // "s_tmpl:sticker_pe_x".
                final StickerTemplate template = drawView.getTemplate();
                if (template != null) {
                    String tmpl = new Gson().toJson(template);
                    Logger.debug(tag, "tmpl data: " + tmpl);
                    Preferences.getInstance().putString("s_tmpl:" + localStickerPathWithUuid.substring(0, localStickerPathWithUuid.lastIndexOf('.')), tmpl);
                }
                // With save-to-pack enabled, the result comes back through activityLauncher and
                // onSaveResult; otherwise the activity is finished here.
                if (ConfigLoader.getInstance().isSaveToPackEnabled()) {
                    ArrayList<String> stickerNames = new ArrayList<>();
                    stickerNames.add(localStickerPathWithUuid);
                    Intent intent = SaveToPackActivity.Companion.createIntent(
                            requireContext(), stickerNames, "DIYMaker", () -> AnimMakerFragment.this.requireActivity());
                    activityLauncher.launch(intent);
                } else if (!ViewUtils.isContextInvalid(activity)) {
                    // With flag 1, the sticker name without its extension and the full file name
                    // are returned to the caller; otherwise the save editor opens with the
                    // sticker, tags, edit id and source details.
                    if (makerProcess.hasFlag(1)) {
                        Intent editResult = new Intent();
                        editResult.putExtra("LOCAL_STICKER", localStickerPathWithUuid.substring(0, localStickerPathWithUuid.lastIndexOf('.')));
                        editResult.putExtra("LOCAL_STICKER_PATH", localStickerPathWithUuid);
                        activity.setResult(Activity.RESULT_OK, editResult);
                    } else {
                        makerProcess.openSaveEditor(activity, localStickers, new ArrayList<>(tagsSelected), editIds, classification, portal, bgId, imagePath, templateStyleId);
                    }
                    activity.finish();
                }
            }
        } catch (Throwable e) {
            Logger.error(tag, "error ", e);
        }
    }

    /**
     * Blocks until Fresco delivers the encoded bytes for the request, then writes them to a new
     * temp file with a random UUID name and a ".webp" suffix. Returns null when there is no result
     * or when any step fails; the buffer reference, the stream and the data source are closed in
     * every case.
     */
    final File fetchImageFile(final ImageRequest imageRequest) {
        DataSource<CloseableReference<PooledByteBuffer>> dataSource =
                Fresco.getImagePipeline().fetchEncodedImage(imageRequest, getContext());
        try {
            CloseableReference<PooledByteBuffer> imageReference = DataSources.waitForFinalResult(dataSource);
            if (imageReference != null) {
                OutputStream outputStream = null;
                try {
                    PooledByteBuffer buffer = imageReference.get();
                    byte[] bytes = new byte[buffer.size()];
                    Logger.debug(tag, "fetchImageFileFromNetwork: " + buffer.size());
                    buffer.read(0, bytes, 0, buffer.size());
                    File outputFile = File.createTempFile(UUID.randomUUID().toString(), ".webp");
                    outputStream = new FileOutputStream(outputFile);
                    outputStream.write(bytes);
                    outputStream.flush();
                    return outputFile;
                } catch (Throwable e) {
                    // failures fall through to a null result
                } finally {
                    IoUtils.close(outputStream);
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } catch (Throwable e) {
            // failures fall through to a null result
        } finally {
            dataSource.close();
        }
        return null;
    }


    @Override
    public boolean isBackEnabled() {
        // Back first discards the open text editor, then hides a visible style sheet, and returns
        // true after either; otherwise the base class decides.
        if (textEditFragment != null && textEditFragment.isVisible()) {
            textEditFragment.discardNew();
            return true;
        } else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return super.isBackEnabled();
    }

    @Override
    public void onDestroy() {
        // Disposing stops delivery of a running encode to an observer whose views are gone.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Captures the preview on the main thread, scales the capture to 512 by 512, draws the overlay
     * bitmap on top at the origin, and writes the result at quality 100 to outFile. Both bitmaps
     * are recycled in every case, and any failure is rethrown wrapped in an Exception.
     */
    private void saveStaticImage(Bitmap s, String outFile) throws Exception {
        // blockingFirst makes this io thread wait for the main-thread capture, since the drawing
        // cache must be built on the UI thread.
        Bitmap chickenSoup = BitmapUtils.scaleBitmap(Observable.fromCallable(() -> {
            previewImage.setDrawingCacheEnabled(true);
            Bitmap snapshot = Bitmap.createBitmap(previewImage.getDrawingCache());
            previewImage.setDrawingCacheEnabled(false);
            return snapshot;
        }).subscribeOn(AndroidSchedulers.mainThread()).blockingFirst(), 512, 512);

        Canvas canvas = new Canvas(chickenSoup);
        Paint paint = new Paint();

        canvas.drawBitmap(chickenSoup, 0, 0, paint);
        canvas.drawBitmap(s, 0, 0, paint);

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            BitmapUtils.compress(chickenSoup, result, 100.0F);
            out.write(result.toByteArray());
        } catch (Throwable e) {
            throw new Exception(e);
        } finally {
            BitmapUtils.recycleAll(chickenSoup, s);
            IoUtils.close(out);
            IoUtils.close(result);
        }
    }

    /**
     * Converts the GIF bytes into an animated WebP with the overlay bitmap applied, reporting
     * progress through the callback. Returns false when the converter returns null or throws; the
     * stream is closed in every case.
     */
    private boolean saveWebpFile(byte[] data, Bitmap background, String outFile, libwebp.Callback callback) {
        FileOutputStream outputStream = null;
        try {
            byte[] output = GifUtil.gifToWebpSticker(background, data, callback);
            if (output == null) {
                return false;
            }
            outputStream = new FileOutputStream(new File(outFile));
            outputStream.write(output);
            outputStream.flush();
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            IoUtils.close(outputStream);
        }
    }

    /**
     * Captures the overlay and combines it with the source image into
     * "{external}/temp/.edit_out.webp", then stores that path in the reference before completing
     * the emitter, so the observer can read it in onComplete. Progress pairs of total and done are
     * emitted while animated output is encoded; any failure is emitted as an error.
     */
    private void encodeAnimation(AtomicReference reference, ObservableEmitter<Pair<Integer, Integer>> emitter) throws Exception {
        try {
            // The DrawView is captured on the main thread and this io thread waits for it; the
            // drawing cache is destroyed after the copy.
            Bitmap viewBitmap = Observable.fromCallable(() -> {
                drawView.setDrawingCacheEnabled(true);
                drawView.buildDrawingCache();
                drawView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap snapshot = Bitmap.createBitmap(drawView.getDrawingCache(), 0, 0, drawView.getWidth(), drawView.getHeight());
                drawView.setDrawingCacheEnabled(false);
                drawView.destroyDrawingCache();
                return snapshot;
            }).subscribeOn(AndroidSchedulers.mainThread()).blockingFirst();
            String dstFolder = FileUtils.externalPath + File.separator + "temp";
            FileUtils.mkdirs(dstFolder);
            String tempOutPath = dstFolder + File.separator + ".effect_edit_out.webp";
            // The capture goes through a compressed temp file and is decoded back, so the overlay
            // bitmap is reloaded from that file.
            boolean saveSuccess = BitmapUtils.saveCompressed(viewBitmap, tempOutPath);
            BitmapUtils.recycleAll(viewBitmap);
            if (!saveSuccess) {
                Logger.warn(tag, "save bitmap failed");
                throw new RuntimeException("Error while encoding anim webp");
            } else {
                Bitmap s = BitmapFactory.decodeFile(tempOutPath);
                String outFile = dstFolder + File.separator + ".edit_out.webp";
                InputStream fs;
                // A remote image that was not animated in the preview is saved as a static image
                // without reading its bytes.
                if (!isAnimated && StringUtils.startsWith(imagePath, "http")) {
                    saveStaticImage(s, outFile);
                    reference.set(outFile);
                    emitter.onComplete();
                } else {
                    if (StringUtils.startsWith(imagePath, "asset:///")) {
                        fs = getContext().getAssets().open(imagePath.replace("asset:///", ""));
                    } else if (StringUtils.startsWith(imagePath, "file://")) {
                        fs = new FileInputStream(Uri.parse(imagePath).getPath());
                    } else {
                        fs = new FileInputStream(sourceFile);
                    }
                    byte[] inputBuf;
                    try {
                        inputBuf = new byte[fs.available()];
                        fs.read(inputBuf);
                    } finally {
                        fs.close();
                    }
                    // GIF sources become animated WebP. Other non-animated bytes take the static
                    // path. Animated WebP is scaled and merged with the overlay.
                    if (GifUtil.isGif(inputBuf)) {
                        boolean success = saveWebpFile(inputBuf, s, outFile, new libwebp.Callback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(int code) {

                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onProcess(int total, int progress) {
                                // report progress
                                emitter.onNext(new Pair<>(total, progress));
                            }
                        });
                        if (success) {
                            reference.set(outFile);
                            emitter.onComplete();
                        } else {
                            // No error is emitted after onDestroy has disposed the subscriptions.
                            if (!disposables.isDisposed()) {
                                emitter.onError(new RuntimeException("encode gif failed"));
                            }
                        }
                    } else if (!BitmapUtils.isAnimatedBytes(inputBuf)) {
                        saveStaticImage(s, outFile);
                        reference.set(outFile);
                        emitter.onComplete();
                    } else {
                        byte[] result = WebpUtils.scaleAnimWebp(AppContext.get().getCacheDir().getAbsolutePath(), inputBuf, s, new libwebp.Callback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(int code) {

                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onProcess(int total, int progress) {
                                // report progress
                                emitter.onNext(new Pair<>(total, progress));
                            }
                        });
                        if (result == null) {
                            throw new RuntimeException("Error while encoding anim webp");
                        } else {
                            FileUtils.writeBytes(outFile, result);
                            reference.set(outFile);
                            emitter.onComplete();
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Also catches the errors thrown above, so every failure reaches the observer as
            // onError while the fragment is alive.
            if (disposables != null && !disposables.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }

    public void saveAnimation(SaveResultListener listener) {
        // An open text editor is closed and touch state is reset, so no half-finished edit ends up
        // in the capture.
        closeTextEditorIfVisible();
        drawView.resetTouchState();
        // The background is cleared so it stays out of the preview capture; both completion and
        // error set it back to photo_edit_bg.
        previewImage.setBackgroundResource(android.R.color.transparent);
        // Drops any earlier encode still in flight before starting a new one.
        disposables.clear();
        AtomicReference path = new AtomicReference(null);
        // The progress dialog cannot be cancelled; it shows progress from onNext and an error
        // message from onError.
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setCancelable(false);
        progressDialog.show(getChildFragmentManager(), "AnimMakerProgressDialog");
        Observable.<Pair<Integer, Integer>>create(d -> {
            AnimMakerFragment.this.encodeAnimation(path, d);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onComplete() {
                // A finished or invalid activity ignores the result.
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }
                if (progressDialog.isAdded()) {
                    progressDialog.dismissAllowingStateLoss();
                    previewImage.setBackgroundResource(R.drawable.photo_edit_bg);
                    // The listener runs only when the dialog is still added and a path was stored;
                    // an empty path ends silently after the dialog is dismissed.
                    if (!StringUtils.isEmpty((String) path.get())) {
                        if (listener != null) {
                            // pass stroke tags
                            listener.onSaved(UriUtils.parse((String) path.get()), drawView.getTextMarks());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }
                Logger.report(tag, e);
                progressDialog.showError(e.getMessage());
                previewImage.setBackgroundResource(R.drawable.photo_edit_bg);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Pair<Integer, Integer> integerIntegerPair) {
                progressDialog.updateProgress(integerIntegerPair.first, integerIntegerPair.second);
            }
        });
    }

    /**
     * The id is also kept for a style sheet created later, which receives it as its "styleId"
     * argument.
     */
    private void setCurrentStyle(String styleId) {
        this.currentStyleId = styleId;
        if (bottomSheetFragment != null) {
            bottomSheetFragment.selectStyleById(styleId);
        }
    }

    /**
     * Only "text" materials are applied. If a layer-1 text mark is focused and found in the
     * DrawView, it is restyled in place and keeps its text. Otherwise the text editor opens empty
     * with the style's defaults, and pendingMaterial makes the new text fit the style's region.
     */
    private void applyStyleItem(MakerStyleEntity s) {
        Material content = s.getContent();
        if (content == null || !"text".equals(content.getMaterial())) {
            return;
        }
        EventTracker.logEvent("DIYMaker_Style_Item_Click");
        StickerOutline currentFocusStickerMark = drawView == null ? null : drawView.getCurrentFocusStickerMark();
        if (currentFocusStickerMark != null) {
            currentFocusStickerMark.setStyle(s.getId());
            setCurrentStyle(s.getId());
        }
        int index = drawView.indexOfSticker(currentFocusStickerMark);
        if (currentFocusStickerMark != null && index >= 0 && currentFocusStickerMark.getLayer() == 1) {
            TextStyle textStyle = content.getTextStyle();
            if (textStyle != null) {
                // 对所选中的文字样式生效
                addStyledText(currentFocusStickerMark.getText(), textStyle, (s1, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity) -> {
                    addStyledTextSticker(index, s, content, s1, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity);
                });
            }
        } else {
            // open text editor
            if (drawView != null) {
                drawView.clearStickerFocus();
            }
            pendingMaterial = content;
            TextStyle textStyle = content.getTextStyle();
            // Source "Style" and index -1 tell the editor to create a new sticker, which arrives
            // through addText.
            openTextEditor(-1, "", textStyle.getStyleTextColor(), textStyle.getStyleTextStrokeColor(), textStyle.getStyleTextBgColor(), textStyle.getStyleTextShadow(), TextStyle.web512PxToPhoneSp(textStyle.getFontSize()), textStyle.getFontResId(requireContext()), textStyle.getGravity(), "Style", s.getId());
        }
        scheduleSheetUpdate();
    }

    private Unit hideSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        return Unit.INSTANCE;
    }

    private Material pendingMaterial = null;
    private AnimMakerStyleFragment bottomSheetFragment;
    private String currentStyleId;

    /**
     * Opens the editor as a full overlay: the bottom bar and sheet are hidden, the title bar
     * becomes invisible, DrawView touches are disabled and the status bar turns black. Every
     * listener callback calls restoreMainLayout to undo this and clears pendingMaterial.
     */
    private void openTextEditor(int index, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle textShadow, float size,
                                int fontResId, int gravity, String source, @Nullable String styleId) {
        logColors("edit ", textColor.getColors());
        textEditFragment = TextEditFragment.newInstance(index, text, textColor, strokeStyle, bgColor, textShadow, size, fontResId, gravity, source, styleId);
        textEditFragment.setListener(new TextEditFragment.Listener() {
            @Override
            public void onDiscard(int index) {
                restoreMainLayout();
                // Index -1 marks a new text, so there is no sticker to deselect.
                if (index != -1) {
                    drawView.deselectSticker(index);
                }
                pendingMaterial = null;
            }

            @Override
            public void onDelete(int index) {
                restoreMainLayout();
                if (index >= 0) {
                    drawView.removeFocusedSticker();
                }
                pendingMaterial = null;
                setCurrentStyle(null);
            }

            @Override
            public void updateText(Bitmap bitmap, int index, String newText, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
                logColors("edit ", textColor.getColors());
                restoreMainLayout();
                if (drawView != null && bitmap != null) {
                    StickerOutline mark = drawView.updateSticker(bitmap, index, newText, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, null);
                    // Marks whose text differs from the text the editor opened with are recorded,
                    // so randomizeStyle keeps their text.
                    if (!TextUtils.equals(text, newText)) {
                        stickerMarks.add(mark);
                    }
                    pendingMaterial = null;
                    showBottomSheet();
                }
            }

            @Override
            public void addText(Bitmap bitmap, String newText, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity, @Nullable String styleId) {
                restoreMainLayout();
                if (drawView != null && bitmap != null) {
                    StickerOutline mark = drawView.addSticker(bitmap, newText, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, styleId);
                    if (!TextUtils.equals(text, newText)) {
                        stickerMarks.add(mark);
                    }
                    // Only a new text opened from a style item is moved into that style's region.
                    if (mark != null && pendingMaterial != null) {
                        fitStickerToRegion(pendingMaterial.getRegion(), mark, true);
                    }
                    pendingMaterial = null;
                    showBottomSheet();
                }
            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_color_font_text, textEditFragment)
                .commitNow();
        colorFontContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.GONE);
        titleBar.setVisibility(View.INVISIBLE);
        drawView.setIsTouchEnable(false);
        bottomSheetContainer.setVisibility(View.INVISIBLE);
        StatusBarUtil.setTranslucentColor(getActivity(), Color.BLACK, 0);
    }

    private void closeTextEditorIfVisible() {
        Fragment editor = textEditFragment;
        if (editor != null && editor.isVisible()) {
            restoreMainLayout();
        }
    }

    /**
     * Undoes the changes made by openTextEditor and returns the status bar to transparent.
     */
    private void restoreMainLayout() {
        removeFragment(textEditFragment);
        colorFontContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        drawView.setIsTouchEnable(true);
        bottomSheetContainer.setVisibility(View.VISIBLE);
        StatusBarUtil.setTransparentStatusBar(getActivity());
    }

    private void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The editor slides down as it leaves; the commit is asynchronous, so the removal
        // completes after this method returns.
        transaction.setCustomAnimations(0, R.anim.slide_out_down);
        transaction.remove(fragment).commit();
    }

    /**
     * Returns the remote texts when present, then the cached local texts, and otherwise parses the
     * configured JSON array, keeping entries shorter than 12 characters; for example ["hi", "a
     * long sentence"] keeps only "hi". A forced call starts the remote fetch only while no remote
     * texts exist, and its result arrives later through updateRemoteTexts.
     */
    private List<String> getTextList(boolean force) {
        if (force && CollectionUtils.isNullOrEmpty(remoteTexts)) {
            // sync remote text
            RandomTextApi.INSTANCE.allRandomTextAsync(
                    this::updateRemoteTexts);
        }
        if (!CollectionUtils.isNullOrEmpty(remoteTexts)) {
            return remoteTexts;
        }
        if (!CollectionUtils.isNullOrEmpty(localTexts)) {
            return localTexts;
        }
        List<String> texts = new ArrayList<>();
        try {
            String textStr = ConfigLoader.getInstance().getRandomTextsJson();
            JSONArray array = new JSONArray(textStr);
            for (int i = 0; i < array.length(); i++) {
                if (array.optString(i).length() < 12) {
                    texts.add(array.optString(i));
                }
            }
            // Only a fully parsed list is cached; if parsing fails, the entries read so far are
            // returned uncached.
            localTexts.addAll(texts);
        } catch (Exception e) {
        }
        return texts;
    }

    private final List<String> remoteTexts = new ArrayList<>();
    private final List<String> localTexts = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setEditorCursorVisible(boolean visible) {
        if (textEditFragment != null) {
            textEditFragment.setCursorVisible(visible);
        }
    }

    /**
     * Synchronized with createTextEditor, which adds to the same container.
     */
    public synchronized void removeTextEditor(StyleEditText editor) {
        editorContainer.removeView(editor);
    }
}
