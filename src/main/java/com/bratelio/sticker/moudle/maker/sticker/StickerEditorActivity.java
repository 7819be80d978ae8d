/*
 * Lets the user turn a picture into a sticker, either with caption text laid over it (editorType
 * 0) or cut to a mask shape (editorType 1). onCreate reads the type and maker process from the
 * intent, builds the views and both lists, then loads the source bitmap that an earlier screen
 * stored in AppContext under the key given in "bitmap_key". Template and mask taps go through
 * applyTextType and applyMask, which update the canvas and remember the selected row in each
 * list's view tag. A global layout listener keeps the workspace square, and the Done menu renders
 * the canvas to a file and hands it to the save editor.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import app.sticker.style2.MaskStyleAdapter;
import app.sticker.style2.TemplateStyleAdapter;
import analytics2.EventTracker;
import app.AppContext;
import app.content.PageActivity;
import app.core.StickerConfig;
import app.dialog2.MessageDialog;
import app.sticker2.AppDiversion;
import app.sticker2.PackInfo;
import app.sticker2.StoreNavigator;
import sticker.helper.LocalStickerHelper;
import sticker.helper.RedDotHelper;
import app.util2.Logger;
import app.analytics3.Analytics;
import ui.layout.LayoutStyle;
import ui.titlebar.TitleBar;
import app.util.BitmapUtils;
import file.FileUtils;
import app.util.GridSpacingDecoration;
import app.util.ToastUtils;
import app.util.ViewUtils;

public class StickerEditorActivity extends PageActivity {

    /**
     * Shown only when the intent's "type" is nonzero and the derivative target's package differs
     * from this app's own; a tap on it opens that package's store page.
     */
    FrameLayout derivativeContainer;
    /**
     * Parcelable from the "process" extra that opens the save editor once a sticker is written; it
     * may be null.
     */
    private ToolsMakerProcess makerProcess;
    /**
     * 0 selects meme mode, with text templates and caption inputs, and 1 selects mask mode, with
     * the mask list and preview; onCreate sets it from the "type" extra.
     */
    private int editorType;

    private ConstraintLayout workspaceContainer;
    private FrameLayout workspace;
    private ConstraintLayout heightContainer;
    private FrameLayout textConsArea;
    private ConstraintLayout textConsAreaContainer;
    private View stickerCanvas;
    private RecyclerView templateList;
    private TemplateStyleAdapter templateAdapter;
    private MaskImageView maskImage;
    private TextTemplate textTemplate;
    private View textConsole;
    private View textConsoleMenu;
    private EditText textInput1;
    private EditText textInput2;
    private View textInputHint1;
    private View textInputHint2;
    private View inputBtn;
    private ViewGroup adContainer;
    private TextView makeSuccTip;

    private RecyclerView maskTemplateList;
    private MaskStyleAdapter maskAdapter;
    private FrameLayout maskPreview;
    private MaskForegroundImageView maskPreviewBgMask;

    public StickerEditorActivity() {
        editorType = 0;
    }

    /**
     * Fits a square workspace into the height left above the text console area. Example:
     * heightContainer 1600 px, textConsArea 500 px and a 1080 px screen give height 1100 and
     * showSize 1080, so the workspace becomes 1080 × 1080 and the console container gets a minimum
     * height of 520.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Nothing is resized once ViewUtils reports the activity as no longer usable.
            if (ViewUtils.isContextInvalid(StickerEditorActivity.this)) {
                return;
            }
            int heightTotal = heightContainer.getHeight();
            int heightText = textConsArea.getHeight();
            int height = (heightTotal - heightText);
            int width = IoUtils.getScreenWidth(StickerEditorActivity.this);
            int showSize = Math.min(width, height);
            Logger.debug("StickerMakerEditor", "max height = " + height);
            Logger.debug("StickerMakerEditor", "max width  = " + width);
            // Returns when the sizes already match; without this check each setLayoutParams would
            // start another layout pass and this listener would run again on every pass.
            if (workspaceContainer.getHeight() == showSize  &&
                    workspace.getWidth() == showSize && workspace.getHeight() == showSize) {
                return;
            }

            // Container height follows the square workspace size
            ViewGroup.LayoutParams wcLayoutParams = workspaceContainer.getLayoutParams();
            wcLayoutParams.height = showSize;
            workspaceContainer.setLayoutParams(wcLayoutParams);

            ViewGroup.LayoutParams wLayoutParams = workspace.getLayoutParams();
            wLayoutParams.width = showSize;
            wLayoutParams.height = showSize;
            workspace.setLayoutParams(wLayoutParams);
            // The console container takes whatever height the square leaves, so the two together
            // fill heightContainer.
            textConsAreaContainer.setMinHeight((heightContainer.getHeight() - showSize));
            heightContainer.requestLayout();

        }
    };

    /**
     * Leaves text editing by hiding the console and its menu and bringing back the template list
     * and ad area. The input button appears only in meme mode. INVISIBLE rather than GONE keeps
     * the console's space reserved in the layout.
     */
    private void showTemplates() {
        textConsole.setVisibility(View.INVISIBLE);
        textConsoleMenu.setVisibility(View.INVISIBLE);
        templateList.setVisibility(View.VISIBLE);
        inputBtn.setVisibility(editorType == 0 ? View.VISIBLE : View.GONE);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A missing "bitmap_key" extra, or an object under that key that is not a Bitmap, shows the
     * choose_failed toast and finishes the activity.
     */
    private void loadBitmapFromIntent() {
        if (getIntent() == null || !getIntent().hasExtra("bitmap_key")) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Object obj = AppContext.getObject(getIntent().getStringExtra("bitmap_key"));
        if (!(obj instanceof Bitmap)) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Bitmap bitmap = (Bitmap) obj;

        maskImage.setBitmap(bitmap);
        maskImage.setImageBitmap(bitmap);

        // Both adapters render their previews from this source bitmap. The text template starts at
        // T1_T_B; if the template already has that type, applyTextType also opens the text editor.
        if (templateAdapter != null) {
            templateAdapter.setSourceBitmap(bitmap);
            applyTextType(LayoutStyle.T1_T_B, templateAdapter.indexOfType(LayoutStyle.T1_T_B) );
        }
        if (maskAdapter != null) {
            maskAdapter.setSourceBitmap(bitmap);
        }
    }

    /**
     * Horizontal list of mask shapes; a tap passes the mask resource and its row to applyMask.
     */
    private void initMaskList() {
        maskTemplateList = findViewById(R.id.mask_template_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        maskTemplateList.setLayoutManager(layoutManager);
        maskAdapter = new MaskStyleAdapter();
        maskAdapter.setOnMaskSelectListener((resId, position) -> {
            applyMask(resId, position);
        });
        int spacing = getResources().getDimensionPixelSize(R.dimen.common_5);
        maskTemplateList.addItemDecoration(new GridSpacingDecoration(spacing, 1));
        maskTemplateList.setAdapter(maskAdapter);
    }

    /**
     * Builds the horizontal template list and the text console. Each change in either input is
     * copied straight into textTemplate as title or subtitle, so the canvas follows the typing.
     */
    private void initTemplateList() {
        templateList = findViewById(R.id.template_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        templateList.setLayoutManager(layoutManager);
        templateAdapter = new TemplateStyleAdapter();
        templateAdapter.setOnTemplateSelectListener((type, position) -> {
            applyTextType(type, position);
        });
        int spacing = getResources().getDimensionPixelSize(R.dimen.common_5);
        templateList.addItemDecoration(new GridSpacingDecoration(spacing, 1));
        templateList.setAdapter(templateAdapter);


        // Text Console
        textConsole = findViewById(R.id.text_console);
        textConsoleMenu = findViewById(R.id.text_console_menu);
        textInput1 = findViewById(R.id.text_input_1);
        textInput2 = findViewById(R.id.text_input_2);
        textInputHint1 = findViewById(R.id.text_input_hint_1);
        textInputHint2 = findViewById(R.id.text_input_hint_2);
        textInput1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                textTemplate.setTitle(textInput1.getText().toString());
            }
        });
        textInput2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                textTemplate.setSubTitle(textInput2.getText().toString());
            }
        });

        inputBtn = findViewById(R.id.input_btn);
        inputBtn.setOnClickListener(this::onInputBtnClick);
        // refreshVisibility sets this again later with the same meme-mode rule.
        inputBtn.setVisibility(isMemeMode() ? View.VISIBLE : View.GONE);

        // The text OK button only returns to the template list; the typed text is already on the
        // template.
        findViewById(R.id.text_ok).setOnClickListener(this::onTextOkClick);
    }

    private void onInputBtnClick(View v) {
        EventTracker.logEvent("MEME_Maker_Input_Btn");
        showTextEditor();
    }

    private void onTextOkClick(View v) {
        showTemplates();
        EventTracker.logEvent("MEME_Maker_TextOk_Click");
    }

    private boolean isMemeMode() {
        return editorType == 0;
    }

    /**
     * The back icon goes to onBackClick, and a bold, accent-colored Done item triggers
     * submitPhoto.
     */
    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        TitleBar.TextMenuItem doneItem = new TitleBar.TextMenuItem(this, getString(R.string.done));
        doneItem.applyColor(getResources().getColor(R.color.colorAccent));
        doneItem.createView().getPaint().setFakeBoldText(true);
        doneItem.setClickListener(this::onDoneClick);
        titleBar.setConfig(new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClick)
                .addRightMenu(doneItem)
                .navIconRes(R.drawable.thin_back)
                .showTitle(true)
                .build());
        titleBar.setTitle(getString(R.string.edit_image));
    }

    private void onDoneClick(View view) {
        submitPhoto();
    }

    /**
     * onBackPressed may only close the text console or show the quit dialog, so the back event is
     * logged on every tap, whether or not the screen actually closes.
     */
    private void onBackClick(View view) {
        onBackPressed();
        if (isMemeMode()) {
            EventTracker.logEvent("MEME_Maker_Back_Click");
        } else {
            EventTracker.logEvent("Mask_Maker_Back_Click");
        }
    }

    /**
     * Must run after editorType is set, because the mask preview and refreshVisibility depend on
     * it, and before loadBitmapFromIntent, which needs maskImage and both adapters.
     */
    private void initViews() {
        maskImage = findViewById(com.applovin.sdk.R.id.image);
        maskPreview = findViewById(R.id.mask_preview);
        maskPreviewBgMask = findViewById(R.id.mask_preview_bg_mask);
        if (editorType ==1) {
            maskPreview.setVisibility(View.VISIBLE);
        }
        workspaceContainer = findViewById(R.id.workspace_container);
        workspace = findViewById(R.id.workspace);
        heightContainer = findViewById(R.id.height_container);
        textConsAreaContainer = findViewById(R.id.text_cons_area_container);
        textConsArea = findViewById(R.id.text_cons_area);
        workspace.setOnClickListener(this::onImageClick);
        stickerCanvas = findViewById(R.id.sticker_canvas);
        textTemplate = findViewById(R.id.text_cover);
        textTemplate.setVisibility(View.VISIBLE);
        // onPause removes this listener and onResume adds it.
        registerLayoutListener();
        initTemplateList();
        initMaskList();
        refreshVisibility();
        makeSuccTip = findViewById(R.id.make_succ_tip);
        makeSuccTip.setOnClickListener(this::onJumpClick);
        adContainer = findViewById(R.id.adView);

        derivativeContainer = findViewById(R.id.app_derivative);

        // The derivative banner follows the raw "type" extra. It is hidden for type 0; for other
        // types it is shown only when the package named by AppDiversion is not this app.
        if (getIntent().getIntExtra("type", 0) == 0) {
            derivativeContainer.setVisibility(View.GONE);
        } else {
            PackInfo packInfo = AppDiversion.instance.loadDerivativeTarget("maker_choose");
            Logger.debug("StickerMakerEditor", "Android Id : " + packInfo);
            View.OnClickListener clickListener =  v -> onExtendClick(packInfo, v);
            if (!TextUtils.equals(AppContext.getContext().getPackageName(), packInfo.getAndroidId())) {
                derivativeContainer.setVisibility(View.VISIBLE);
                derivativeContainer.setOnClickListener(clickListener);
            } else {
                derivativeContainer.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Tapping the image opens the text editor in meme mode only; in mask mode the tap does
     * nothing.
     */
    private void onImageClick(View v) {
        if (editorType == 0) {
            showTextEditor();
            EventTracker.logEvent("MEME_Maker_Image_Btn");
        }
    }

    /**
     * Logs a per-mode event, opens either the gallery screen or the pack list depending on the
     * configured default style, then closes this editor.
     */
    private void onJumpClick(View view) {
        if (editorType == 0) {
            EventTracker.logEvent("MEME_Maker_Jump_Click");
        } else {
            EventTracker.logEvent("Mask_Maker_Jump_Click");
        }
        if (StickerConfig.defaultStyle.isGalleryMode()) {
            StickerGalleryActivity.startGallery(getActivity2());
        } else {
            VallaNixActivity.start(getActivity2());
        }
        finish();
    }

    /**
     * Opens the store page for the derivative target's package, with portal "maker_choose" and
     * source "maker_extend", then logs the click.
     */
    private void onExtendClick(PackInfo info, View view) {
        StoreNavigator.open(StoreNavigator.builder()
                .packageName(info.getAndroidId())
                .portal("maker_choose")
                .appKey(getString(R.string.app_key))
                .source("maker_extend")
                .build());
        EventTracker.logEventWithParams("StickerChoose_Extend_Click", Analytics.newParams()
                .addParam("portal", "meeditor")
                .build());
    }

    /**
     * Scrolls rv so the tapped row sits at the horizontal screen center. Lists with fewer than
     * three items are left alone, and the first and last rows only scroll to their end. Example:
     * on a 1080 px screen (center 540), a row at x 700 with width 200 scrolls by 700 − 540 + 100 =
     * 260, moving its center from 800 to 540.
     */
    private void moveToCenter(RecyclerView rv, int itemCount, int position) {
        if (itemCount < 3) return;
        try {
            if (position < 1 || position >= itemCount - 1) {
                if (position == 0) {
                    rv.smoothScrollToPosition(0);
                } else {
                    rv.smoothScrollToPosition(itemCount - 1);
                }
                return;
            }

            // Any exception while finding or measuring the row is caught below and only logged.
            RecyclerView.ViewHolder target = rv.findViewHolderForLayoutPosition(position);
            View view = target.itemView;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int itemWidth = view.getWidth();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;
            int screenWidthCenter = screenWidth / 2;
            rv.smoothScrollBy((location[0] - screenWidthCenter) + itemWidth / 2, 0);
        } catch (Exception e) {
            Logger.error("StickerMakerEditor", "moveToCenter: ", e);
        }
    }

    /**
     * Shows the current mode's controls and hides the other mode's. Outside mask mode the mask is
     * cleared; in mask mode the adapter's selected mask is applied again, so the canvas and
     * preview match the highlighted row.
     */
    private void refreshVisibility() {
        templateList.setVisibility(editorType == 0 ? View.VISIBLE : View.GONE);
        textTemplate.setVisibility(editorType == 0 ? View.VISIBLE : View.GONE);
        maskTemplateList.setVisibility(editorType == 1 ? View.VISIBLE : View.GONE);
        inputBtn.setVisibility(editorType == 0 ? View.VISIBLE : View.GONE);
        if (editorType != 1) {
            maskImage.clearMask();
        } else {
            applyMask(maskAdapter.getSelectedMaskRes(), maskAdapter.getSelectedPosition());
        }
    }

    /**
     * Applies the mask to both the canvas image and the preview, centers the row, and rebinds the
     * previously selected row. The list's tag holds the last applied position; before any tag is
     * set, row 0 counts as the old selection.
     */
    private void applyMask(int res, int position) {
        moveToCenter(maskTemplateList, maskAdapter.getItemCount(), position);
        maskImage.setMaskRes(res);
        maskImage.invalidate();
        maskPreviewBgMask.setMaskRes(res);
        maskPreviewBgMask.invalidate();
        int oldSelectPosition = maskTemplateList.getTag() == null ? 0 : (int) maskTemplateList.getTag();
        maskAdapter.notifyItemChanged(oldSelectPosition);
        // Stored after the rebind so the next call knows which row to refresh.
        maskTemplateList.setTag(position);
    }

    /**
     * Tapping the template that is already active opens the text editor. Every tap sets the type,
     * centers the row and rebinds the previous selection kept in templateList's tag, as applyMask
     * does.
     */
    private void applyTextType(LayoutStyle style, int position) {
        if (textTemplate.getType() == style) {
            showTextEditor();
        }
        textTemplate.setType(style);
        moveToCenter(templateList, templateAdapter.getItemCount(), position);
        int oldSelectPosition = templateList.getTag() == null ? 0 : (int) templateList.getTag();
        templateAdapter.notifyItemChanged(oldSelectPosition);
        templateList.setTag(position);
    }

    /**
     * Swaps the template list for the text console. Styles T1_T_T and T1_B_T offer only the first
     * input, T1_T_B and T1_B_B only the second, and any other style both.
     */
    private void showTextEditor() {
        textConsole.setVisibility(View.VISIBLE);
        textConsoleMenu.setVisibility(View.VISIBLE);
        templateList.setVisibility(View.INVISIBLE);
        inputBtn.setVisibility(View.INVISIBLE);
        switch (textTemplate.getType()) {
            case T1_T_T:
            case T1_B_T:
                textInputHint1.setVisibility(View.VISIBLE);
                textInputHint2.setVisibility(View.INVISIBLE);
                textInput1.setVisibility(View.VISIBLE);
                textInput2.setVisibility(View.INVISIBLE);
                break;
            case T1_T_B:
            case T1_B_B:
                textInputHint1.setVisibility(View.INVISIBLE);
                textInputHint2.setVisibility(View.VISIBLE);
                textInput1.setVisibility(View.INVISIBLE);
                textInput2.setVisibility(View.VISIBLE);
                break;
            default:
                textInputHint1.setVisibility(View.VISIBLE);
                textInputHint2.setVisibility(View.VISIBLE);
                textInput1.setVisibility(View.VISIBLE);
                textInput2.setVisibility(View.VISIBLE);
        }
        // Fills the inputs from the template; the text watchers then write the same values back to
        // it.
        textInput1.setText(textTemplate.getTitle());
        textInput2.setText(textTemplate.getSubTitle());
        // Puts the cursor at the end of each text; any exception from setSelection is ignored.
        try {
            textInput1.setSelection(textInput1.getText().length());
            textInput2.setSelection(textInput2.getText().length());
        } catch (Exception ignored) {
        }
        // The ad area is hidden while editing; showTemplates shows it again.
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Captures stickerCanvas on the UI thread, then through ThreadUtils.executeTask writes it as a
     * .webp app file and registers it, then opens the save editor through makerProcess. Failures
     * inside execute are logged and passed on to the callback. When makerProcess is null, the
     * editor stays open after saving.
     */
    private void submitPhoto() {
        // Does nothing when the canvas view was never found.
        if (stickerCanvas == null) {
            return;
        }
        final Bitmap cacheView;
        // Renders the canvas through its drawing cache on the UI thread, and builds the result
        // bitmap before the cache is disabled and destroyed. Any failure shows the choose_failed
        // toast and stops here.
        try {
            stickerCanvas.setDrawingCacheEnabled(true);
            stickerCanvas.buildDrawingCache();
            final int w = stickerCanvas.getWidth();
            final int h = stickerCanvas.getHeight();
            cacheView = Bitmap.createBitmap(stickerCanvas.getDrawingCache(), 0, 0, w, h);
            stickerCanvas.setDrawingCacheEnabled(false);
            stickerCanvas.destroyDrawingCache();
        } catch (Throwable e) {
            Logger.error("StickerMakerEditor", "submitPhoto: ", e);
            ToastUtils.showShortRes(getActivity2(), R.string.choose_failed);
            return;
        }
        ThreadUtils.executeTask(new ThreadUtils.Task2() {
            @Override
            public void callback(Exception e) {
                // A failure thrown from execute arrives here. On success only the per-mode Done
                // event is logged.
                if (e != null) {
                    ToastUtils.showShortRes(getActivity2(), R.string.choose_failed);
                    return;
                }
                if (editorType == 1 && maskTemplateList.getTag() != null) {
                    ((Integer) maskTemplateList.getTag()).intValue();
                } else if (editorType == 0 && templateList.getTag() != null) {
                    ((Integer) templateList.getTag()).intValue();
                }
                if (editorType == 0) {
                    EventTracker.logEvent("MEME_Maker_Done_Click");
                } else {
                    EventTracker.logEvent("Mask_Maker_Done_Click");
                }
            }

            @Override
            public void execute() throws Exception {
                ByteArrayOutputStream os = null;
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.fitTo512(cacheView);
                    os = new ByteArrayOutputStream();
                    BitmapUtils.compress(bitmap, os, 100.0F);
                    final String fileName = "sticker_" + (editorType == 1 ? "mask" : "meme") + "_" + UUID.randomUUID() + ".webp";
                    FileUtils.writeAppFile(fileName, os.toByteArray());
                    LocalStickerHelper.saveEmptyStickerInfo(fileName);
                    LocalStickerHelper.insertNewSticker(fileName);
                    RedDotHelper.instance.markTabMineRedDot();
                    RedDotHelper.instance.markNavMineRedDot();
                    LocalStickerHelper.recordCreateSticker(fileName);
                    if (editorType == 0) {
                        LocalStickerHelper.saveTextStickerInfo(fileName, textInput1.getText().toString(), textInput2.getText().toString());
                    }
                    final ArrayList<String> fileNames = new ArrayList<>();
                    fileNames.add(fileName);
                    Activity context = getActivity2();
                    // If the activity is no longer usable, the sticker stays saved but no save
                    // editor opens.
                    if (ViewUtils.isContextInvalid(context)) {
                        return;
                    }
                    // The save editor receives the one new file name with the mode "meme" or
                    // "mask" and its display title, and this editor then finishes.
                    if (makerProcess != null) {
                        if (editorType == 0) {
                            makerProcess.openSaveEditor(context, fileNames, new ArrayList<>(), new ArrayList<>(), "meme", "Meme", null, null,  null);
                        } else {
                            makerProcess.openSaveEditor(context, fileNames, new ArrayList<>(), new ArrayList<>(), "mask", "Mask", null, null,  null);
                        }
                        context.finish();
                    }
                } catch (Throwable e) {
                    Logger.error("StickerMakerEditor", "submitPhoto: ", e);
                    // Wrapped so the callback receives the failure and shows the toast.
                    throw new Exception(e);
                } finally {
                    // Runs on both success and failure: the stream is closed and the scaled bitmap
                    // recycled.
                    IoUtils.closeQuietly(os);
                    BitmapUtils.recycleAll(bitmap);
                }
            }
        });
    }

    /**
     * Back first closes the text console if it is on screen. Otherwise it asks for confirmation in
     * a non-cancelable dialog, whose left button only dismisses it and whose right button closes
     * the editor.
     */
    @Override
    public void onBackPressed() {
        if (textConsole.isShown()) {
            showTemplates();
            return;
        }
        MessageDialog msgDialog = new MessageDialog(this);
        msgDialog.setTitle(getString(R.string.maker_quit_title));
        msgDialog.setMessage(getString(R.string.maker_quit_msg));
        msgDialog.setCancelable(false);
        msgDialog.setLeftClickListener(v -> msgDialog.dismiss());
        msgDialog.setRightClickListener(v -> onQuitConfirmed(msgDialog, v));
        msgDialog.show();
    }


    private void onQuitConfirmed(MessageDialog msgDialog, View v) {
        msgDialog.dismiss();
        finish();
    }

    /**
     * The bitmap is loaded only after the views and adapters exist, and refreshVisibility runs
     * once more after loading so the mode's visibility and mask are applied last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker_editor);
        setStatusBarLight(false);
        editorType = getIntent().getIntExtra("type", 0);
        makerProcess = (ToolsMakerProcess) getIntent().getParcelableExtra("process");
        initTitleBar();
        initViews();
        loadBitmapFromIntent();

        if (editorType == 0) {
            EventTracker.logEvent("MEME_Maker_Open");
        } else {
            EventTracker.logEvent("Mask_Maker_Open");
        }
        refreshVisibility();
    }

    /**
     * The sizing listener is removed while the activity is paused and added back in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterLayoutListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLayoutListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns this activity for code inside anonymous classes and lambdas, where this would refer
     * to something else.
     */
    private Activity getActivity2() {
        return this;
    }

    /**
     * Must be paired with unregisterLayoutListener on the same layoutListener instance; removal
     * works only for the exact object that was added.
     */
    private void registerLayoutListener() {
        final ViewTreeObserver observer = textConsArea.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    private void unregisterLayoutListener() {
        final ViewTreeObserver observer = textConsArea.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(layoutListener);
    }
}
