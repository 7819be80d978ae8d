/*
 * Lets the user pick a source image from either locally stored stickers or device JPEG/PNG photos,
 * previews it in a square zoomable view, and on Next snapshots that view into a bitmap and opens
 * StickerEditorActivity. onViewCreated reads the arguments and then builds the title bar, layout
 * sizes, both grids and the two tabs. onResume reloads both lists through ThreadUtils; each loader
 * fills its adapter only once. currentPage is the shared state that picks the visible grid, the
 * scroll target and analytics labels, and it is mirrored in pageIndicator's tag. The bitmap
 * reaches the editor through AppContext's object store under a key sent in the Intent.
 */
package app.sticker.chooser;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorActivity;
import com.bratelio.sticker.moudle.maker.sticker.widget.CustomPhotoDraweeView;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ViewPagerIndicator;
import com.bratelio.sticker.widgets.coordinator.CoordinatorLinearLayout;
import com.bratelio.sticker.widgets.coordinator.CoordinatorRecyclerView;

import task.BackgroundTask;
import task.UiTask;

import analytics2.EventTracker;
import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;
import app.base.BaseFragment;
import app.config.ConfigLoader;
import app.gallery2.PermissionRequester;
import app.sticker2.AppDiversion;
import app.sticker2.PackInfo;
import app.sticker2.StoreNavigator;
import app.util.BitmapUtils;
import app.util.GridSpacingDecoration;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sticker.helper.LocalStickerHelper;

import ui.titlebar.TitleBar;

import app.AppContext;

public class StickerChooserFragment extends BaseFragment {
    private LocalImageAdapter stickerAdapter;
    private CoordinatorRecyclerView stickerRecyclerView;

    private LocalImageAdapter photoAdapter;
    private CoordinatorRecyclerView photoRecyclerView;

    private CoordinatorLinearLayout coordinatorLayout;
    private CustomPhotoDraweeView photoView;
    private ViewPagerIndicator pageIndicator;
    private TitleBar.TextMenuItem nextButton;

    /**
     * Tab indices matching the order in which setupTabs adds the indicators: sticker first (0),
     * gallery second (1).
     */
    private static int stickerPage = 0;
    private static int galleryPage = 1;

    /**
     * Starting tab comes from config. Only galleryPage selects the photo grid and asks for
     * permission; any other value shows the sticker grid.
     */
    private int currentPage = ConfigLoader.getInstance().getStickerChooseIndex();

    /**
     * 0 means the meme flow (see isMemePortal); any other value is logged as the mask flow.
     */
    private int makerType = 0;
    private String portal = "Unknown";

    private ToolsMakerProcess process = null;

