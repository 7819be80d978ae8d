/*
 * Runs the sticker pack editing screen: a four-column sectioned grid of candidate stickers and a
 * horizontal strip of the stickers already picked for the pack. Grid taps, toolbar buttons, pack
 * name edits and the save, share and close controls are all passed to VallaNixPresenter. The
 * presenter receives both adapters through bindViews and reports back through the VallaNixView
 * methods, most of which post their work through ThreadUtils.runOnUiThread. Arguments are read in
 * onViewCreated before the views are built, and stickers are reloaded on every resume and whenever
 * the fragment is shown again. While the gallery setting is off, a scan tip asks for gallery
 * permission before turning it on.
 */
package app.selection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import app.vallanix.MainScreen;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;
import com.bratelio.sticker.widgets.SimpleTextWatcher;
import com.bratelio.sticker.widgets.StickerPreviewPopup;

import java.util.Objects;

import analytics2.EventTracker;

import app.vallanix.VallaNixPresenter;
import app.vallanix.VallaNixView;

import app.dialog2.MessageDialog;

import app.util.GridSpacingDecoration;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import sticker.helper.GalleryPermission;

import sticker.cloud.StickerSettings;

import mvp.BaseMvpFragment;

import exposure.ExposureTracker;

import task.UiTask;

import app.util.ThreadUtils;
import com.calrolin.common.utils.IoUtils;

import app.AppContext;

/**
 * Sticker picker and pack editor screen. It forwards taps, text edits and lifecycle events to
 * VallaNixPresenter and renders the state the presenter pushes back through the VallaNixView
 * callbacks.
 */
public class VallaNixFragment extends BaseMvpFragment<VallaNixPresenter> implements VallaNixView {
    private TextView makePackText;
    private TextView stickerCountTip;
    private EditText packNameInput;
    private RecyclerView selectedStickerList;
    private View makePackButton;
    private View boxPackButton;
    private View guideAnchor;
    /**
     * Listener for the candidate grid, where each item is either a tool key or a sticker path.
     */
    private StickerAdapter.ClickListener stickerItemListener = new StickerAdapter.ClickListener() {
        @Override
        public void onItemClick(View view, String item, int pos) {
            if (TextUtils.equals("gallery_choose", item)) {
                getPresenter().openGallery();
            }
            // Any string that is not text, search, mask or meme reaches the isSelected check,
            // which decides whether it is removed from the pack or added from its path.
            if (TextUtils.equals("text", item)) {
                getPresenter().openTextMaker();
            } else if (TextUtils.equals("search", item)) {
                getPresenter().openSearch();
            } else if (TextUtils.equals("mask", item)) {
                getPresenter().openMaskEditor();
            } else if (TextUtils.equals("meme", item)) {
                getPresenter().openMemeEditor();
            } else if (getPresenter().isSelected(item)) {
                getPresenter().removeStickerFromPack(item);
            } else {
                getPresenter().addStickerFromPath(item);
            }
        }

        // A long press logs an event and opens the preview popup for that item, anchored on the
        // pressed view.
        @Override
        public void onItemLongClick(View view, String item, int pos) {
            EventTracker.logEvent("VallaNix_Item_Long_Click");
            showStickerMenu(view, item);
        }
    };

    /**
     * One listener serves every toolbar button; onToolbarClick tells them apart by view id.
     */
    private View.OnClickListener toolbarClickListener = v -> onToolbarClick(v);

    /**
     * Listener for the strip of picked stickers: a tap removes that sticker from the pack, and a
     * long press does nothing.
     */
    private StickerAdapter.ClickListener selectedItemListener = new StickerAdapter.ClickListener() {
        @Override
        public void onItemClick(View view, String item, int pos) {
            getPresenter().removeStickerFromPack(item);
        }

        @Override
        public void onItemLongClick(View view, String item, int pos) {

        }
    };

