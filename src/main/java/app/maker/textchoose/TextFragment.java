/*
 * Lets the user type text, shows it on four styled text sticker cards, and saves a tapped card as
 * a webp sticker file while a copy of that card animates onto the ring preview. Text edits run
 * through two watchers: one toggles the clear icon, and the other hides the masks and calls
 * refreshStickers, which applies the current shuffled material list to each visible card. Keyboard
 * insets from the decor view move the bottom sticker box and decide whether the emoji strip shows.
 * A global-layout pass added on each resume sizes the bottom panel once. An optional banner slot
 * is loaded on view creation, released on pause and reloaded on the next resume.
 */
package app.maker.textchoose;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import app.vallanix.MainScreen;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.ToolDerivativeView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.text.CustomTextView;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import app.resource.ResourceUtils;

import task.UiTask;

import ads2.AdInfo;
import ads2.AdWrapper;

import ads.events.NoOpListener;

import app.ad2.AdConfig;
import app.ad2.AdRenderer;

import app.ads.callback.AdLoadException;

import app.analytics3.AnalyticsParams;

import app.base.BaseFragment;

import app.maker.styles.StyleListRepository;

import analytics2.EventParams;
import analytics2.EventTracker;

import ad.manager.AdManager;

import app.util.BitmapUtils;
import file.FileUtils;
import app.util.ImageLoader;
import app.util.InputMethodUtils;
import app.util.StatusBarUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.UuidUtils;
import app.util.ViewUtils;

import app.util2.Logger;

import sticker.helper.LocalStickerHelper;
import sticker.helper.RedDotHelper;

import app.AppContext;

import prefs.Preferences;

