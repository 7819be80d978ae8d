/*
 * Lets the user type sticker text and choose its font, alignment, colour and paint style (plain,
 * outlined or on a filled background), previewed live in styledText. newInstance packs the text
 * and style into arguments, with each colour spec as JSON, and setupViews reads them back in
 * onViewCreated and wires the lists, buttons and recommendation bubble. textColor, stroke, bgColor
 * and fillColors are shared state that onColorPicked and onPaintStyleClick rewrite together before
 * calling setStyles. On done the preview is captured as a bitmap and reported to the Listener as
 * an added or updated text, or as a discard or delete when the input is empty.
 */
package sticker.style;

import static sticker.style.ColorSpec.BLACK;
import static sticker.style.ColorSpec.WHITE;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.base.BaseFragment;
import app.analytics3.Analytics;
import app.config.ConfigLoader;
import app.sticker.api.RandomTextApi;
import app.util.CollectionUtils;
import app.util.StringUtils;

import analytics2.EventTracker;

import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import pickers.ColorAdapter;
import pickers.FontChipAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

import kotlin.Unit;

/**
 * 文字/颜色/字体选择界面
 */

public class TextEditFragment extends BaseFragment {
    /**
     * Font resource ids, matched by index to fontNames; the first is the default font, and
     * setupViews binary-searches this array, so it must be in ascending order.
     */
    private static final int[] fontResIds = TextStyle.getFontResIdArray();
    private final List<FontChipAdapter.FontChip> fontItems = new ArrayList<>();
    /**
     * Texts from the remote random-text service, filled by onRemoteTexts; loadTexts prefers them
     * over localTexts.
     */
    private final List<String> remoteTexts = new ArrayList<>();
    /**
     * Preset texts parsed once from the config and kept for later taps.
     */
    private final List<String> localTexts = new ArrayList<>();
    private final String[] fontNames = TextStyle.getFontNameArray();
    /**
     * alignGravities and alignIcons are parallel arrays indexed by alignIndex; onAlignClick cycles
     * through them in this order.
     */
    private final int[] alignGravities = new int[]{Gravity.START, Gravity.CENTER, Gravity.END};
    private final int[] alignIcons = new int[]{R.drawable.align_start, R.drawable.align_center, R.drawable.align_end};
    private final FontChipAdapter.OnFontSelectedListener fontSelectListener = this::onFontSelected;
    private StyleEditText styledText;
    private ImageView alignButton;
    private View clearButton;
    private FrameLayout recommendLayout;
    private int fontFamily = fontResIds[0];
    /**
     * -1 marks a text being added. 0 or more is the index of an existing text, which done will
     * update or delete. onStop resets it to -1 and onResume restores it from the arguments.
     */
    private int textIndex = -1;
    private int alignIndex = 0;
    private int alignment = Gravity.CENTER;
    private TextColor textColor = null;
    private StrokeStyle stroke = null;
    private BackgroundColor bgColor = null;
    private ShadowStyle textShadow = null;
    private Listener listener;
    private FontChipAdapter fontAdapter;
    private EditText inputField;
    /**
     * The colours of whichever layer carries the fill: the background when it has a kind,
     * otherwise the text. The paint-style switch uses it to move that fill between text and
     * background.
     */
    private int[] fillColors;
    private float fontSize = 52f;
    /**
     * The last recommended text inserted; while the input still equals it, the recommendation
     * bubble stays visible so the user can draw another.
     */
    private String randomText;
    private View doneButton;

    /**
     * Returns null for an empty preview; this can reach the listener through the IME done action,
     * which calls submitText without the empty check that onDoneClick makes.
     */
    private Bitmap captureBitmap() {
        if (StringUtils.isEmpty(styledText.getText())) {
            return null;
        }
        IoUtils.hideKeyboard(inputField, inputField.getContext());
        return styledText.captureScroll();
    }

