/*
 * Shows a grid of pictures to pick from: the app's saved local stickers when getSubtitle() matches
 * "Library", otherwise image files found under a device folder. From the grid the user can open
 * one picture in the sticker maker, select several to start a new pack, or, in add mode, append
 * the selections to an existing pack. loadPictures and loadFolder scan on a background thread,
 * build lists of ValueExtras items, and hand them to the adapters on the UI thread. In library
 * mode a follow-up online request then appends recommended stickers after the local ones.
 * Selection lives in the adapter's selected-order map, whose keys onNextClick and
 * saveSelectedStickers read as positions.
 */
package app.pick.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import task.BackgroundTask;
import task.UiTask;

import analytics2.EventParams;
import analytics2.EventTracker;

import app.util2.Logger;

import app.callback.OpenTabListener;
import app.content.ContentOpener;
import app.core.StickerConfig;
import app.dialog2.LoadingDialog;
import app.feed.ValueExtras;
import app.sheet.NewPackDialog;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;
import app.sticker2.StoreNavigator;
import app.ui.item.BaseItemView;
import app.ui.item.OnlineStickerItemBase;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import ads.callback.ListCallbackAdapter;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import file.FileUtils;
import file.FileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sticker.helper.LocalStickerHelper;
import sticker.helper.PackBoxHelper;
import sticker.helper.RedDotHelper;

import app.AppContext;

public class ImagePickerFragment extends BaseItemView {

    /**
     * Root of the folder listing and the path that loadFolder labels as all photos; it also
     * replaces a missing "path" argument.
     */
    public static final String DEFAULT_DIR = Environment.getExternalStorageDirectory() + File.separator + "Pictures";
    private static final String TAG = "ImagePickerFragment";
    /**
     * Read from the intent's "open_from" extra in initViews; when a library scan finds nothing,
     * loadPictures uses it to choose between the built-in default stickers and the no-stickers
     * view.
     */
    private String openFrom;

    /**
     * Called through onLimitReached when the adapter reports its limit; the host sets it with
     * setAddStickerListener.
     */
    public interface AddStickerListener {
        void onAddSticker();
    }

    private LinearLayout titleContainer;
    private FrameLayout nextContainer;
    private TextView cancelButton;
    private TextView multipleButton;
    private TextView nextButton;
    private FrameLayout doneContainer;
    private TextView doneButton;
    private ImageView doneBack;
    private TextView folderName;
    private RecyclerView folderList;
    private RecyclerView pictureList;
    private ConstraintLayout noStickersView;

    /**
     * Folder scanned outside library mode. It starts from the "path" argument and is replaced by
     * every loadFolder call, so the next onResume rescans the last chosen folder.
     */
    private String currentPath;
    /**
     * setLoading reads this to decide which of the two lists stays visible while loading.
     */
    private boolean folderSelected = false;

    /**
     * Created in initViews; loadPictures does nothing while either adapter is still null.
     */
    private ImagePickerAdapter pictureAdapter;
    private FolderAdapter folderAdapter;
    // 2: all stickers, 4: animated stickers only, 8: static stickers only
    private int pickType = 0;
    private AddStickerListener addStickerListener;
    /**
     * True when the intent's "isOpenAdd" extra equals "openAdd". The grid then starts in
     * multi-select, the add tile is left out, and the done button saves into stickerPack.
     */
    private boolean addMode = false;
    /**
     * Taken from the AppContext extra "needUpdatePack" and removed from there at once, so a second
     * fragment will not find it. saveSelectedStickers appends the selected stickers to it.
     */
    private StickerPack stickerPack;
    /**
     * From the intent's "isOpenUpdatePack" extra, true by default; when true, the pack is exported
     * after the selected stickers are saved.
     */
    private boolean updatePackEnabled = true;