    /**
     * Asks for confirmation only when the pack already holds stickers, so that work is not lost
     * silently; with a null presenter or a count of zero the activity finishes at once.
     */
    private void confirmExit() {
        if (getPresenter() != null && getPresenter().getStickerCount() > 0) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.setTitle(getString(R.string.warning_tip));
            dialog.setMessage(getString(R.string.give_up_pack_tip));
            dialog.setCancelable(true);
            dialog.setLeftClickListener(v -> onExitCancelClick(dialog, v));
            dialog.setRightClickListener(v -> onExitConfirmClick(dialog, v));
            dialog.show();
        } else {
            try {
                // requireNonNull throws when the fragment is no longer attached; the exception is
                // swallowed, so in that case nothing happens.
                Objects.requireNonNull(getActivity()).finish();
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressLint("CheckResult")
    private void initViews(View rootView) {
        packNameInput = rootView.findViewById(R.id.pack_name_input);
        makePackText = rootView.findViewById(R.id.make_pack_tv);
        stickerCountTip = rootView.findViewById(R.id.sticker_count_tip);
        guideAnchor = rootView.findViewById(R.id.guide_pos);
        makePackButton = rootView.findViewById(R.id.make_pack_btn);
        boxPackButton = rootView.findViewById(R.id.box_pack_btn);
        RecyclerView stickerList = rootView.findViewById(R.id.sticker_list);
        selectedStickerList = rootView.findViewById(R.id.selected_sticker_list);

        rootView.findViewById(R.id.gallery_btn).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.text_btn).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.mask_btn).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.meme_btn).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.emotion_btn).setOnClickListener(toolbarClickListener);
        if (!getPresenter().isEditMode()) {
            boxPackButton.setVisibility(View.VISIBLE);
        } else {
            boxPackButton.setVisibility(View.GONE);
        }
        boxPackButton.setVisibility(View.GONE);
        boxPackButton.setEnabled(false);
        // The count tip stays invisible until updateControls reports at least one sticker.
        stickerCountTip.setVisibility(View.INVISIBLE);

        makePackButton.setOnClickListener(v -> onMakePackClick(v));
        boxPackButton.setOnClickListener(v -> onBoxPackClick(v));
        // 设置RecyclerView的布局管理器
        LinearLayoutManager sl = new WrapContentLinearLayoutManager(getContext());
        sl.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedStickerList.setLayoutManager(sl);

        // 设置适配器
        StickerAdapter selectedAdapter = new StickerAdapter(selectedItemListener, getLayoutInflater(),
                R.drawable.sticker_error,
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding));


        // With a 1080 px wide screen and 20 px spacing, for example, each cell is (1080 - 100) / 4
        // = 245 px.
        int spacing = ViewUtils.getDimensionSize(R.dimen.common_7);
        // four columns with five gaps
        int w = (IoUtils.getScreenWidth(AppContext.getContext()) - spacing * 5) / 4;
        GridLayoutManager gl = new GridLayoutManager(getContext(), 4);
        gl.setOrientation(LinearLayoutManager.VERTICAL);
        StickerSectionAdapter sectionAdapter = new StickerSectionAdapter(stickerItemListener, getLayoutInflater(),
                R.drawable.sticker_error, w);
        // Headers and footers take all four spans so that they fill a full row; ordinary stickers
        // take one span each.
        gl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return sectionAdapter.isHeader(position) || sectionAdapter.isFooter(position) ? gl.getSpanCount() : 1;
            }
        });
        stickerList.setLayoutManager(gl);
        stickerList.addItemDecoration(new GridSpacingDecoration(spacing, 4));
        stickerList.setAdapter(sectionAdapter);
        selectedStickerList.setAdapter(selectedAdapter);

        // The presenter fills both adapters from here on, so this call comes after both are
        // created and attached.
        getPresenter().bindViews(selectedAdapter, sectionAdapter);

        // Every edit sends the full current text to the presenter, including edits made by
        // setTitle.
        packNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().setPackNameAsync(packNameInput.getText().toString());
            }
        });
        View close = rootView.findViewById(R.id.close_btn);
        // The close button is hidden when the host activity is the main screen and shown
        // otherwise.
        close.setVisibility(MainScreen.isMain(getActivity()) ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> onCloseClick(v));
        // Once the gallery setting is enabled, setup ends here and the scan tip stays hidden.
        if (StickerSettings.isGalleryEnabled()) {
            return;
        }
        EventTracker.logEvent("VallaNix_Tips_Show");
        View tipLayout = rootView.findViewById(R.id.scan_tip_layout);
        tipLayout.setVisibility(View.VISIBLE);
        View scan = rootView.findViewById(R.id.scan_btn);
        // The tap asks for gallery permission, and the result goes to onScanConfirmed.
        scan.setOnClickListener(v -> onScanClick(scan, rootView, tipLayout, v));

    }

    private static void onExitCancelClick(MessageDialog dialog, View v) {
        EventTracker.logEvent("VallaNix_Back_Cancel");
        dialog.dismiss();
    }

    private void onExitConfirmClick(MessageDialog dialog, View v) {
        EventTracker.logEvent("VallaNix_Back_Submit");
        dialog.dismiss();
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * Called after the scan delay; it hides the tip and asks the presenter to reload stickers.
     */
    private void hideScanTip(View tipLayout) {
        tipLayout.setVisibility(View.GONE);
        getPresenter().loadPackStickers();
    }

    /**
     * When permission is refused nothing changes: the tip and its scan button stay visible, so the
     * user can try again.
     */
    private void onScanConfirmed(View scan, View rootView, View tipLayout, Boolean granted) throws Exception {
        if (!granted) {
            return;
        }
        EventTracker.logEvent("VallaNix_Tips_Click");
        scan.setVisibility(View.INVISIBLE);
        StickerSettings.enableGallery();
        ((AVLoadingIndicatorView) rootView.findViewById(R.id.scan_progressing)).smoothToShow();
        // The tip stays on screen with its progress indicator for 5000 ms before it is hidden.
        ThreadUtils.postDelayed(() -> hideScanTip(tipLayout), 5 * 1000);
    }

    /**
     * Ids that none of the cases match are ignored.
     */
    private void onToolbarClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.gallery_btn:
                getPresenter().openGallery();
                break;
            case R.id.subject_btn:
                getPresenter().openSubjectMaker();
                break;
            case R.id.text_btn:
                getPresenter().openTextMaker();
                break;
            case R.id.mask_btn:
                getPresenter().openMaskEditor();
                break;
            case R.id.meme_btn:
                getPresenter().openMemeEditor();
                break;
            case R.id.emotion_btn:
                getPresenter().openEmotion();
                break;
        }
    }

    private void showStickerMenu(View anchor, String item) {
        // Empty or null items open no popup.
        if (StringUtils.isEmpty(item)) {
            return;
        }
        // Share, export and delete are passed to the presenter with the item's path; the related
        // action has no effect here.
        StickerPreviewPopup.showPreview(getActivity(), "pack_edit", anchor, item, new StickerPreviewPopup.PreviewActionListener() {
            @Override
            public void onShare(String imagePath) {
                getPresenter().shareSticker(imagePath);
            }

            @Override
            public void onExport(String item) {
                getPresenter().onDeleteClick(item);
            }

            @Override
            public void onRelated(String item, String token) {
            }

            @Override
            public void onDelete(String item) {
                getPresenter().deleteSticker(item);
            }
        });
    }

    @Override
    public void onEditModeSet(boolean editMode) {
    }


    /**
     * Despite its name, this logs an export success event and shows a long toast that holds the
     * given name.
     */
    @Override
    public void setPackNameText(String name) {
        EventTracker.logEvent("VallaNix_Export_Succ");
        ToastUtils.showLongText(getContext(), "SUCC: " + name);

    }

    /**
     * Logs an export failure event and shows a short failure toast.
     */
    @Override
    public void showDefaultName() {
        EventTracker.logEvent("VallaNix_Export_Failed");
        ToastUtils.showShortText(getContext(), "FAILED");
    }

    /**
     * Scrolls the strip of picked stickers and then asks the window's decor view to lay out again;
     * a missing layout manager or a detached activity throws, and the exception is ignored.
     */
    @Override
    public void scrollToPosition2(int position) {
        try {
            Objects.requireNonNull(selectedStickerList.getLayoutManager()).scrollToPosition(position);
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().requestLayout();
        } catch (Exception ignored) {

        }
    }

    /**
     * The exit dialog opens here, and the result of the superclass handling is still returned.
     */
    @Override
    public boolean onBackPressed() {
        confirmExit();
        return super.onBackPressed();

    }

    /**
     * Reloads stickers each time the fragment becomes visible again, so changes made while it was
     * hidden appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getPresenter().loadPackStickers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().loadPackStickers();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            getPresenter().setEditMode(bundle.getBoolean("edit_mode"), bundle.getString("edit_pack_id"));
        }
        initViews(view);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_edit, container, false);
    }

    private void onMakePackClick(View v) {
        getPresenter().savePack();
    }

    private void onBoxPackClick(View v) {
        getPresenter().sharePack();
    }

    private void onCloseClick(View v) {
        confirmExit();
    }

    private void onScanClick(View scan, View rootView, View tipLayout, View v) {
        // The permission result arrives asynchronously; onScanConfirmed throws Exception, so it is
        // wrapped in a lambda the subscriber accepts.
        GalleryPermission.request(requireActivity()).subscribe((granted) -> onScanConfirmed(scan, rootView, tipLayout, granted));
    }

    @Override
    public void showError() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
            }
        }, 0, 0);
    }

    /**
     * Shows a short toast from a string resource, posted through ThreadUtils.runOnUiThread.
     */
    @Override
    public void showToast(int resId) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                ToastUtils.showShortRes(getActivity(), resId);
            }
        }, 0, 0);

    }

    @Override
    public void showLoading() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
            }
        }, 0, 0);

    }

    /**
     * Does nothing unless the presenter's shouldShowGuide returns true.
     */
    @Override
    public void showStickerGuide() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                if (!getPresenter().shouldShowGuide()) {
                    return;
                }
                try {
                    // Builds the guide on guideAnchor with the accent color, the guide tip text
                    // and the key sticker_delete_guide_new; any exception from building or showing
                    // it is ignored.
                    new j.a_2.f_2(getActivity())
                            .c(true)
                            .e(false)
                            .h(g.c_2.CENTER)
                            .i(g.b.MINIMUM)
                            .g(100)
                            .d(true)
                            .l(AppContext.getContext().getResources().getColor(R.color.colorAccent))
                            .b(true)
                            .f(false)
                            .j(AppContext.getContext().getResources().getString(R.string.sticker_guide_tip))
                            .k(guideAnchor)
                            .m("sticker_delete_guide_new")
                            .n();
                } catch (Exception ignored) {

                }
            }
        }, 0, 0);

    }

    @Override
    public void updateControls(boolean isEditMode, final int stickerCount) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                if (stickerCount > 0) {
                    makePackButton.setEnabled(stickerCount >= 3);
                    boxPackButton.setEnabled(true);
                    // Outside edit mode the label embeds the count; in edit mode it always shows
                    // the update text.
                    if (!isEditMode) {
                        makePackText.setText(getResources().getString(R.string.make_pack, String.valueOf(stickerCount)));
                    } else {
                        makePackText.setText(getResources().getString(R.string.update));
                    }
                    // When the strip is not on screen, it is handed to ExposureTracker.expand so
                    // it can appear now that the pack has stickers.
                    if (!selectedStickerList.isShown()) {
                        ExposureTracker.expand(selectedStickerList, null);
                    }
                    stickerCountTip.setText(stickerCount + "/30");
                    stickerCountTip.setVisibility(View.VISIBLE);
                } else {
                    makePackButton.setEnabled(false);
                    boxPackButton.setEnabled(false);
                    if (!isEditMode) {
                        makePackText.setText(getResources().getString(R.string.tap_sticker));
                    } else {
                        makePackText.setText(getResources().getString(R.string.update));
                    }
                    selectedStickerList.setVisibility(View.INVISIBLE);
                    stickerCountTip.setVisibility(View.INVISIBLE);
                }
            }
        }, 0, 0);
    }

    /**
     * Creates the presenter with this fragment as its view.
     */
    @Override
    public VallaNixPresenter createPresenter() {
        return new VallaNixPresenter(this);
    }

    /** The editor took the new stickers (their flags are cleared), so the home screen's hint is redrawn. */
    @Override
    public void refreshMainTab() {
        MainScreen.refreshNewTip(getActivity());
    }

    /**
     * Setting the text fires the watcher from initViews, so the presenter also receives this name
     * through setPackNameAsync.
     */
    @Override
    public void setTitle(String name) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                packNameInput.setText(name);
            }
        }, 0, 0);
    }

    /**
     * Shows the given message as a short toast, posted through ThreadUtils.runOnUiThread.
     */
    @Override
    public void showWarning(String msg) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                ToastUtils.showShortText(getContext(), msg);
            }
        }, 0, 0);
    }

    /**
     * Shows a short toast saying that permission is needed.
     */
    @Override
    public void showPermissionDenied() {
        ToastUtils.showShortText(getContext(),
                "need permission");
    }

    /**
     * Despite its name, this shows a short toast saying that choosing a photo failed; it does not
     * finish the activity.
     */
    @Override
    public void closeScreen() {
        ToastUtils.showShortText(getContext(), "Choose Photo Failed");
    }

    /**
     * Every activity result goes to the presenter's onGalleryResult, which receives the request
     * code, result code and data unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getPresenter().onGalleryResult(requestCode, resultCode, data);
    }
}