    /**
     * Must run after the layout is inflated and the arguments exist: it restores the state passed
     * to newInstance, then binds views and listeners in an order the text watcher depends on.
     */
    private void setupViews(View v) {
        for (int i = 0; i < fontResIds.length; i++) {
            fontItems.add(new FontChipAdapter.FontChip(fontNames[i], fontResIds[i]));
        }
        String text = getArguments().getString("param_text");
        // TextColor.parse yields WHITE3 for a missing or unparsable argument, since Gson returns
        // null for a null string.
        textColor = TextColor.parse(getArguments().getString("param_color"));
        if (textColor == null) {
            textColor = new TextColor("#000000");
        }
        // A failed parse yields a fresh kind-0 stroke, and BackgroundColor.parse yields NONE, so a
        // missing stroke or background means none.
        stroke = StrokeStyle.parse(getArguments().getString("param_stroke"));
        if (stroke == null) {
            stroke = StrokeStyle.DEFAULT;
        }
        bgColor = BackgroundColor.parse(getArguments().getString("param_bg_color"));
        if (bgColor == null) {
            bgColor = BackgroundColor.NONE;
        }
        // Example: white text on a red background gives fillColors = red; with no background,
        // fillColors takes the text colours.
        if (bgColor.getKind() != 0) {
            fillColors = bgColor.getColors();
        } else {
            fillColors = textColor.getColors();
        }
        // Stays null when the shadow argument can't be parsed, and is passed on to setStyles and
        // the listener as it is.
        textShadow = ShadowStyle.parse(getArguments().getString("param_text_shadow"));
        fontSize = getArguments().getFloat("param_font_size", 52);
        textIndex = getArguments().getInt("param_text_index", -1);
        alignment = getArguments().getInt("param_alignment", Gravity.CENTER);
        fontFamily = getArguments().getInt("param_font_family", fontResIds[0]);
        if (fontFamily == -1) {
            fontFamily = fontResIds[0];//默认值为-1时重置
        }
        styledText = v.findViewById(R.id.sticker_text_edit);
        inputField = v.findViewById(R.id.sticker_text_edit_input);

        styledText.setOnClickListener(this::onTextClick);

        List<ColorSpec> textColors = TextStyle.getColors();
        if (textColor == null) {
            textColor = new TextColor(TextStyle.getColors().get(0).getColors());
        }
        styledText.setFontResId(fontFamily);
        styledText.setFontSize(fontSize);
        // Finds the slot of the incoming gravity, so Gravity.CENTER makes alignIndex 1. A gravity
        // not in the list keeps index 0 for the icon, while applyAlignment's default branch
        // centres the preview.
        for (int i = 0; i < alignGravities.length; i++) {
            if (alignGravities[i] == alignment) {
                alignIndex = i;
                break;
            }
        }
        if (!TextUtils.isEmpty(text)) {
            styledText.setText(text);
            inputField.setText(text);
            inputField.setSelection(text.length());
        } else {
            inputField.setText("");
            styledText.setText("");
        }
        clearButton = v.findViewById(R.id.clear_text);
        clearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        clearButton.setOnClickListener(this::onClearClick);
        doneButton = v.findViewById(R.id.edit_done);
        doneButton.setOnClickListener(this::onDoneClick);
        styledText.setStyles(textColor, stroke, bgColor, textShadow, true);

        alignButton = v.findViewById(R.id.align_btn);
        alignButton.setOnClickListener(this::onAlignClick);
        // Needs alignButton and alignIndex to be set already, as it picks the icon by alignIndex.
        applyAlignment(alignment);

        inputField.setOnEditorActionListener(this::onEditorAction);
        // The watcher is added after the initial setText calls, so it doesn't fire during setup
        // while recommendLayout is still unassigned. Until setListener supplies a listener, typing
        // does not reach the preview.
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener == null || styledText == null) {
                    return;
                }
                boolean empty = StringUtils.isNullOrEmpty(s);
                clearButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                if (empty) {
                    recommendLayout.setVisibility(View.VISIBLE);
                    styledText.setText("");
                } else {
                    styledText.setText(s.toString());
                    recommendLayout.setVisibility(StringUtils.isSameText(randomText, s.toString()) ? View.VISIBLE : View.GONE);
                }
            }
        });

        // 字体列表
        RecyclerView rv = v.findViewById(R.id.text_font_list);
        rv.setLayoutManager(new LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false));

        fontAdapter = new FontChipAdapter(fontItems, LayoutInflater.from(requireContext()), fontSelectListener);
        // The adapter gets the font resource id here, the same value onFontSelected passes to it.
        fontAdapter.setSelectedIndex(fontFamily);
        rv.setAdapter(fontAdapter);
        {
            // List position of the current font, found by binary search over the sorted id array,
            // so the list opens scrolled to that font.
            int position = Arrays.binarySearch(fontResIds, fontFamily);
            rv.scrollToPosition(position);
        }

        // 颜色列表
        RecyclerView rv2 = v.findViewById(R.id.text_color_list);
        rv2.setLayoutManager(new LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter adapter = new ColorAdapter(ColorAdapter.ColorItemStyle.ANIM);
        adapter.setItems(textColors);
        // The colour list comes from TextStyle.getColors; onColorPicked treats positions 0 and 1
        // as the white and black presets.
        adapter.setOnColorSelectedListener(this::onColorPicked);
        rv2.setAdapter(adapter);

        // 特效图标
        v.findViewById(R.id.paint_style_btn).setOnClickListener(this::onPaintStyleClick);
        recommendLayout = v.findViewById(R.id.bubble_recommend);
        recommendLayout.setOnClickListener(this::onRecommendClick);
        if (StringUtils.isEmpty(styledText.getText())) {
            recommendLayout.setVisibility(View.VISIBLE);
        }
        // Starts the remote fetch now, so texts may already be cached by the time the bubble is
        // tapped.
        loadTexts(true);

        inputField.requestFocus();
    }

    /**
     * The text watcher also clears the preview and shows the bubble once a listener is set;
     * clearing the preview here as well empties it even without one.
     */
    private void onClearClick(View v) {
        inputField.setText("");
        styledText.setText("");
    }

    /**
     * Empty input never reaches submitText here; textIndex decides which removal the listener is
     * told about.
     */
    private void onDoneClick(View v) {
        EventTracker.logEvent("DIYMaker_TextEdit_Done_Click");
        if (StringUtils.isEmpty(inputField.getText().toString())) {
            IoUtils.hideKeyboard(inputField, inputField.getContext());
            if (textIndex >= 0) {
                deleteSelected();
            } else {
                discardNew();
            }
        } else {
            submitText();
        }
    }

    /**
     * Cycles START, CENTER, END and back: from index 2 the increment gives 3, which wraps to 0,
     * START.
     */
    private void onAlignClick(View v) {
        alignIndex++;
        if (alignIndex > alignGravities.length - 1)
            alignIndex = 0;
        alignment = alignGravities[alignIndex];
        applyAlignment(alignment);
    }

    /**
     * Positions 0 and 1 reset to white text with a black outline, or black text with a white
     * outline, and drop any background. Other positions recolour the layer that holds the fill,
     * the background when one shows and otherwise the text, and keep the stroke. The outline width
     * carries over, or becomes 8 when the current stroke has width 0, as DEFAULT does.
     */
    private void onColorPicked(ColorSpec item, int postion) {
        float barWidth = stroke.getWidth() != 0.0f ? stroke.getWidth() : 8.0f;
        if (postion == 0) {
            // White
            textColor = TextColor.WHITE3;
            stroke = new StrokeStyle(ColorSpec.BLACK, barWidth);
            bgColor = BackgroundColor.NONE;
            fillColors = new int[]{WHITE};
        } else if (postion == 1) {
            // black
            textColor = new TextColor(BLACK);
            stroke = new StrokeStyle(ColorSpec.WHITE, barWidth);
            bgColor = BackgroundColor.NONE;
            fillColors = new int[]{BLACK};
        } else {
            if (bgColor.getKind() != 0) {
                bgColor = new BackgroundColor(item.getColors());
                fillColors = item.getColors();
            } else {
                textColor = new TextColor(item.getColors());
                fillColors = item.getColors();
            }
        }
        styledText.setStyles(textColor, stroke, bgColor, textShadow);
        EventTracker.logEvent("DIYMaker_TextEdit_Color_Click");
    }

    // 在背景、描边、纯文字样式之间切换
    private void onPaintStyleClick(View v) {
        if (bgColor.getKind() != 0) {
            textColor = new TextColor(fillColors);
            stroke = StrokeStyle.DEFAULT;
            bgColor = BackgroundColor.NONE;
        } else if (stroke.getKind() != 0) {
            if (stroke.firstColor() == BLACK) {
                stroke = StrokeStyle.DEFAULT;
                bgColor = new BackgroundColor(fillColors);
                if (fillColors.length == 1 && fillColors[0] == WHITE) {
                    textColor = TextColor.BLACK_ALT;
                } else if (fillColors.length == 1 && fillColors[0] == BLACK) {
                    textColor = TextColor.WHITE3;
                } else {
                    textColor = TextColor.WHITE3;
                }
            } else if (stroke.firstColor() == WHITE && textColor.getColors().length == 1 && textColor.firstColor() == BLACK) {//文字颜色变成白色,背景是黑色
                textColor = TextColor.WHITE3;
                stroke = StrokeStyle.DEFAULT;
                bgColor = BackgroundColor.BLACK2;
            } else if (stroke.firstColor() == WHITE) {//单纯的白色，设置黑色框
                stroke = StrokeStyle.BLACK_OUTLINE;
            } else if (stroke.firstColor() == BLACK && textColor.getColors().length == 1 && textColor.firstColor() == WHITE) {//文字颜色变成黑色,背景是白色
                textColor = TextColor.BLACK_ALT;
                stroke = StrokeStyle.DEFAULT;
                bgColor = BackgroundColor.WHITE2;
            } else if (stroke.firstColor() == BLACK) {//非白色类，背景设置自身
                textColor = TextColor.WHITE3;
                bgColor = new BackgroundColor(fillColors);
            } else {
                stroke = StrokeStyle.WHITE_OUTLINE;
            }
        } else {
            if (textColor.getColors().length == 1 && textColor.firstColor() == WHITE) {
                stroke = StrokeStyle.BLACK_OUTLINE;
            } else if (textColor.getColors().length == 1 && textColor.firstColor() == BLACK) {
                stroke = StrokeStyle.WHITE_OUTLINE;
            } else {
                stroke = StrokeStyle.WHITE_OUTLINE;
            }
        }
        styledText.setStyles(textColor, stroke, bgColor, textShadow);
    }

    private void onRecommendClick(View v) {
        // With false, no fetch is started. With no texts yet (no valid preset, nothing fetched)
        // the tap does nothing, as Random.nextInt rejects a bound of 0.
        List<String> list = loadTexts(false);
        if (list.isEmpty()) return;
        // Storing the pick in randomText keeps the bubble visible after the watcher sees this
        // text, so tapping again offers another.
        randomText = list.get(new Random().nextInt(list.size()));
        inputField.setText(randomText);
        if (inputField.hasFocus()) {
            inputField.setSelection(randomText.length());
            inputField.requestFocus();
        }
    }

    private Unit onRemoteTexts(List<String> list) {
        // A null or empty result leaves the cached texts untouched, so loadTexts keeps using what
        // it had.
        if (list != null && !list.isEmpty()) {
            remoteTexts.clear();
            remoteTexts.addAll(list);
        }
        return null;
    }

    private void onFontSelected(int fontResId) {
        fontFamily = fontResId;
        fontAdapter.setSelectedIndex(fontFamily);
        styledText.setFontResId(fontFamily);
    }

    /**
     * textIndex -1 adds a new text along with the style id; any other value updates that index,
     * and no style id is passed.
     */
    private void notifyResult(String styleId) {
        if (textIndex == -1) {
            listener.addText(captureBitmap(), styledText.getText(), textColor, stroke, bgColor, textShadow, fontSize, fontFamily, alignment, styleId);
        } else {
            listener.updateText(captureBitmap(), textIndex, styledText.getText(), textColor, stroke, bgColor, textShadow, fontSize, fontFamily, alignment);
        }
    }

    /**
     * Prefers remote texts, then cached presets, and otherwise parses the preset JSON array from
     * the config. The remote request fills remoteTexts only later, through onRemoteTexts, so the
     * call that starts it returns what is cached now. When a cache exists, the list returned is
     * that live cache. An unparsable or empty preset leaves localTexts empty, so the next call
     * parses again.
     */
    private List<String> loadTexts(boolean needLoadRemote) {
        if (needLoadRemote && CollectionUtils.isNullOrEmpty(remoteTexts)) {
            RandomTextApi.INSTANCE.allRandomTextAsync(this::onRemoteTexts);
        }
        if (!CollectionUtils.isNullOrEmpty(remoteTexts)) {
            return remoteTexts;
        }
        if (!CollectionUtils.isNullOrEmpty(localTexts)) {
            return localTexts;
        }
        List<String> list = new ArrayList<>();
        try {
            // 获取预置文字
            String text = ConfigLoader.getInstance().getMemeText();
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.optString(i));
            }
            localTexts.addAll(list);
        } catch (Exception ignore) {
        }

        return list;
    }

    /**
     * Each style object is stored as a JSON string under its own key, and setupViews parses them
     * back; submitText, onResume and onViewCreated read the style id, index and portal.
     */
    public static TextEditFragment newInstance(int textIndex, String text,
                                               TextColor textColor, StrokeStyle stroke,
                                               BackgroundColor bgColor, ShadowStyle textShadow,
                                               float fontSize, int fontFamily, int alignment, String portal, @Nullable String styleId) {
        TextEditFragment fragment = new TextEditFragment();
        Bundle args = new Bundle();
        args.putInt("param_text_index", textIndex);
        args.putString("param_text", text);
        args.putString("param_style_id", styleId);
        args.putString("param_color", TextColor.serialize(textColor));
        args.putString("param_stroke", StrokeStyle.serialize(stroke));
        args.putString("param_bg_color", BackgroundColor.serialize(bgColor));
        args.putString("param_text_shadow", ShadowStyle.serialize(textShadow));
        args.putInt("param_font_family", fontFamily);
        args.putFloat("param_font_size", fontSize);
        args.putInt("param_alignment", alignment);
        args.putString("portal", portal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a listener, only the keyboard is hidden. The style id is read before the post, and
     * the input is left unfocusable afterwards; posting to styledText runs notifyResult after this
     * method returns, once focus has been cleared.
     */
    private void submitText() {
        IoUtils.hideKeyboard(inputField, inputField.getContext());
        if (listener == null) {
            return;
        }
        String styleId = getArguments() == null ? null : getArguments().getString("param_style_id");
        inputField.setFocusable(false);
        inputField.clearFocus();
        styledText.post(() -> notifyResult(styleId));
    }

    /**
     * Sets the text gravity and replaces the preview's layout params: START and END pin it to that
     * edge of its RelativeLayout parent and centre it vertically, and any other value centres it
     * both ways. The icon comes from alignIndex, so callers must set alignIndex first.
     */
    private void applyAlignment(int alignment) {
        styledText.setGravity(alignment);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (alignment) {
            case Gravity.START:
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case Gravity.END:
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            default:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
        styledText.setLayoutParams(params);
        alignButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), alignIcons[alignIndex]));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pe_fragment_text_color_font_mark, container, false);
    }

    public void setCursorVisible(boolean visibility) {
        if (null != inputField) {
            inputField.setCursorVisible(visibility);
        }
    }

    /**
     * Both removal calls do nothing without a listener and pass the current textIndex, which is -1
     * while the fragment is stopped.
     */
    public void discardNew() {
        if (listener == null) {
            return;
        }
        listener.onDiscard(textIndex);
    }

    public void deleteSelected() {
        if (listener == null) {
            return;
        }
        listener.onDelete(textIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        textIndex = getArguments().getInt("param_text_index", -1);
        IoUtils.showKeyboard(inputField, inputField.getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, textIndex is -1. onResume restores it, so a later done still updates the
        // old text.
        textIndex = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Without arguments or a portal key, the open event is logged with portal DIYMaker.
        String portal = getArguments() != null ? getArguments().getString("portal", "DIYMaker") : "DIYMaker";
        EventTracker.logEventWithParams("DIYMaker_TextEdit_Open", Analytics.newParams().put("portal", portal).build());
    }

    private void onTextClick(View v) {
        IoUtils.showKeyboard(inputField, inputField.getContext());
    }

    /**
     * The IME done action submits whatever is typed; returning false leaves the action unconsumed,
     * so the editor's default handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitText();
        }
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Implemented by the host and set through setListener; the index passed is textIndex, which is
     * -1 for a new text.
     */
    public interface Listener {
        void onDiscard(int index);

        void onDelete(int index);

        void updateText(Bitmap screenShot, int index, String text, TextColor color, StrokeStyle stroke, BackgroundColor bgColor,
                        ShadowStyle textShadow, float textSize, int fontResId, int alignment);

        void addText(Bitmap bm, String text, TextColor color, StrokeStyle stroke,
                     BackgroundColor bgColor, ShadowStyle textShadow,
                     float textSize, int fontResId, int alignment, @Nullable String styleId);
    }
}