    /**
     * The same list object is handed to folderAdapter, so changes show after notifyDataSetChanged.
     * listPictureFolders appends to it during the scan, and loadPictures then clears and refills
     * it on the UI thread.
     */
    private final List<FolderItem> folders = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_picker, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "path" argument is set by newInstance; when it is absent, DEFAULT_DIR is used.
        Bundle args = getArguments();
        String path = args.getString("path");
        if (path == null) {
            path = DEFAULT_DIR;
        }
        currentPath = path;
    }


    /**
     * Cache of the last online sticker results. While it is non-empty, loadOnlineStickers shows it
     * again instead of making a new request.
     */
    private final List<ValueExtras> onlineItems = new ArrayList<>();


    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume and replaces the grid contents. initViews has already run in
        // onViewCreated, so the adapters exist by now.
        loadPictures();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        EventTracker.logEvent("StickerChoose_Open");

        // Read after initViews but before onResume's first scan. A missing "type" extra gives 2,
        // which keeps every sticker.
        if (getActivity().getIntent() != null) {
            pickType = getActivity().getIntent().getIntExtra("type", 2);
            updatePackEnabled = getActivity().getIntent().getBooleanExtra("isOpenUpdatePack", true);

        }
    }

    /**
     * Binds the views, builds the picture adapter and its listeners, sets up the folder list and
     * header, and switches to add mode when the intent asks for it.
     */
    private void initViews(View view) {
        pictureList = view.findViewById(R.id.picture_rv);
        nextContainer = view.findViewById(R.id.next_container);
        noStickersView = view.findViewById(R.id.image_pick_no_Stickers);

        cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setId(R.id.cancel_btn);

        nextButton = view.findViewById(R.id.next_btn);
        titleContainer = view.findViewById(R.id.title_container);

        multipleButton = view.findViewById(R.id.multiple_btn);
        multipleButton.setId(R.id.multiple_btn);

        // The second constructor argument is false only in library mode.
        pictureAdapter = new ImagePickerAdapter(getLayoutInflater(), !StringUtils.isSameText(getSubtitle(), "Library"));

        doneContainer = view.findViewById(R.id.done_container);
        doneButton = view.findViewById(R.id.done_btn);

        doneBack = view.findViewById(R.id.done_container_back);

        // Library mode only: load-more and footer action 2 fetch online stickers, action 1 opens
        // the store page, and action 3 logs that the footer was shown. The picking listener is
        // registered below through another setListener call, which takes a different listener
        // type.
        if (StringUtils.isSameText(getSubtitle(), "Library")) {
            pictureAdapter.setListener(new BindableViewHolder.Listener() {
                @Override
                public void onLoadMore() {
                    loadOnlineStickers("loadMore");
                }

                @Override
                public void onAction(int action) {
                    if (action == 1) {
                        StoreNavigator.openStore(getActivity(), StoreNavigator.getStoreLink(), true);
                        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "ImagePicker"));
                    } else if (action == 2) {
                        loadOnlineStickers("loadMore");
                    } else if (action == 3) {
                        EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "ImagePicker"));
                    }
                }
            });
        }

        pictureAdapter.setListener(new ImagePickerAdapter.ImagePickerListener() {
            @Override
            public void onPicked(String path) {
                EventTracker.logEvent("ImagePicker_Photo_Item_Click");
                Uri uri = Uri.fromFile(new File(path));

                if (StringUtils.isSameText(getSubtitle(), "Library")) {
                    ToolsMakerProcess.create()
                            .addFlag(2)
                            .openVirtualSticker(requireContext(), null, uri.toString(), "pe", "PE", null);
                } else {
                    boolean anim = BitmapUtils.isAnimatedPath(path);
                    Logger.debug(TAG, "isAnimSticker:" + anim);
                    ToolsMakerProcess.create()
                            .openVirtualSticker(requireContext(), null, uri.toString(), "gallery", "Gallery", null);
                }
            }

            @Override
            public void onSelectChanged(int position, boolean selected) {
                EventTracker.logEvent("StickerChoose_Item_Click");
                pictureAdapter.selectItem(position, selected);
                updateNextButton(!pictureAdapter.getSelectedOrder().isEmpty() && pictureAdapter.getSelectedOrder().size() > 2);
                updateDoneButton(!pictureAdapter.getSelectedOrder().isEmpty());
            }

            @Override
            public void onLimitReached() {
                EventTracker.logEvent("MakePack_AddSticker_Click");
                if (addStickerListener != null) {
                    addStickerListener.onAddSticker();
                }
            }

            @Override
            public void onStickerPicked(OnlineSticker sticker) {
                EventTracker.logEvent("ImagePicker_Related_Item_Click");
                ContentOpener.openSticker(requireContext(), sticker.getId(), "online");
            }
        });

        // The picture grid has three columns and scrolls vertically.
        StaggeredGridLayoutManager stagger = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        pictureList.setLayoutManager(stagger);
        pictureList.setAdapter(pictureAdapter);

        folderList = view.findViewById(R.id.folder_rv);
        folderAdapter = new FolderAdapter(getLayoutInflater(), folders);
        folderList.setLayoutManager(new LinearLayoutManager(requireContext()));
        folderList.setAdapter(folderAdapter);
        // Choosing a folder rescans it through loadFolder, which also hides the folder list.
        folderAdapter.setListener(this::onFolderSelected);
        folderName = view.findViewById(R.id.folder_name);
        folderName.setText(R.string.library_title);

        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);


        // The header is the adapter's empty view. Its container is shown only when the default
        // sticker style is animated; otherwise it is also given zero height, so it takes no space.
        View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.header_image_picker, pictureList, false);
        headerView.setOnClickListener(this::onHeaderClick);

        FrameLayout container = headerView.findViewById(R.id.container);
        container.setVisibility(StickerConfig.defaultStyle.isAnimated() ? View.VISIBLE : View.GONE);
        if (!StickerConfig.defaultStyle.isAnimated()) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = 0;
            container.setLayoutParams(params);
        }
        pictureAdapter.setEmptyView(headerView);


        View next = view.findViewById(R.id.next_btn);
        next.setOnClickListener(this::onNextClick);


        multipleButton.setTag(false);
        multipleButton.setOnClickListener(this::onSelectModeClick);
        cancelButton.setOnClickListener(this::onSelectModeClick);

        // The footer ends up in state 2. showOnlineItems later sets 4 and showLoadFailed sets 3.
        pictureAdapter.setFooterState(1);
        pictureAdapter.setFooterState(2);

        // Read here, so every loadPictures run in onResume sees it.
        openFrom = getActivity().getIntent().getStringExtra("open_from");

        // Add mode hides the title and next bars, shows the done bar and its back button, and
        // starts multi-select with an empty selection.
        if (getActivity().getIntent().getStringExtra("isOpenAdd") != null && getActivity().getIntent().getStringExtra("isOpenAdd").equals("openAdd")) {
            stickerPack = (StickerPack) AppContext.getExtra("needUpdatePack");
            AppContext.removeExtra("needUpdatePack");
            addMode = true;
            pictureAdapter.setMultiSelect(true);
            titleContainer.setVisibility(View.GONE);
            pictureAdapter.getSelectedOrder().clear();
            nextContainer.setVisibility(View.GONE);
            doneContainer.setVisibility(View.VISIBLE);
            doneBack.setVisibility(View.VISIBLE);
            doneBack.setOnClickListener(this::onBackFromStickers);
            doneContainer.setOnClickListener(this::onDoneClick);
        }

    }

    public void setAddStickerListener(AddStickerListener addStickerListener) {
        this.addStickerListener = addStickerListener;
    }

    public static ImagePickerFragment newInstance(String path) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scans the chosen folder in the background and clears folderSelected.
     */
    private void onFolderSelected(String path) {
        EventTracker.logEvent("ImagePicker_Folder_Select");
        loadFolder(path);
        folderSelected = false;
    }

    private void onBackClick(View v) {
        EventTracker.logEvent("ImagePicker_Back_Click");
        requireActivity().onBackPressed();
    }

    /**
     * Asks the parent fragment to open its "template" tab, but only if the parent implements
     * OpenTabListener; otherwise the click only logs.
     */
    private void onHeaderClick(View v) {
        EventTracker.logEvent("ImagePicker_Header_Click");
        Fragment fragment = getParentFragment();
        if (fragment instanceof OpenTabListener) {
            ((OpenTabListener) fragment).onTabRequested("template");
        }
    }

    /**
     * Ignores clicks inside the debounce window. It also needs an item list and at least 3
     * selections, then passes the whole item list with the selected keys to NewPackDialog.
     */
    private void onNextClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        List<ValueExtras> items = pictureAdapter.getItems();
        if (items == null || pictureAdapter.getSelectedOrder().size() < 3) {
            return;
        }

        EventTracker.logEvent("ImagePicker_Next_Click");
        NewPackDialog.Companion.show(getActivity(), items, pictureAdapter.getSelectedOrder().keySet(), "VallaNix");
    }


    /**
     * Shared by the multiple and cancel buttons. The Boolean tag on multipleButton is the only
     * record of multi-select mode; initViews sets it to false and each click flips it. The
     * selection is cleared both before and after the switch.
     */
    private void onSelectModeClick(View v) {
        EventTracker.logEvent("MakePack_" + (v.getId() == R.id.multiple_btn ? "Select" : "Cancel") + "_Click");
        pictureAdapter.clearSelection();
        boolean isMultiSelection = (boolean) multipleButton.getTag();
        isMultiSelection = !isMultiSelection;

        multipleButton.setTag(isMultiSelection);

        boolean bo = StringUtils.isSameText(getSubtitle(), "Library");
        // In library mode, the multiple button is hidden while selecting and otherwise shown only
        // when there are at least 3 pictures.
        if (bo) {
            multipleButton.setVisibility(!isMultiSelection && pictureAdapter.countPictures() >= 3 ? View.VISIBLE : View.GONE);
        }

        pictureAdapter.setMultiSelect(isMultiSelection);
        titleContainer.setVisibility(isMultiSelection ? View.GONE : View.VISIBLE);
        nextContainer.setVisibility(isMultiSelection ? View.VISIBLE : View.GONE);
        updateNextButton(false);
        pictureAdapter.getSelectedOrder().clear();
    }

    /**
     * Finishes the whole activity rather than going back one step.
     */
    private void onBackFromStickers(View v) {
        EventTracker.logEvent("StickerChoose_Back");
        getActivity().finish();
    }

    /**
     * This listener is attached only in add mode. An empty selection does nothing; otherwise a
     * loading dialog that cannot be cancelled stays up until saveSelectedStickers dismisses it.
     */
    private void onDoneClick(View v) {

        if (pictureAdapter.getSelectedOrder().isEmpty()) {
            return;
        }

        EventTracker.logEvent("StickerChoose_Done");
        LoadingDialog.showLoadingWithCancelable(requireActivity(), false);
        Logger.debug(TAG, "saveStickersToPack Before: " + stickerPack.getStickers().toString());

        saveSelectedStickers(stickerPack);
    }


    /**
     * Runs on a background thread. In library mode it walks the local sticker ids after reversing
     * their listed order, skips names containing "sticker_photo_", and keeps names from
     * StickerConfig.stickerFileNames aside as defaults. pickType filters the rest: 2 keeps all, 4
     * keeps animated, 8 keeps static, and any other value keeps none.
     */
    private void loadPictures() {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (pictureAdapter != null && folderAdapter != null) {
                    List<File> files = new ArrayList<>();
                    List<File> defalutFiles = new ArrayList<>();
                    final boolean isLibrary = StringUtils.isSameText(getSubtitle(), "Library");
                    if (isLibrary) {
                        String[] ssetIds = LocalStickerHelper.getLocalStickerIds();

                        // Arrays.asList wraps the array, so the reverse below also reorders
                        // ssetIds.
                        List<String> fileNames = Arrays.asList(ssetIds);
                        if (!CollectionUtils.isNullOrEmpty(fileNames)) {
                            Collections.reverse(fileNames);
                            for (String fileName : fileNames) {
                                if (StringUtils.containsAny(fileName, "sticker_photo_")) {
                                    continue;
                                }
                                File file = new File(AppContext.getContext().getFilesDir(), fileName);
                                if (Arrays.asList(StickerConfig.stickerFileNames).contains(fileName)) {
                                    defalutFiles.add(file);
                                } else {
                                    boolean animFile = BitmapUtils.isAnimatedFile(file);
                                    if (pickType == 2) {
                                        files.add(file);
                                    } else if (pickType == 4 && animFile) {
                                        files.add(file);
                                    } else if (pickType == 8 && !animFile) {
                                        files.add(file);
                                    }
                                }
                            }
                        }
                    } else {
                        // Gallery mode collects images from currentPath and every non-hidden
                        // subfolder below it.
                        files.addAll(listImageFilesRecursively(currentPath));
                    }

                    List<ValueExtras> valueExtrasList = new ArrayList<>();
                    // Outside add mode, the library grid starts with an add tile at position 0.
                    if (isLibrary && !addMode) {
                        valueExtrasList.add(new AddItemKey(0));
                    }

                    if (!isLibrary) {
                        // Gallery files are sorted by last-modified time, newest first.
                        files.sort((file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));
                    }

                    // Fallback when no files were kept. With no openFrom the defaults are always
                    // used. With "open_from_main" they are used only for pickType 8, and otherwise
                    // the list stays empty. With any other openFrom they are used for pickType 8;
                    // otherwise the no-stickers view is shown. In gallery mode the defaults list
                    // is empty, so nothing is added.
                    if (CollectionUtils.isNullOrEmpty(files)) {
                        if (openFrom != null) {
                            if (openFrom.equals("open_from_main")) {
                                if (pickType == 8) {
                                    files.addAll(defalutFiles);
                                }
                            } else if (pickType == 8) {
                                files.addAll(defalutFiles);
                            } else {
                                ThreadUtils.runOnUiThread(() -> noStickersView.setVisibility(View.VISIBLE));
                            }
                        } else {
                            files.addAll(defalutFiles);
                        }
                    }
                    for (File file : files) {
                        PictureItem pictureItem = new PictureItem(file);
                        valueExtrasList.add(pictureItem);
                    }

                    // The placeholder is added only if the list is still empty; in library mode
                    // outside add mode, the add tile already prevents this.
                    if (CollectionUtils.isNullOrEmpty(valueExtrasList)) {
                        valueExtrasList.add(new NoContentItem(null));
                    }

                    // In library mode the divider goes last, so the online stickers appended later
                    // come after it.
                    if (isLibrary) {
                        valueExtrasList.add(new RecommendDividerItem(null));
                    }

                    // Folders are listed only in gallery mode, and always from DEFAULT_DIR,
                    // whatever currentPath is.
                    List<FolderItem> allFolders = new ArrayList<>();
                    if (!isLibrary) {
                        allFolders = listPictureFolders(DEFAULT_DIR);
                    }
                    Logger.debug(TAG, "scanPicturesFolder file count" + files.size() + "folder count" + allFolders.size());
                    List<ValueExtras> finalValueExtrasList = valueExtrasList;
                    final boolean finalHasData = isLibrary;
                    final List<FolderItem> finalAllFolders = allFolders;
                    final List<File> finalFiles = files;
                    // On the UI thread in gallery mode, the folder list is rebuilt: first an
                    // all-photos entry, whose count is the number of grid items and whose cover is
                    // the newest file, then the scanned folders. The grid is then replaced. The
                    // multiple button shows only in library mode with at least 3 pictures, and
                    // library mode goes on to load online stickers.
                    ThreadUtils.runOnUiThread(() -> {
                        if (!finalHasData) {
                            ImagePickerFragment.this.folders.clear();
                            if (!CollectionUtils.isNullOrEmpty(finalFiles)) {
                                ImagePickerFragment.this.folders.add(new FolderItem(
                                        finalValueExtrasList.size(), getString(R.string.all_photos), finalFiles.get(0).getAbsolutePath(), DEFAULT_DIR));
                            }
                            ImagePickerFragment.this.folders.addAll(finalAllFolders);
                            folderAdapter.notifyDataSetChanged();
                        }
                        pictureAdapter.clearItems();
                        pictureAdapter.appendItems(finalValueExtrasList);
                        pictureAdapter.notifyDataSetChanged();

                        multipleButton.setVisibility(pictureAdapter.countPictures() < 3 || !finalHasData ? View.GONE : View.VISIBLE);

                        if (finalHasData) {
                            loadOnlineStickers("OnLoadData");
                        }

                    });
                }
            }
        }, 0);
    }

    /**
     * Rescans one folder on a background thread and stores it as currentPath. The grid gets
     * pictures newest first, a placeholder when there are none, and the divider in library mode.
     * Unlike loadPictures, it adds no add tile and leaves the folder list untouched.
     */
    private void loadFolder(String path) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {

                Logger.debug(TAG, "scanSingleFolder");
                currentPath = path;
                final List<File> files = listImageFilesRecursively(path);
                final List<ValueExtras> newItems = new ArrayList<>();
                files.sort((file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));
                for (File file : files) {
                    newItems.add(new PictureItem(file));
                }

                if (CollectionUtils.isNullOrEmpty(newItems)) {
                    newItems.add(new NoContentItem(null));
                }

                if (StringUtils.isSameText(getSubtitle(), "Library")) {
                    newItems.add(new RecommendDividerItem(null));
                }


                ThreadUtils.runOnUiThread(() -> {
                    // DEFAULT_DIR is shown as the all-photos title; any other folder shows its own
                    // name.
                    if (!StringUtils.isSameText(path, DEFAULT_DIR)) {
                        folderName.setText(FileUtils.getFileName(path));
                    } else {
                        folderName.setText(R.string.all_photos);
                    }
                    folderList.setVisibility(View.GONE);
                    pictureList.setVisibility(View.VISIBLE);
                    pictureAdapter.clearItems();
                    pictureAdapter.appendItems(newItems);
                    pictureAdapter.notifyDataSetChanged();
                });
            }
        }, 0);
    }


    /**
     * Walks non-hidden subdirectories depth first. Each directory with an image anywhere below it
     * becomes an entry counting all those images, and the recursion then adds its subfolders as
     * well. For example, A holding a.jpg and B/b.png gives A with count 2 and B with count 1. The
     * root itself gets no entry. Any Throwable ends the walk and returns the entries found so far.
     */
    private List<FolderItem> listPictureFolders(String path) {
        Logger.debug(TAG, "getAllPictureFolder: ");
        List<FolderItem> aFolders = new ArrayList<>();
        try {
            File root = new File(path);
            if (!root.exists()) return aFolders;

            File[] files = root.listFiles();
            if (files == null) return aFolders;

            for (File file : files) {
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    List<File> imageFiles = listImageFilesRecursively(file.getAbsolutePath());

                    boolean hasImage = false;
                    String cover = null;
                    // The list holds only image files, so hasImage is true whenever it is
                    // non-empty, and the cover ends up as the last file in listing order.
                    for (File imageFile : imageFiles) {
                        hasImage = isImageFile(imageFile.getName());
                        if (hasImage) {
                            cover = imageFile.getAbsolutePath();
                        }
                    }
                    if (hasImage && !StringUtils.isEmpty(cover)) {
                        FolderItem item = new FolderItem(imageFiles.size(), file.getName(), cover, file.getPath());
                        // Entries go into the shared folders field as well as the returned list.
                        folders.add(item);
                        aFolders.add(item);
                    }
                    aFolders.addAll(listPictureFolders(file.getAbsolutePath()));
                }
            }
        } catch (Throwable ignore) {
        }
        return aFolders;
    }


    /**
     * Collects image files from this directory and, recursively, from each subdirectory whose name
     * does not start with a dot. Image files with a leading dot are still kept. A missing or
     * unlistable path returns an empty list, and any Throwable returns what was collected so far.
     */
    private List<File> listImageFilesRecursively(String path) {
        List<File> aFiles = new ArrayList<>();
        try {
            File rootDir = new File(path);
            if (!rootDir.exists()) return aFiles;
            File[] files = rootDir.listFiles();
            if (files == null) return aFiles;
            for (File file : files) {
                if (file.isFile() && isImageFile(file.getName())) {
                    aFiles.add(file);
                    continue;
                }

                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    aFiles.addAll(listImageFilesRecursively(file.getAbsolutePath()));
                }
            }
        } catch (Throwable ignore) {
        }

        return aFiles;
    }


    /**
     * The extension check ignores case, so "IMG.JPG" matches; only jpg, jpeg, webp and png count.
     */
    private boolean isImageFile(String name) {
        String ext = name.toLowerCase();
        return ext.endsWith(".jpg")
                || ext.endsWith(".jpeg")
                || ext.endsWith(".webp")
                || ext.endsWith(".png");
    }

    /**
     * Posted to the UI thread and skipped before the views are bound. When loading is true,
     * exactly one list is shown, chosen by folderSelected; when false, both are hidden.
     */
    @Override
    public void setLoading(boolean loading) {
        ThreadUtils.postToUi(new UiTask() {
            @Override
            public void execute() {
                if (folderList == null || pictureList == null) {
                    return;
                }
                if (loading) {
                    folderList.setVisibility(folderSelected ? View.VISIBLE : View.GONE);
                    pictureList.setVisibility(folderSelected ? View.GONE : View.VISIBLE);
                } else {
                    folderList.setVisibility(View.GONE);
                    pictureList.setVisibility(View.GONE);
                }
            }
        }, 0, 0);
    }

    /**
     * Appends after whatever the grid already holds, which in library mode is after the divider,
     * and sets footer state 4.
     */
    private void showOnlineItems(final List<ValueExtras> items) {
        ThreadUtils.postToUi(new UiTask() {
            @Override
            public void execute() {
                pictureAdapter.setFooterState(4);
                pictureAdapter.appendItems(items);

                pictureAdapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    private void showLoadFailed() {
        ThreadUtils.postToUi(new UiTask() {
            @Override
            public void execute() {
                pictureAdapter.setFooterState(3);
            }
        }, 0, 0);
    }


    /**
     * With a non-empty cache, every call, load-more included, shows the cached list again without
     * a request. Otherwise it requests 3 stickers for the given tab, keyed by this fragment's
     * hashCode, asking for animated ones only when pickType is 4. Results are wrapped on a
     * background thread and replace the cache before they are shown.
     */
    private void loadOnlineStickers(final String tab) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (!CollectionUtils.isNullOrEmpty(onlineItems)) {
                    showOnlineItems(onlineItems);
                    return;
                }

                OnlineStickerApi.loadTabStickers(String.valueOf(hashCode()), tab, 3, "", pickType == 4, true, false, new ListCallbackAdapter<OnlineSticker>() {
                    @Override
                    public void onLoad(boolean fresh, boolean hasMore, List<OnlineSticker> data) {
                        ThreadUtils.runInBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                List<ValueExtras> items = new ArrayList<>();
                                for (OnlineSticker sticker : data) {
                                    items.add(new OnlineStickerItemBase(sticker));
                                }
                                onlineItems.clear();
                                onlineItems.addAll(items);
                                showOnlineItems(onlineItems);

                            }
                        }, 0);
                    }

                    @Override
                    public void onFail(List<OnlineSticker> list, final String error) {
                        ThreadUtils.runInBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, error);
                                showLoadFailed();
                            }
                        }, 0);
                    }
                });

            }


        }, 0);
    }

    /**
     * These calls only swap the background drawable; the click handlers do their own count checks.
     */
    private void updateDoneButton(boolean b) {
        doneButton.setBackground(getResources().getDrawable(b ? R.drawable.image_pick_next_enable : R.drawable.image_pick_next_disenable));
    }

    private void updateNextButton(boolean b) {
        nextButton.setBackground(getResources().getDrawable(b ? R.drawable.image_pick_next_enable : R.drawable.image_pick_next_disenable));
    }

    /**
     * Stops silently if the path is empty or the copy fails. Otherwise the copied file is
     * registered as a local sticker, the mine red dots are marked, the sticker is added to the
     * pack, and packs are rebuilt from it.
     */
    private void saveSticker(StickerPack stickerPack, String selectPath) {
        if (StringUtils.isEmpty(selectPath)) {
            return;
        }
        String fileName = FileUtils.getFileName(selectPath);
        if (!FileUtils.copyFile(selectPath, fileName)) {
            return;
        }
        LocalStickerHelper.insertNewSticker(fileName);
        RedDotHelper.instance.markTabMineRedDot();
        RedDotHelper.instance.markNavMineRedDot();
        addStickerToPack(stickerPack, fileName, selectPath);
        PackBoxHelper.buildPacksFromPaths(fileName);
    }

    /**
     * Works on a copy of the pack's sticker list, appends the new sticker with the source file's
     * size, and stores the list back. If the tray image name contains "empty_sticker", the new
     * sticker becomes the tray as a PNG. The pack is persisted once per added sticker.
     */
    private void addStickerToPack(StickerPack pack, final String fileName, String realFile) {
        if (StringUtils.isEmpty(fileName) || pack == null) {
            return;
        }
        List<Sticker> stickers = new ArrayList<>(pack.getStickers());
        Sticker sticker = new Sticker(fileName, Collections.emptyList());
        sticker.setSize(FileWrapper.fromPath(realFile).length());

        stickers.add(sticker);

        pack.setStickers(stickers);
        if (StringUtils.containsAny(pack.getTrayImageFile(), "empty_sticker"))
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(fileName));
        StickerPackLoader.updateStickerPack(AppContext.getContext(), pack);
    }


    /**
     * Runs on a background thread over the selected keys in keySet order. Each key is read as one
     * more than its index in getItems(), so key 1 maps to item 0. On success the loading dialog is
     * dismissed and the activity finishes. Any exception stops the remaining saves and dismisses
     * the dialog but leaves the activity open, and stickers already saved stay saved.
     */
    private void saveSelectedStickers(final StickerPack stickerPack) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    for (Integer index : pictureAdapter.getSelectedOrder().keySet()) {
                        File item = (File) ((PictureItem) pictureAdapter.getItems().get(index - 1)).getValue();
                        saveSticker(stickerPack, item.getAbsolutePath());
                    }
                    Logger.debug(TAG, "saveStickersToPack: " + stickerPack.getStickers().toString());
                    Logger.debug(TAG, "saveStickersToPack: " + updatePackEnabled);
                    if (updatePackEnabled) {
                        OnlinePackApi.exportPack(stickerPack, "ImagePicker");
                    }
                    ThreadUtils.runOnUiThread(LoadingDialog::dismissLoading);
                    getActivity().finish();
                } catch (Exception e) {
                    Logger.debug(TAG, "saveStickersToPack: " + e);
                    ThreadUtils.runOnUiThread(LoadingDialog::dismissLoading);
                }
            }
        }, 0);
    }


}