    /**
     * Suppliers are passed instead of values, so context, activity and fragment manager are
     * resolved when a request is made rather than at field initialisation.
     */
    private PermissionRequester permissionHelper = new PermissionRequester(this::requireContext,
            this::requireActivity, this::getChildFragmentManager, this);
    /**
     * One listener is shared by both adapters; onStickerClick uses currentPage to tell which grid
     * was tapped.
     */
    private LocalImageAdapter.OnItemClickListener itemClickListener = (v, path, position) -> onStickerClick(v, path, position);

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_maker, container, false);
    }

    private void setupRecyclers() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.common_3);
        // Three columns with four gaps (left edge, two between, right edge). Example: width 1080
        // px and spacing 9 px give (1080 - 36) / 3 = 348 px per item.
        int itemWidth = (IoUtils.getScreenWidth(AppContext.getContext()) - spacing * (3 + 1)) / 3;

        photoAdapter = new LocalImageAdapter(itemClickListener, itemWidth);
        // A GridLayoutManager is stored in a LinearLayoutManager variable (its superclass);
        // scrollToItem casts it back to GridLayoutManager.
        LinearLayoutManager layoutManager = new GridLayoutManager(AppContext.getContext(), 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 3));
        photoRecyclerView.setAdapter(photoAdapter);

        stickerAdapter = new LocalImageAdapter(itemClickListener, itemWidth);
        LinearLayoutManager stickerLayoutManager = new GridLayoutManager(AppContext.getContext(), 3);
        stickerLayoutManager.setSmoothScrollbarEnabled(true);
        stickerRecyclerView.setLayoutManager(stickerLayoutManager);
        stickerRecyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 3));
        stickerRecyclerView.setAdapter(stickerAdapter);
    }

    private void setupTabs() {
        pageIndicator.setIndicatorClickListener(indicatorClickListener);
        // The order of these two calls fixes the indices that stickerPage and galleryPage refer
        // to.
        pageIndicator.addIndicatorWithDefault(getResources().getString(R.string.maker_sticker));
        pageIndicator.addIndicatorWithDefault(getResources().getString(R.string.maker_gallery));
        pageIndicator.setCurrentItem(currentPage);
        // Runs after a 300 ms delay; it only requests storage permission when the starting tab is
        // the gallery.
        pageIndicator.postDelayed(() -> prepareCurrentPage(), 300);
        updateRecyclerVisibility();
    }

    private void setupTitleBar(View view) {
        CustomTitleBar mainTitle = view.findViewById(R.id.main_title);
        nextButton = new TitleBar.TextMenuItem(view.getContext(), getString(R.string.next));
        nextButton.applyColor(getResources().getColor(R.color.colorAccent));
        nextButton.createView().getPaint().setFakeBoldText(true);
        // Next stays disabled until showImage has put an image in the preview.
        nextButton.createView().setEnabled(false);
        nextButton.setClickListener(view1 -> onNextClick(view1));

        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder().
                backgroundColor(getResources().getColor(R.color.titlebar_bg)).
                titleColor(getResources().getColor(R.color.titlebar_title_color)).
                clickListener(view12 -> onBackClick(view12)).
                addRightMenu(nextButton).
                navIconRes(R.drawable.thin_back).
                showTitle(true).build();
        mainTitle.setConfig(config);
        mainTitle.setTitle(getString(R.string.choose_image));
    }

    private void initViews(View view) {
        setupTitleBar(view);
        coordinatorLayout = view.findViewById(R.id.parent_layout);
        photoRecyclerView = view.findViewById(R.id.photo_recycler_view);
        stickerRecyclerView = view.findViewById(R.id.sticker_recycler_view);
        photoView = view.findViewById(R.id.photo_view);
        pageIndicator = view.findViewById(R.id.sticker_indicator);
        // setupLayout, setupRecyclers and setupTabs use the views found just above, so these
        // lookups must come first.
        setupLayout(view);
        setupRecyclers();
        setupTabs();

        // Sheet state changes turn preview gestures on or off through onSheetStateChanged.
        coordinatorLayout.setOnStateChanged(state -> {
            onSheetStateChanged(state);
        });
    }

    private void prepareCurrentPage() {
        if (currentPage == galleryPage) {
            permissionHelper.requestPermission(1);
        }
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            EventTracker.logEvent("StickerChoose_Back_Click");
            getActivity().finish();
        }
    }

    /**
     * Previews the tapped path, scrolls the tapped cell into place in the grid of the current tab,
     * then has ThreadUtils reset the coordinator scroll on the main thread. Any exception from
     * these steps is swallowed.
     */
    private void onStickerClick(View view, String path, int position) {
        showImage(path);
        try {
            RecyclerView recycler = currentPage == galleryPage ? photoRecyclerView : stickerRecyclerView;
            scrollToItem(recycler, position);
            EventTracker.logEvent("StickerChoose_Item_Click");

            ThreadUtils.runOnMainThread(new ThreadUtils.CallbackOnly() {
                @Override
                public void callback(Exception e) {
                    coordinatorLayout.resetScroll();
                }
            },0, 500);
        } catch (Exception e) {
        }
    }

    /**
     * Toggles zoom: any scale other than 1 returns to 1, and scale 1 jumps to the crop scale.
     * Example: at 1.4 it goes back to 1, and the next tap goes to getCropScale().
     */
    private void onRescaleClick(View view) {
        if (photoView.getScale() != 1.0f) {
            photoView.setScale(1.0f, true);
        } else {
            photoView.setScale(photoView.getCropScale(), true);
        }
        coordinatorLayout.resetScroll();
        EventTracker.logEvent("StickerChoose_Scale_Click");
    }

    private void onExtendClick(PackInfo target, View view) {
        StoreNavigator.open(
                StoreNavigator.newRequest()
                        .packageName(target.getAndroidId())
                        .portal("maker_choose")
                        .appKey(getString(R.string.app_key))
                        .source("maker_extend")
                        .build()
        );
        // The analytics channel follows makerType: "meme" for 0, "mask" otherwise.
        String channel = isMemePortal() ? "meme" : "mask";
        EventTracker.logEventWithParams("StickerChoose_Extend_Click", Analytics.newParams().addParam("portal", channel).build());
    }

    private void onNextClick(View view) {
        startEditor();
    }

    private void onSheetStateChanged(int state) {
        if (photoView != null) {
            // The preview accepts input only while the sheet reports state 0.
            photoView.setEnabled(state == 0);
        }
    }

    /**
     * Queries MediaStore for JPEG or PNG images, newest modified first, and keeps paths whose
     * width is 100 to 3000 px inclusive. Example: widths 99 and 3001 are skipped, 100 and 3000 are
     * kept, and rows reporting width 0 are dropped. An adapter that already has items returns at
     * once, so an empty result is queried again on the next resume. Exceptions are swallowed.
     */
    private void loadGalleryImages() {
        try {
            if (photoAdapter.getItemCount() > 0) {
                return;
            }

            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT};
            String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                    + MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
            String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
            String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " desc";

            Cursor imageCursor = AppContext.getContext().getContentResolver().query(imageUri, projection,
                    selection, selectionArgs, sortOrder);
            List<String> files = new ArrayList<>();
            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    int width = imageCursor.getInt(imageCursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                    if (width < 100 || width > 3000) {
                        continue;
                    }
                    String filePath = imageCursor.getString(imageCursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    files.add(filePath);
                }
                imageCursor.close();
            }

            photoAdapter.setDatas(files);
            // Auto-preview the newest photo only if the gallery tab is the one showing.
            if (!files.isEmpty() && currentPage == galleryPage) {
                showImage(files.get(0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads local sticker ids once, reversed, so the last id from LocalStickerHelper comes first.
     * Example: ["a","b","c"] becomes ["c","b","a"] and "c" is previewed when the sticker tab is
     * current.
     */
    private void loadStickerImages() {
        try {
            if (stickerAdapter.getItemCount() > 0) {
                return;
            }

            String arr[] = LocalStickerHelper.getLocalStickerIds();
            // Copied into an ArrayList so the reversed list given to the adapter is separate from
            // arr.
            List<String> files = new ArrayList<String>(Arrays.asList(arr));
            Collections.reverse(files);
            stickerAdapter.setDatas(files);
            if (!files.isEmpty() && currentPage == stickerPage) {
                showImage(files.get(0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Brings the tapped cell into view with one of three moves based on the visible range. Example
     * with first 6 and last 14: index 3 or 20 uses smoothScrollToPosition, while index 9 scrolls
     * by the top offset of child 3 so that row reaches the top. Exceptions are swallowed.
     */
    private void scrollToItem(RecyclerView recyclerView, int index) {
        try {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView
                    .getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            if (index <= firstPosition) {
                // Item at or above the first visible one: scroll it into view.
                recyclerView.smoothScrollToPosition(index);
            } else if (index <= lastPosition) {
                // Child views are indexed from the first visible item, so the adapter position is
                // converted by subtracting firstPosition.
                int top = recyclerView.getChildAt(index - firstPosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            } else {
                recyclerView.smoothScrollToPosition(index);
            }
        } catch (Exception e) {
        }
    }

    private void setupLayout(View view) {
        // Collapsible top area is 48 dp plus a square preview as wide as the screen. Example:
        // density 3 and width 1080 px give 144 + 1080 = 1224 px.
        int topHeight = IoUtils.dp2px(48.0f)
                + IoUtils.getScreenWidth(AppContext.getContext());
        int tabHeight = IoUtils.dp2px(48.0f);
        coordinatorLayout.setupHeights(topHeight, tabHeight);

        photoView.getLayoutParams().width = IoUtils.getScreenWidth(AppContext.getContext());
        photoView.getLayoutParams().height = IoUtils.getScreenWidth(AppContext.getContext());
        view.findViewById(R.id.photo_view_parent).getLayoutParams().height = IoUtils
                .getScreenWidth(AppContext.getContext());
        // Coordinator height is the top area plus a full screen, and each grid is one screen tall,
        // so a grid can fill the screen once the top collapses.
        coordinatorLayout.getLayoutParams().height = topHeight + IoUtils.getScreenHeight(AppContext.getContext());
        photoView.requestLayout();

        photoRecyclerView.getLayoutParams().height = IoUtils.getScreenHeight(AppContext.getContext());
        photoRecyclerView.setCoordinatorListener(coordinatorLayout);

        stickerRecyclerView.getLayoutParams().height = IoUtils.getScreenHeight(AppContext.getContext());
        stickerRecyclerView.setCoordinatorListener(coordinatorLayout);

        //rescale_btn
        View rescaleButton = view.findViewById(R.id.rescale_btn);
        rescaleButton.setOnClickListener(view1 -> onRescaleClick(view1));

        //derivative_btn
        PackInfo target = AppDiversion.INSTANCE.loadDerivativeTarget("maker_choose");
        Logger.debug("StickerEditorChooserFragment", "Android Id : " + target);
        View.OnClickListener listener = v -> onExtendClick(target, v);

        {
            String appPackage = AppContext.getContext().getPackageName();
            if (!TextUtils.equals(appPackage, target.getAndroidId())) {
                view.findViewById(R.id.app_text_btn);
                View imageBtn1 = view.findViewById(R.id.app_derivative_style_1);
                View imageBtn2 = view.findViewById(R.id.app_derivative_style_2);
                if (target.getStyle() == 1) {
                    imageBtn1.setVisibility(View.VISIBLE);
                    imageBtn1.setOnClickListener(listener);
                } else if (target.getStyle() == 2) {
                    imageBtn2.setVisibility(View.VISIBLE);
                    imageBtn2.setOnClickListener(listener);
                } else {
                    imageBtn2.setVisibility(View.VISIBLE);
                    imageBtn2.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Snapshots the preview's drawing cache into a bitmap sized to the view, passes it through
     * BitmapUtils.prepareBitmap, then in the callback stores it in AppContext and starts the
     * editor. Returns early when the view was never inflated.
     */
    private void startEditor() {
        if (photoView == null) {
            return;
        }

        ThreadUtils.executeTask(new ThreadUtils.Task() {
            @Override
            public void execute() throws Exception {
                photoView.setDrawingCacheEnabled(true);
                photoView.buildDrawingCache();
                bitmap = Bitmap.createBitmap(photoView.getDrawingCache(), 0, 0,
                        photoView.getWidth(), photoView.getHeight());
                photoView.setDrawingCacheEnabled(false);
                photoView.destroyDrawingCache();
                bitmap = BitmapUtils.prepareBitmap(bitmap);
            }

            // Holds the bitmap between execute and callback; it stays null if capture does not
            // complete, and the callback then shows the failure toast.
            Bitmap bitmap;

            @Override
            public void callback(Exception e) {
                if (getActivity() == null) {
                    return;
                }
                if (bitmap == null) {
                    ToastUtils.showShortRes(getActivity(), R.string.choose_failed);
                    return;
                }

                if (makerType == 0) {
                    EventTracker.logEventWithParams("MEME_Choose_Next_Click", new AnalyticsParams().addPortal(currentPage == galleryPage ? "Gallery" : "Sticker"));
                } else {
                    EventTracker.logEventWithParams("Mask_Choose_Next_Click", new AnalyticsParams().addPortal(currentPage == galleryPage ? "Gallery" : "Sticker"));
                }
                final String bitmapKey = "maker_bitmap";
                // The bitmap is handed over through AppContext's object store; the Intent only
                // carries the key "maker_bitmap".
                AppContext.putObject(bitmapKey, bitmap);
                Intent intent = new Intent(getActivity(), StickerEditorActivity.class);
                intent.putExtra("bitmap_key", bitmapKey);
                intent.putExtra("portal", portal);
                intent.putExtra("type", makerType);
                intent.putExtra("process", process);
                getActivity().startActivity(intent);
                // Finishing the chooser removes it from the back stack once the editor is started.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but each loader skips itself once its adapter holds items.
        reloadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments are read before initViews. When "portal" is absent, portal falls back to
        // "Unknown".
        makerType = getArguments() != null ? getArguments().getInt("type", 0) : 0;
        portal = getArguments() != null ? getArguments().getString("portal", "Unknown") : "Unknown";
        // process may be null and is still put into the editor Intent as is.
        process = getArguments() != null ? (ToolsMakerProcess) getArguments().getParcelable("process") : null;
        initViews(view);
        // super.onViewCreated is called only after the fragment's views are initialised.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Posts the preview change to the main thread. A path equal to the view's tag is ignored, so
     * tapping the image already shown does not reload it. SD-card paths become file URIs; other
     * values are resolved as sticker ids by StickerPackLoader.
     */
    private void showImage(final String filePath) {
        ThreadUtils.runOnMainThread(new UiTask() {
            @Override
            public void runOnUi() {
                if (StringUtils.equals(filePath, photoView.getTag())) {
                    return;
                }

                Uri uri = UriUtils.isSdcardPath(filePath) ? Uri.fromFile(new File(filePath)) : StickerPackLoader.getStickerFileUri(filePath);
                photoView.setPhotoUri(uri);
                photoView.setTag(filePath);
                // The first image shown enables Next.
                nextButton.createView().setEnabled(true);
            }
        }, 0, 0);
    }

    private boolean isMemePortal() {
        return makerType == 0;
    }

    private ViewPagerIndicator.OnIndicatorClickListener indicatorClickListener = new ViewPagerIndicator.OnIndicatorClickListener() {

        @Override
        public void onSingleClick(View upView, int position) {
            try {
                // The last selected page is read from the indicator's tag, with 0 used when no tag
                // is set yet.
                int lastPage = pageIndicator.getTag() == null ? 0 : (int) pageIndicator.getTag();
                // A tap on the tab already selected is ignored, so no analytics event or
                // permission request is repeated.
                if (position == lastPage) {
                    return;
                }

                EventTracker.logEventWithParams("StickerChoose_Page_Click", Analytics.newParams().addParam("page", String.valueOf(position)).build());
                pageIndicator.setCurrentItem(position);
                currentPage = position;
                pageIndicator.setTag(currentPage);
                updateRecyclerVisibility();

                // Permission is requested again each time the gallery tab is chosen.
                if (currentPage == galleryPage) {
                    permissionHelper.requestPermission(1);
                }
            } catch (Exception e) {
                Logger.error("StickerEditorChooserFragment", e);
            }
        }

        @Override
        public void onDoubleClick(View upView, int position) {
        }
    };

    /**
     * Loads stickers, then gallery, then updates grid visibility, all in one background task.
     */
    private void reloadData() {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                loadStickerImages();
                loadGalleryImages();
                updateRecyclerVisibility();
            }
        }, 0);
    }

    /**
     * Shows the photo grid only when currentPage equals galleryPage; any other value shows the
     * sticker grid. It also writes currentPage into the indicator's tag, which the tab listener
     * reads as the last page.
     */
    private void updateRecyclerVisibility() {
        // run on ui thread.
        ThreadUtils.runOnMainThread(new UiTask() {
            @Override
            public void runOnUi() {
                pageIndicator.setTag(currentPage);
                if (currentPage == galleryPage) {
                    photoRecyclerView.setVisibility(View.VISIBLE);
                    stickerRecyclerView.setVisibility(View.GONE);
                } else {
                    photoRecyclerView.setVisibility(View.GONE);
                    stickerRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }, 0, 0);
    }
}