import kotlin.Unit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TextFragment extends BaseFragment {
    /**
     * The three lists are filled in the same order in initView, so index i in textStickers,
     * textStickerBtns and masks refers to one card; onStickerClick relies on this to map a tapped
     * button to its mask and text view.
     */
    private List<CustomTextView> textStickers = new ArrayList<>();
    private List<View> textStickerBtns = new ArrayList<>();
    private List<View> masks = new ArrayList<>();
    private RecyclerView emojiRv;
    private ViewGroup adContainer;
    private ViewGroup adPlaceholder;
    private AVLoadingIndicatorView adLoading;
    private ImageView adBadge;
    private ConstraintLayout stickersBox;
    private EditText textInput;
    private View randomIcon;
    private ImageView deleteIcon;
    private CardView animContainer;
    private CustomTextView textStickerAnim;
    private View editButton;
    private SimpleDraweeView ringPreview;
    /**
     * Working style list rebuilt by shuffleMaterials; refreshStickers gives entry i to card i, and
     * a card whose index has no entry is skipped by the per-card catch there.
     */
    private List<Material> materials = new ArrayList<>();
    /**
     * Built once from GradientTextMaterials on the first shuffle, then appended to every later
     * shuffle, so repository styles are always mixed with these gradients.
     */
    private List<Material> defaultMaterials = new ArrayList<>();
    /**
     * Last keyboard state seen by onApplyInsets, so the show event is logged only on a
     * hidden-to-shown change.
     */
    private boolean keyboardShown = false;
    private ViewGroup root;
    private CardView textCard0;
    private CardView textCard2;
    private CardView textCard3;
    private ConstraintLayout bottomPanel;
    private ConstraintLayout adArea;
    private ConstraintLayout stickersBox2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Same validity check as in initView, where an invalid slot also collapses the ad area.
        if (adSlot.isValid()) {
            loadAd();
        }
        // Runs after initView, so the first shuffleMaterials (inside initView) uses whatever the
        // repository holds at that moment.
        StyleListRepository.preloadStyleList();
    }

    private void initView(View view) {
        stickersBox2 = view.findViewById(R.id.stickers_box);
        adContainer = view.findViewById(R.id.ad_container);
        adBadge = view.findViewById(R.id.ad_badge);
        adPlaceholder = view.findViewById(R.id.ad_placeholder);
        adLoading = view.findViewById(R.id.ad_loading);
        adArea = view.findViewById(R.id.ad_area);
        stickersBox = view.findViewById(R.id.ad_and_emoji_container);
        emojiRv = view.findViewById(R.id.emoji_rv);
        // With no valid slot the area is shrunk to 1 pixel and made INVISIBLE rather than GONE, so
        // it still takes part in layout; layoutStickerPanel then adds no ad height to the panel
        // margin because the area is not VISIBLE.
        if (!adSlot.isValid()) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adArea.getLayoutParams();
            lp.height = 1;
            adArea.setLayoutParams(lp);
            adArea.setVisibility(View.INVISIBLE);
        }
        root = view.findViewById(R.id.root);
        textCard2 = view.findViewById(R.id.text_card_2);
        textCard3 = view.findViewById(R.id.text_card_3);
        textCard0 = view.findViewById(R.id.text_card_0);
        bottomPanel = view.findViewById(R.id.bottom_pannel);
        textInput = view.findViewById(R.id.text_input);
        makeChoose = view.findViewById(R.id.make_choose);
        // Only toggles the clear icon. deleteIcon is looked up a few lines below, before the
        // bundle text is set, so the first text change already finds it assigned.
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (StringUtils.isEmpty(textInput.getText().toString())) {
                    deleteIcon.setVisibility(View.INVISIBLE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        });
        randomIcon = view.findViewById(R.id.random_icon);
        deleteIcon = view.findViewById(R.id.del);
        // This lookup order fixes the card index shared with textStickerBtns and masks.
        textStickers.add(view.findViewById(R.id.text_sticker_0));
        textStickers.add(view.findViewById(R.id.text_sticker_1));
        textStickers.add(view.findViewById(R.id.text_sticker_2));
        textStickers.add(view.findViewById(R.id.text_sticker_3));
        textStickerBtns.add(view.findViewById(R.id.text_sticker_btn_0));
        textStickerBtns.add(view.findViewById(R.id.text_sticker_btn_1));
        textStickerBtns.add(view.findViewById(R.id.text_sticker_btn_2));
        textStickerBtns.add(view.findViewById(R.id.text_sticker_btn_3));
        masks.add(view.findViewById(R.id.mask0));
        masks.add(view.findViewById(R.id.mask1));
        masks.add(view.findViewById(R.id.mask2));
        masks.add(view.findViewById(R.id.mask3));
        animContainer = view.findViewById(R.id.anim_container);
        textStickerAnim = view.findViewById(R.id.text_sticker_anim);
        editButton = view.findViewById(R.id.edit_button);
        ringPreview = view.findViewById(R.id.ring_preview);
        for (View v : textStickerBtns) {
            // Passes both the loop variable and the clicked view; onStickerClick uses the first to
            // find the card index and the second as the button disabled during saving.
            v.setOnClickListener(v1 -> TextFragment.this.onStickerClick(v, v1));
        }
        // Must run before setupTextWatcher, whose initial refreshStickers reads materials.
        shuffleMaterials();
        view.findViewById(R.id.random_btn).setOnClickListener(this::onRandomClick);
        setupTextWatcher();
        View closeBtn = view.findViewById(R.id.close_btn);
        // Close is hidden when the hosting activity is the main screen, where finishing it is not
        // offered here.
        closeBtn.setVisibility(MainScreen.isMain(getActivity()) ? View.GONE : View.VISIBLE);
        closeBtn.setOnClickListener(this::onCloseClick);
        deleteIcon.setOnClickListener(this::onDeleteClick);
        // Next and the ring button both pass the fragment root as the view checked by the debounce
        // and open the same dialog.
        view.findViewById(R.id.next_btn).setOnClickListener(v1 -> TextFragment.this.onNextClick(view, v1));
        editButton.setOnClickListener(v1 -> TextFragment.this.onRingClick(view, v1));
        // Optional arguments: "text" prefills the input, and "process" is handed on to the choose
        // dialog.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String text = bundle.getString("text");
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
            }
            process = bundle.getParcelable("process");
        }
        // Delayed by one second; focusInput marks the portal "Init" so the keyboard-show event it
        // causes is logged with that source.
        textInput.postDelayed(this::focusInput, 1000L);
        textInput.setOnClickListener(this::onInputClick);
        // Listening on the decor view lets keyboard and navigation bar insets reposition the
        // sticker box.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().getWindow().getDecorView(),
                this::onApplyInsets);
        EmojiPreviewAdapter adapter = new EmojiPreviewAdapter();
        adapter.setOnEmojiClickListener(this::onEmojiSelected);
        // Adds 8dp before the first item and after the last; with a single item only the first
        // branch matches, so it gets left spacing only.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = IoUtils.dp2px(8.0F);
                    outRect.right = IoUtils.dp2px(0.0F);
                } else if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.left = IoUtils.dp2px(0.0F);
                    outRect.right = IoUtils.dp2px(8.0F);
                } else {
                    outRect.left = IoUtils.dp2px(0.0F);
                    outRect.right = IoUtils.dp2px(0.0F);
                }
            }
        };
        emojiRv.addItemDecoration(itemDecoration);
        emojiRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        emojiRv.setAdapter(adapter);
    }

    private void onStickerClick(View v, View view) {
        // indexOf gives -1 for a view not in the list, which is ignored.
        int index = textStickerBtns.indexOf(v);
        if (index < 0) {
            return;
        }
        // Empty input: the keyboard is opened with portal "Item" and a toast asks for text,
        // instead of saving a blank card.
        if (TextUtils.isEmpty(textInput.getText().toString())) {
            inputSource = "Item";
            InputMethodUtils.showSoftKeyboard(getContext(), textInput);
            ToastUtils.showShortRes(requireContext(), R.string.text_maker_input_text);
        } else {
            InputMethodUtils.hideKeyboard(getContext(), Collections.singletonList(textInput));
            // Cleared so Next and the ring button open the dialog after a save.
            noRingSelected = false;
            saveTextSticker(view, textInput.getText().toString(), masks.get(index), textStickers.get(index));
        }
    }

    private void onDeleteClick(View v) {
        // Clearing fires both watchers, hiding the clear icon and redrawing the cards with the
        // hint text.
        textInput.setText("");
        EventTracker.logEvent("TextMaker_Search_Delete_Click");
        inputSource = "Delete";
        InputMethodUtils.showSoftKeyboard(getContext(), textInput);
    }

    private void onNextClick(View v, View view) {
        // Debounced so a fast double tap does not open two dialogs.
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        EventTracker.logEvent("Text_NextBtn_Click");
        showEmotionPicker(view);
    }

    private void onRingClick(View v, View view) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        EventTracker.logEvent("Text_Ring_Click");
        showEmotionPicker(view);
    }

    private void setupTextWatcher() {
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Masks double as the saving indicator, and saveTextSticker refuses a card whose
                // mask is visible, so a saved card can be saved again only after the text changes
                // or a random shuffle.
                for (int i = 0; i < masks.size(); i++) {
                    masks.get(i).setVisibility(View.INVISIBLE);
                }
                refreshStickers(false);
            }
        });
        // Initial fill so the cards show the hint text before anything is typed.
        refreshStickers(false);
    }

    private void closeEditor() {
        // Guards against an activity that is already finishing or gone.
        if (ViewUtils.isContextInvalid(getActivity())) {
            return;
        }
        InputMethodUtils.hideKeyboard(requireContext(), Collections.singletonList(textInput));
        getActivity().finish();
    }

    private void onCloseClick(View v) {
        closeEditor();
    }

    private void updateEmojiVisibility() {
        // The strip shows only when the gap between the bottom of textCard0 and the top of
        // stickersBox exceeds 40dp; for example, a card bottom at 840 and box top at 900 gives 60
        // pixels, which is visible at density 1.
        Rect mAdAreaRect = new Rect();
        Rect mStickerBoxRect = new Rect();
        textCard0.getGlobalVisibleRect(mAdAreaRect);
        stickersBox.getGlobalVisibleRect(mStickerBoxRect);
        if (mStickerBoxRect.top - mAdAreaRect.bottom > IoUtils.dp2px(40.0F)) {
            emojiRv.setVisibility(View.VISIBLE);
        } else {
            emojiRv.setVisibility(View.GONE);
        }
    }

    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        // i is the keyboard's bottom inset and h the navigation bar's; the box gets a bottom
        // margin of i so it sits above the keyboard, and bottom padding h only while the keyboard
        // is hidden.
        boolean keyboardShown = insets.isVisible(WindowInsetsCompat.Type.ime());
        int i = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int h = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        stickersBox.setPadding(0, 0, 0, h);
        Logger.d("TextFragment", "initView: " + i + keyboardShown);
        RelativeLayout.LayoutParams stickerBoxLp =
                (RelativeLayout.LayoutParams) stickersBox.getLayoutParams();
        stickerBoxLp.bottomMargin = i;
        if (keyboardShown) {
            // Logs only on the hidden-to-shown change, tagged with whatever action set
            // inputSource.
            if (!TextFragment.this.keyboardShown) {
                EventTracker.logEventWithParams("TextMaker_Keyboard_Show", new AnalyticsParams()
                        .addPortal(inputSource)
                );
            }
            TextFragment.this.keyboardShown = true;
            // Reset after logging so later shows default to "Input" unless another action sets a
            // source first.
            inputSource = "Input";
            if (textCard0 != null && stickersBox != null) {
                // Posted so the rects are read after the new margin, applied at the end of this
                // method, has been laid out.
                textCard0.post(() -> updateEmojiVisibility());
            }
            stickersBox.setPadding(0, 0, 0, 0);
        } else {
            TextFragment.this.keyboardShown = false;
            // 键盘隐藏，重置inputSource
            inputSource = "Input";
            emojiRv.setVisibility(View.GONE);
            stickersBox.setPadding(0, 0, 0, h);
        }

        // 立即更新布局参数
        stickersBox.setLayoutParams(stickerBoxLp);
        // Returns the insets unchanged.
        return insets;
    }

    /**
     * Returns Unit because the adapter's listener is a Kotlin function type.
     */
    private Unit onEmojiSelected(String emoji) {
        EventTracker.logEvent("TextMaker_Emoji_Click");
        InputMethodUtils.insertTextAtCursor(textInput, emoji);
        return Unit.INSTANCE;
    }

    /**
     * Key "tmb1" is also the key passed to AdRenderer.render when the ad is shown.
     */
    private AdInfo adSlot = AdConfig.getAdInfo2("tmb1");
    private AdWrapper loadedAd;
    /**
     * A failed load requests another load of the same slot with a 2000 delay argument; releaseAd
     * in onPause unregisters this listener.
     */
    private final NoOpListener adListener = new NoOpListener() {
        @Override
        public void onLoadResult(AdInfo adInfo2, boolean b, AdLoadException e) {
            super.onLoadResult(adInfo2, b, e);

            if (b) {
                return;
            }
            // 广告加载失败, 重试
            Logger.d("TextFragment", "onAdLoadFailed: " + adInfo2.getPid());
            AdManager.getInstance().loadAd(adInfo2, 2000L, AdConfig.getAdChannel());
        }

        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper ad, boolean fromCache) {
            super.onAdReady(adInfo, ad, fromCache);
            // onAdLoaded moves the rendering onto the UI thread.
            TextFragment.this.onAdLoaded(ad);
        }
    };
    private ToolsMakerProcess process;
    private ToolDerivativeView makeChoose;
    /**
     * Set by refreshRingPreview when no text sticker ids are stored and cleared by a save; while
     * true, showEmotionPicker only shows a toast.
     */
    private boolean noRingSelected;
    /**
     * Portal attached to the keyboard-show event: "Init", "Item", "Delete" or "Input".
     */
    private String inputSource = "";

    /**
     * Sdcard paths become file URIs and other names sticker pack URIs; the URI string is stored as
     * the view tag so a finishing animation can tell whether it is still current.
     */
    private String loadRingPreview(String filePath) {
        String path;
        if (UriUtils.isSdcardPath(filePath)) {
            path = Uri.fromFile(new File(filePath)).toString();
        } else {
            path = StickerPackLoader.getStickerFileUri(filePath).toString();
        }
        ringPreview.setTag(path);
        ImageLoader.loadUrlIntoFresco(ringPreview, path);
        return path;
    }

    /**
     * The flying square starts at pRoot's screen position and width and ends at the ring preview's
     * position and width, with the status bar height subtracted from both Y values.
     */
    private void startStickerAnimation(View pRoot, CustomTextView pTextSticker,
                                       String filePath) {
        // 源view参数
        int width = pRoot.getWidth();
        int[] location = new int[2];
        pRoot.getLocationOnScreen(location);
        int startX = location[0];
// 状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(requireContext());
        int startY = location[1] - statusBarHeight;

        // 从资源view复制资源
        if (pTextSticker != null) {
            textStickerAnim.setVisibility(View.VISIBLE);
            // copyFrom makes the flying copy look like the tapped card.
            textStickerAnim.copyFrom(pTextSticker);
        } else {
            textStickerAnim.setVisibility(View.INVISIBLE);
        }
        ViewGroup.LayoutParams sourceLp = animContainer.getLayoutParams();
        // 设置为一样的布局参数
        sourceLp.width = width;
        sourceLp.height = width;
        animContainer.setLayoutParams(sourceLp);
        animContainer.setX(startX);
        animContainer.setY(startY);
        animContainer.setVisibility(View.VISIBLE);
        animContainer.requestLayout();
        // text layout required or we need call invalidate
        textStickerAnim.invalidate();
        // 目标view参数
        final int endWidth = ringPreview.getWidth();
        int[] tempLocation = new int[2];
        ringPreview.getLocationOnScreen(tempLocation);
        final int endX = tempLocation[0];
        final int endY = tempLocation[1] - StatusBarUtil.getStatusBarHeight(requireContext());

        // Animates a 0 to 1 fraction with the default duration; each frame is placed by
        // updateAnimFrame.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation ->
                updateAnimFrame(width, endWidth, startX, endX, startY, endY, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                animContainer.setVisibility(View.INVISIBLE);
                Object tag = ringPreview.getTag();
                String tagStr = tag == null ? null : tag.toString();
                // Reloads only when filePath is non-empty and still matches the preview tag;
                // saveTextSticker passes null, so its preview is loaded by loadRingPreview from
                // the save task instead.
                if (!TextUtils.isEmpty(filePath) && TextUtils.equals(filePath, tagStr)) {
                    ImageLoader.loadUrlIntoFresco(ringPreview, filePath);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        animator.start();
    }

    private void updateAnimFrame(int width, int endWidth, int startX, int endX,
                                 int startY, int endY, ValueAnimator animation) {
        // Linear interpolation: width 300 shrinking to 100 gives 200 at 0.5, and X moving from 20
        // to 600 gives 310 at 0.5.
        float percent = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams animLp = animContainer.getLayoutParams();
        float currentWidth = width - (width - endWidth) * percent;
        animLp.width = animLp.height = (int) currentWidth;
        animContainer.setLayoutParams(animLp);
        animContainer.setX(startX + (endX - startX) * percent);
        animContainer.setY(startY + (endY - startY) * percent);
    }

    private void playRandomAnimation() {
        EventTracker.logEvent("Text_Random");
        // rotationBy is relative, so the rotation is reset to 0 at start, end and cancel; each
        // click spins a full 360 degrees from 0 over 300 ms.
        randomIcon.animate().setDuration(300).rotationBy(360).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        randomIcon.setRotation(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        randomIcon.setRotation(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        randomIcon.setRotation(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        // Hides every mask so all cards can be saved again, then reshuffles styles and redraws.
        hideMasks();
        refreshStickers(true);
    }

    private void refreshRingPreview() {
        // Reads the stored id array; after reversing, the preview shows the array's last element.
        String[] newIds = Preferences.getInstance().getStringArray("TextStickerKey");
        List<String> ids = new ArrayList<>(Arrays.asList(newIds));
        Collections.reverse(ids);

        // Clearing the tag keeps a running animation's end handler from reloading an older path.
        ringPreview.setTag(null);
        if (ids.isEmpty()) {
            // With no stored ids the preview is made transparent and dialogs are blocked; a
            // non-empty list leaves the flag as it was.
            noRingSelected = true;
            ringPreview.setImageURI(
                    ResourceUtils.getResourceUri(android.R.color.transparent));
        } else {
            String file = ids.get(0);
            Uri uri;
            if (UriUtils.isSdcardPath(file)) {
                uri = Uri.fromFile(new File(file));
            } else {
                uri = StickerPackLoader.getStickerFileUri(file);
            }
            ringPreview.setImageURI(uri.toString());
        }
    }

    private void hideMasks() {
        for (int i = 0; i < masks.size(); i++) {
            masks.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Held as one field instance so add and remove refer to the same listener object.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::layoutStickerPanel;

    /**
     * x is the space between the bottom of card 2 and the ad bottom, less the ad and tools
     * heights; if it cannot fit the panel, cards 2 and 3 are hidden and the gap is measured from
     * card 0. For example, ad bottom 1800, card 2 bottom 1200, ad 150, tools 200 gives x = 250;
     * with a 300 panel the cards hide, and with card 0 bottom at 900 the margin is (1800 - 900 -
     * 150 - 200 - 300) / 2 + 150 = 275.
     */
    private void layoutStickerPanel() {
        if (textCard2 == null || textCard0 == null || bottomPanel == null || textCard3 == null || makeChoose == null || root == null) {
            return;
        }
        Rect rect = new Rect();
        Rect mIgnoreRect2 = new Rect();
        Rect mIgnoreRect3 = new Rect();
        Rect mDeleteButtonRect = new Rect();
        textCard2.getGlobalVisibleRect(rect);
        textCard0.getGlobalVisibleRect(mIgnoreRect2);
        bottomPanel.getGlobalVisibleRect(mIgnoreRect3);
        adArea.getGlobalVisibleRect(mDeleteButtonRect);
        int x = mDeleteButtonRect.bottom - rect.bottom - adArea.getHeight() - makeChoose.getHeight();
        if (x < bottomPanel.getHeight()) {
            textCard2.setVisibility(View.GONE);
            textCard3.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) bottomPanel.getLayoutParams();
            ConstraintLayout.LayoutParams toolsLp = (ConstraintLayout.LayoutParams) makeChoose.getLayoutParams();
            toolsLp.bottomMargin = adArea.getHeight();
            bottomLayoutParams.bottomMargin = (((mDeleteButtonRect.bottom - mIgnoreRect2.bottom - adArea.getHeight() - makeChoose.getHeight()) - bottomPanel.getHeight()) / 2) + (adArea.getVisibility() == View.VISIBLE ? adArea.getHeight() : 0);
            makeChoose.setLayoutParams(toolsLp);
            bottomPanel.setLayoutParams(bottomLayoutParams);
        } else {
            textCard2.setVisibility(View.VISIBLE);
            textCard3.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) bottomPanel.getLayoutParams();
            ConstraintLayout.LayoutParams toolsLp = (ConstraintLayout.LayoutParams) makeChoose.getLayoutParams();
            toolsLp.bottomMargin = adArea.getHeight();
            bottomLayoutParams.bottomMargin = (((mDeleteButtonRect.bottom - rect.bottom - adArea.getHeight() - makeChoose.getHeight()) - bottomPanel.getHeight()) / 2) + (adArea.getVisibility() == View.VISIBLE ? adArea.getHeight() : 0);
            makeChoose.setLayoutParams(toolsLp);
            bottomPanel.setLayoutParams(bottomLayoutParams);
        }
        // Removed after one pass, so the panel is sized once per resume.
        removeLayoutListener();
    }

    private void addLayoutListener() {
        if (root == null) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void removeLayoutListener() {
        if (root == null) {
            return;
        }
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private Unit onEmotionClosed() {
        // Dismissing the choose dialog finishes the whole activity.
        closeEditor();
        return null;
    }

    private void onInputClick(View view) {
        inputSource = "Input";
    }

    private void focusInput() {
        // Makes the field focusable before opening the keyboard, then puts the cursor after any
        // prefilled text.
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        inputSource = "Init";
        InputMethodUtils.showSoftKeyboard(getContext(), textInput);
        textInput.setSelection(textInput.length());
    }

    private void onRandomClick(View v) {
        playRandomAnimation();
    }

    private void showEmotionPicker(View view) {
        // Blocked until a ring sticker exists or a card has been saved in this session.
        if (noRingSelected) {
            ToastUtils.showShortRes(AppContext.get(), R.string.tap_text_sticker);
            return;
        }
        // 弹出表情选择对话框
        TextStickerChooseDialog dialog = new TextStickerChooseDialog();
        dialog.setMakerProcess(process);
        dialog.setDismissCallback(this::onEmotionClosed);
        dialog.show(getChildFragmentManager(), "emotion_sticker");
    }

    void saveTextSticker(final View button, final String textContent,
                         View loadingView, final CustomTextView pMainTextView) {
        // Preconditions: the card shows non-blank text, and its mask is not already visible from
        // an earlier save.
        if (pMainTextView.getText() == null
                || StringUtils.isEmpty(pMainTextView.getText().toString().trim())) {
            return;
        }

        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Disabled until refreshStickers re-enables every card button on the next text change or
        // shuffle.
        button.setEnabled(false);
        EventTracker.sendEvent("TextMaker_Sticker_Save",
                EventParams.ofPortal(
                        pMainTextView.getVisibility() == View.VISIBLE ? "Static" : "Animated"));

        loadingView.setVisibility(View.VISIBLE);

        // The button's parent gives the start rectangle of the flying copy.
        startStickerAnimation((ViewGroup) button.getParent(),
                pMainTextView, null);

        ThreadUtils.executeTask(new ThreadUtils.Task2() {
            String viewFile;

            @Override
            public void execute() throws Exception {
                // A random id keeps each saved file name distinct.
                String fileName = "sticker_text_" + UuidUtils.randomId() + ".webp";
                pMainTextView.setDrawingCacheEnabled(true);
                pMainTextView.buildDrawingCache();
                int mainViewContainerWidth = pMainTextView.getWidth();
                int mainViewContainerHeight = pMainTextView.getHeight();
                // Crops the drawing cache to the view's own width and height before the cache is
                // destroyed.
                Bitmap tempBitmap = Bitmap.createBitmap(pMainTextView.getDrawingCache(), 0, 0,
                        mainViewContainerWidth,
                        mainViewContainerHeight);
                pMainTextView.setDrawingCacheEnabled(false);
                pMainTextView.destroyDrawingCache();
                try {
                    tempBitmap = BitmapUtils.fitTo512(tempBitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BitmapUtils.compress(tempBitmap, baos, 100f);
                    FileUtils.writeAppFile(fileName, baos.toByteArray());
                    String fontCode = null;
                    // The tag holds the material set by refreshStickers; its font family is stored
                    // with the sticker text, or null when no material or style is set.
                    Material material = (Material) pMainTextView.getTag();
                    if (material != null) {
                        TextStyle textStyle = material.getTextStyle();
                        if (textStyle != null) {
                            fontCode = textStyle.getFontFamily();
                        }
                    }
                    // The sticker records are written before the fragment check below, so they
                    // remain even if the screen goes away during saving.
                    LocalStickerHelper.saveTextInputStickerInfo(fileName, textContent, fontCode);
                    LocalStickerHelper.insertNewSticker(fileName);
                    RedDotHelper redDotHelper = RedDotHelper.instance;
                    redDotHelper.markTabMineRedDot();
                    redDotHelper.markNavMineRedDot();
                    LocalStickerHelper.insertTextSticker(fileName);
                    viewFile = fileName;
                    // 当前已经切到后台待关闭，不要再加载了
                    if (isDetached() || ViewUtils.isContextInvalid(getContext())) {
                        return;
                    }
                    ThreadUtils.runOnUiThread(new UiTask() {
                        @Override
                        public void run() {
                            // Checked again because the fragment can detach between posting and
                            // running.
                            if (isDetached() || ViewUtils.isContextInvalid(getContext())) {
                                return;
                            }
                            loadRingPreview(fileName);
                        }
                    }, 0L, 0L);
                } catch (Throwable t) {
                    Logger.e("TextFragment", t);
                }
                try {
                    // Runs whether or not the save succeeded, with its own catch so recycling
                    // cannot break the task.
                    BitmapUtils.recycleAll(tempBitmap);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void callback(Exception e) {
                TextUtils.isEmpty(viewFile);
            }
        });
    }

    public void onAdLoaded(AdWrapper adWrapper) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Kept in a field; the placeholder and spinner are hidden before the rendered
                // banner and badge are shown.
                loadedAd = adWrapper;
                adPlaceholder.setVisibility(View.GONE);
                adLoading.setVisibility(View.GONE);

                View content = View.inflate(getActivity(), R.layout.ads_banner_content, null);
                AdRenderer.render(getActivity(), adContainer, content, adWrapper, "tmb1");
                adContainer.setVisibility(View.VISIBLE);
                adBadge.setVisibility(View.VISIBLE);
            }
        }, 0L, 0L);
    }

    public void refreshStickers(boolean needShuffle) {
        // Falls back to the hint so empty input still shows sample text on every card.
        CharSequence textCs = textInput.getText().toString();
        if (TextUtils.isEmpty(textCs)) {
            textCs = textInput.getHint().toString();
        }
        String text = textCs.toString();
        if (needShuffle) {
            shuffleMaterials();
        }
        for (int i = 0; i < textStickers.size(); i++) {
            try {
                // Every card button is re-enabled, even when its card is hidden, while only
                // visible cards receive a material and text.
                textStickerBtns.get(i).setEnabled(true);
                if (textStickers.get(i).getVisibility() == View.VISIBLE) {
                    textStickers.get(i).setTag(materials.get(i));
                    textStickers.get(i).setMaterial(materials.get(i));
                    textStickers.get(i).setText(text);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void loadAd() {
        // The listener is registered before the load so the result is not missed.
        AdManager.getInstance().addAdListener(
                adSlot, adListener);
        AdManager.getInstance().loadAd(adSlot, 0L, AdConfig.getAdChannel());
    }

    public void releaseAd() {
        AdManager.getInstance().removeAdListener(adListener);
        AdManager.getInstance().releaseAd(
                adSlot);
    }

    void shuffleMaterials() {
        // Rebuilt from the repository each time, so styles that arrive after a preload appear on
        // the next shuffle.
        materials.clear();
        materials.addAll(StyleListRepository.getMaterials());
        if (defaultMaterials.isEmpty()) {
            defaultMaterials.addAll(GradientTextMaterials.buildMaterials());
        }
        materials.addAll(defaultMaterials);
        Collections.shuffle(materials);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the one-shot layout listener if it has not run yet.
        removeLayoutListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeLayoutListener();
        // Only a valid slot is released and flagged, so onResume reloads only in that case.
        if (adSlot.isValid()) {
            releaseAd();
            needsRefresh = true;
        }
    }

    private boolean needsRefresh;

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the layout pass and reloads the ring preview from stored ids each time the
        // screen returns.
        addLayoutListener();
        refreshRingPreview();
        if (needsRefresh) {
            needsRefresh = false;
            loadAd();
        }
    }
}
