/*
 * Drives the pack editor screen. It owns a VallaNixModelImpl, hands the model's live lists to two
 * adapters in bindViews, and after each change notifies those adapters and refreshes the view's
 * controls with the current sticker count. Slow work runs off the main thread through ThreadUtils:
 * reloading lists, copying and deleting files, saving images and packs, and checking whether files
 * are animated. Callbacks then update the view. bindViews must run before anything that notifies
 * stickerAdapter or listBinder, and setEditMode must run before loadPackStickers so the model
 * knows which pack to load. Adding a sticker is refused once the pack holds 30, or when the
 * sticker's animated or static kind differs from the first pack sticker's.
 */
package app.vallanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.box.PackBoxActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.maker.sticker.SubjectMakerActivity;
import com.bratelio.sticker.pojo.StickerPack;

import mvp.BasePresenter;
import task.BackgroundTask;
import app.ui.DataAdapter;
import app.core.StickerConfig;
import app.sticker3.ObservableHelper;
import app.util.ArrayUtils;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.ImagePicker;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import app.analytics3.Analytics;
import analytics2.EventTracker;
import app.content.ContentOpener;
import sticker.helper.GalleryPermission;
import sticker.helper.LocalPackChecker;
import sticker.helper.LocalStickerHelper;
import sticker.helper.PackBoxHelper;
import sticker.cloud.PackListener;
import app.AppContext;
import prefs.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Presenter for the pack editor screen.
 */
public class VallaNixPresenter extends BasePresenter<VallaNixView> {
    /**
     * Adapter for the pack's own stickers; set in bindViews and backed by the model's live
     * selection list.
     */
    private DataAdapter<String> stickerAdapter;
    /**
     * Binder for the all, pack, toolbar and pinned lists; set in bindViews.
     */
    private PackStickerListBinder listBinder;
    private ImagePicker galleryHelper = new ImagePicker();
    private VallaNixModel model = new VallaNixModelImpl();
    /**
     * hasCustomName stops automatic titles. editMode picks Edit or Make event names, skips
     * preselecting recent stickers on load, and makes a successful save finish the activity
     * instead of opening the pack.
     */
    private boolean hasCustomName, editMode;

    public VallaNixPresenter(@NonNull VallaNixView view) {
        super(view);
    }

    private FragmentActivity activity() {
        return (FragmentActivity) getActivity();
    }

    /**
     * Checks both files under the app files directory on the calling background thread, then
     * continues on the main thread. packStickers must be non-empty, which addStickerFromPath
     * ensures before calling.
     */
    private void addStickerAsync(List<String> packStickers, String path) {
        boolean isAnim1 = BitmapUtils.isAnimatedFile(new File(AppContext.get().getFilesDir(), packStickers.get(0)));
        boolean isAnim2 = BitmapUtils.isAnimatedFile(new File(AppContext.get().getFilesDir(), path));
        ThreadUtils.runOnMain(() -> applyStickerIfSameType(isAnim1, isAnim2, path));
    }

    /**
     * The model inserts the sticker at the front of the selection, so the view scrolls to position
     * 0 to show it. The controls and the automatic title are then refreshed for the new count.
     */
    private void addSticker(String path) {
        model.addStickers(path);
        stickerAdapter.notifyDataSetChanged();
        view().scrollToPosition2(0);
        view().updateControls(editMode, model.getPackStickers().size());
        autoGenerateName();
    }

    /**
     * With permission, the picker starts only when the view is a Fragment, and a failure to launch
     * it closes the screen. Without permission, the denial is shown.
     */
    private void requestGalleryPermission(Boolean hasPermission) throws Exception {
        VallaNixView view = view();
        if (hasPermission) {
            if (view instanceof Fragment) {
                try {
                    galleryHelper.pickFromGallery((Fragment) view);
                } catch (Throwable e) {
                    view.closeScreen();
                }
            }
        } else {
            view.showPermissionDenied();
        }
    }

    /**
     * With permission, the file is copied into the stickers directory in the background. The
     * copied path is then shown in the name field, or the default name is shown when the path is
     * empty.
     */
    private void showStickerPath(final String path, Boolean hasPermission) throws Exception {
        if (hasPermission) {
            ThreadUtils.executeTask(new ThreadUtils.Task2() {
                String filePath;

                @Override
                public void execute() {
                    filePath = model.getStickerFilePath(path);
                }

                @Override
                public void callback(Exception exception) {
                    withView(this::showPath);
                }

                private void showPath(VallaNixView view) {
                    if (TextUtils.isEmpty(filePath)) {
                        view.showDefaultName();
                    } else {
                        view.setPackNameText(filePath);
                    }
                }
            });
        } else {
            view().showPermissionDenied();
        }
    }

    /**
     * Runs on a background thread started by savePack. After a successful save, the next default
     * name is chosen. A saved name of the form Pack N increments ugc_pack_count; any other name
     * reuses the current count. Example: with count 3, saving "Cats" gives "Pack 3", and saving
     * "Pack 3" gives "Pack 4".
     */
    private void savePackAndOpen(final String name, int animStickers) {
        StickerPack pack = model.savePack(name, animStickers > 0);
        if (pack != null) {
            EventTracker.logEvent("VallaNix_" + (!editMode ? "Make" : "Edit") + "_Succ");
            if (!Pattern.matches("^Pack [0-9]+$", name)) {
                EventTracker.logEvent("VallaNix_NewName");
                model.setPackName("Pack " + Preferences.getInstance().getInt("ugc_pack_count", 1));
            } else {
                model.setPackName("Pack " + Preferences.getInstance().incrementAndGet("ugc_pack_count"));
            }
            withView(this::updatePackName);
            Preferences.getInstance().putBoolean("has_gen_pack", true);
            // In make mode the selection is cleared, and the pack is opened whether the edit
            // request succeeds, fails or is cancelled. In edit mode a message is shown and the
            // activity finishes.
            if (!editMode) {
                resetLoading();
                ObservableHelper.requestEditStickerPack(activity(), pack, new PackListener.DefaultTransferListener() {
                    @Override
                    public void onSuccess() {
                        withActivity(activity -> ContentOpener.openPack(activity, pack, "editor"));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        withActivity(activity -> ContentOpener.openPack(activity, pack, "editor"));
                    }

                    @Override
                    public void onCancel() {
                        withActivity(activity -> ContentOpener.openPack(activity, pack, "editor"));
                    }
                });
            } else {
                withView(VallaNixPresenter::showUpdateSuccess);
                withActivity(Activity::finish);
            }
            Preferences.getInstance().putBoolean("new_pack", true);
        } else {
            EventTracker.logEventWithParams("VallaNix_" + (!editMode ? "Make" : "Edit") + "_Failed", Analytics.newParams().put("reason", "pack gen failed").build());
            withView(VallaNixPresenter::showGenerateFailed);
        }
    }

    /**
     * Runs on the main thread after the file checks. The view may have been detached in the
     * meantime, hence the early return.
     */
    private void applyStickerIfSameType(boolean isAnim1, boolean isAnim2, String path) {
        if (!isViewAttached()) {
            return;
        }
        // Animated and static stickers cannot share a pack.
        if (isAnim1 != isAnim2) {
            view().showWarning("can not mix anim sticker with static sticker");
            stickerAdapter.notifyDataSetChanged();
            listBinder.notifyDataSetChanged();
            return;
        }
        // The selection and its size are checked again because they may have changed while the
        // files were being examined.
        if (isSelected(path)) {
            return;
        }
        // A size above 29 means the pack already holds the 30-sticker limit.
        if (model.getPackStickers().size() > 29) {
            view().showToast(R.string.max_30_tip);
            return;
        }
        addSticker(path);
    }

    public void openMaskEditor() {
        EventTracker.logEvent("VallaNix_Mask_Btn");
        openStickerEditor(1);
    }

    public void openMemeEditor() {
        EventTracker.logEvent("VallaNix_Meme_Btn");
        openStickerEditor(0);
    }


    public void openSearch() {
        EventTracker.logEvent("VallaNix_Search_Btn");
        // On the main screen with the personal style, switches to that tab instead of opening
        // search.
        if (MainScreen.isMain(activity()) && StickerConfig.defaultStyle.isPersonal()) {
            MainScreen.jumpToTab(activity(), R.id.personal_content);
        } else {
            ToolsMakerProcess.create().openSearch(activity(), "MainMaker", null);
        }
    }

    /**
     * An already selected sticker is ignored, and a full pack shows the limit toast. An empty pack
     * takes the sticker directly, since there is no kind to compare against. Otherwise the
     * animated check runs in the background first.
     */
    public void addStickerFromPath(String path) {
        if (isSelected(path)) {
            return;
        }
        List<String> packStickers = model.getPackStickers();
        if (packStickers.size() > 29) {
            view().showToast(R.string.max_30_tip);
        } else if (packStickers.size() > 0) {
            ThreadUtils.runInBackground(() -> addStickerAsync(packStickers, path));
        } else {
            addSticker(path);
        }
    }

    /**
     * The model removal runs off the main thread. The callback then refreshes both adapters and
     * the controls with the new count.
     */
    public void deleteSticker(String path) {
        ThreadUtils.executeTask(new ThreadUtils.Task2() {
            @Override
            public void execute() {
                model.removeSticker(path);
            }

            @Override
            public void callback(Exception exception) {
                EventTracker.logEvent("VallaNix_Delete_Click");
                listBinder.notifyDataSetChanged();
                stickerAdapter.notifyDataSetChanged();
                withView(this::updateControlsFor);
            }

            private void updateControlsFor(VallaNixView view) {
                view.updateControls(editMode, model.getPackStickers().size());
            }
        });
    }

    public void openSubjectMaker() {
        EventTracker.logEvent("VallaNix_Subject_Btn");
        Intent intent = new Intent(activity(), SubjectMakerActivity.class);
        activity().startActivity(intent);
    }

    /**
     * startPage goes into the type extra: openMemeEditor passes 0 and openMaskEditor passes 1.
     */
    private void openStickerEditor(int startPage) {
        Intent intent = new Intent(activity(), StickerEditorChooserActivity.class);
        intent.putExtra("type", startPage);
        activity().startActivity(intent);
    }

    public void openTextMaker() {
        EventTracker.logEvent("VallaNix_Text_Btn");
        ToolsMakerProcess.create().openText(activity(), null, "PackDetail");
    }

    /**
     * After deselecting, scrolls to the item before the removed one, or to 0 when the removed one
     * was first. Example: removing index 4 scrolls to 3.
     */
    public void removeStickerFromPack(String path) {
        if (!isSelected(path)) {
            return;
        }
        int position = model.getPackStickers().indexOf(path);
        model.deselectSticker(path);
        stickerAdapter.notifyDataSetChanged();
        listBinder.notifyDataSetChanged();
        VallaNixView view = view();
        if (position > 0) {
            position--;
        } else {
            position = 0;
        }
        view.scrollToPosition2(position);
        view().updateControls(editMode, model.getPackStickers().size());
        autoGenerateName();
    }

    public int getStickerCount() {
        return model.getPackStickers().size();
    }

    /**
     * Both adapters receive the model's list objects themselves, so later model changes show up on
     * notifyDataSetChanged without binding again.
     */
    public void bindViews(DataAdapter<String> stickerAdapter, PackStickerListBinder listBinder) {
        this.stickerAdapter = stickerAdapter;
        this.listBinder = listBinder;
        stickerAdapter.setDatas(model.getPackStickers());
        listBinder.bindLists(model.getAllStickers(), model.getPackStickers(), model.getToolbarItems(), model.getPinnedStickers());
    }

    @SuppressLint("CheckResult")
    public void openGallery() {
        EventTracker.logEvent("VallaNix_Gallery_Btn");
        GalleryPermission.request(activity()).subscribe(hasPermission -> requestGalleryPermission(hasPermission));
    }

    public void openEmotion() {
        EventTracker.logEvent("VallaNix_Emotion_Btn");
        ToolsMakerProcess.create().openEmotion(activity(), "VallaNix");
    }

    /**
     * Results for other request codes are ignored, and so are results after the activity context
     * is invalid. A cancelled pick or a failed read closes the screen, while a picked image is
     * saved through addGalleryImage.
     */
    public void onGalleryResult(int requestCode, int resultCode, Intent data) {
        if (ViewUtils.isContextInvalid(activity())) {
            return;
        }
        if (!galleryHelper.isRequestCode(requestCode)) {
            return;
        }
        if (resultCode != android.app.Activity.RESULT_OK) {
            withView(VallaNixView::closeScreen);
            return;
        }
        if (view() instanceof Fragment) {
            galleryHelper.onActivityResult((Fragment) view(), requestCode, data, true, new ImagePicker.Callback() {
                @Override
                public void onSuccess(Uri uri) {
                    addGalleryImage(uri);
                }

                @Override
                public void onFailure() {
                    withView(VallaNixView::closeScreen);
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    public void onDeleteClick(final String path) {
        EventTracker.logEvent("VallaNix_Delete_Click");
        // After the permission result, passes the path to showStickerPath, which copies the file
        // and shows the copied path in the name field.
        GalleryPermission.request(activity()).subscribe(hasPermission -> showStickerPath(path, hasPermission));
    }

    /**
     * Works on a copy of the selection and stops with a toast below 3 stickers. A name containing
     * sdcard or the external storage path is read as an absolute file; any other name is read
     * under the app files directory. The loop stops at the first mix of animated and static files.
     */
    public void savePack() {
        List<String> packStickers = model.getSelectedStickers();
        if (packStickers.size() < 3) {
            view().showToast(R.string.min_6_tip);
            return;
        }
        int animCount = 0, staticCount = 0;
        for (Iterator<String> it = packStickers.iterator(); it.hasNext(); ) {
            String fileName = it.next();
            File file = StringUtils.containsAny(fileName, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(fileName) : new File(AppContext.get().getFilesDir(), fileName);
            if (BitmapUtils.isAnimatedFile(file)) {
                animCount++;
            } else {
                staticCount++;
            }
            if (animCount > 0 && staticCount > 0) {
                view().showWarning("can not mix anim sticker with static sticker");
                return;
            }
        }
        final String packName = model.getPackName();
        EventTracker.logEventWithParams("VallaNix_" + (editMode ? "Edit" : "Make"), Analytics.newParams().
                put("name", packName).put("count", String.valueOf(packStickers.size())).build());
        // Copied into an effectively final local so the lambda can capture it; savePackAndOpen
        // only uses whether it is above zero, as the animated flag.
        int animCount2 = animCount;
        ThreadUtils.runInBackground(() -> savePackAndOpen(packName, animCount2));
    }

    /**
     * Only stores the values; the pack itself is loaded by the next loadPackStickers.
     */
    public void setEditMode(boolean editMode, String packId) {
        this.editMode = editMode;
        model.setPackId(packId);
    }

    private void openPackBox() {
        withActivity(VallaNixPresenter::openPackBoxActivity);
    }

    /**
     * Posted with zero delay, and does nothing when a custom name is set or in edit mode. With no
     * stickers, the title is "Pack " plus ugc_pack_count. Otherwise the first sticker whose info_
     * preference parses as JSON with a non-empty text, or failing that keyword, names the pack.
     * Example: info_a with neither field and info_b with keyword cats gives the title cats.
     */
    private void autoGenerateName() {
        ThreadUtils.postDelayed(new BackgroundTask() {
            @Override
            public void run() {
                if (!hasCustomName && !editMode && model.getPackStickers().size() < 1) {
                    view().setTitle("Pack " + Preferences.getInstance().getStringOrDefault("ugc_pack_count", "1"));
                }
                if (!hasCustomName && !editMode && model.getPackStickers().size() >= 1) {
                    // Use the text or keyword saved with the first sticker that has one.
                    String packName = "";
                    for (String stickerName : model.getPackStickers()) {
                        try {
                            // A value that fails to parse throws, and the loop moves on to the
                            // next sticker.
                            JSONObject json = new JSONObject(Preferences.getInstance().getString("info_" + stickerName));
                            Logger.info("VallaNixPtr", "genPackName " + json);
                            packName = json.optString("text");
                            if (TextUtils.isEmpty(packName)) {
                                packName = json.optString("keyword");
                                if (TextUtils.isEmpty(packName)) {
                                    continue;
                                }
                            }
                            break;
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // When no sticker yields a name, the numbered default is used instead.
                    if (TextUtils.isEmpty(packName)) {
                        view().setTitle("Pack " + Preferences.getInstance().getStringOrDefault("ugc_pack_count", "1"));
                        return;
                    }
                    view().setTitle(packName);
                    // Sets auto_gen_name, which setPackNameAsync reads when deciding whether a
                    // name is custom.
                    Preferences.getInstance().putIfAbsent("auto_gen_name", 1L, true);
                    return;
                }
            }
        }, 0);
    }

    private void updatePackName(VallaNixView view) {
        view.setTitle(model.getPackName());
    }

    private static void showUpdateSuccess(VallaNixView view) {
        view.showWarning("Update Success");
    }

    private static void showGenerateFailed(VallaNixView view) {
        view.showToast(R.string.gen_failed);
    }

    private static void openPackBoxActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PackBoxActivity.class));
    }

    /**
     * Reloads the model in the background. In make mode it then preselects the recently created
     * stickers of the same kind as the first one. Example: recent [a static, b animated, c static]
     * passes a and c, and since addStickers inserts each at the front, the selection starts c, a.
     */
    public void loadPackStickers() {
        ThreadUtils.executeTask(new ThreadUtils.Task2() {
            @Override
            public void execute() {
                model.reloadPack();
                if (editMode) {
                    return;
                }
                String[] recentStickers = LocalStickerHelper.getRecentNewStickerArray();
                List<String> stickers = new ArrayList<>();
                if (recentStickers.length > 0) {
                    // Keep only new stickers of the same kind (animated or static) as the first one.
                    boolean firstIsAnim = false;
                    for (int i = 0; i < recentStickers.length; i++) {
                        boolean isAnim = BitmapUtils.isAnimatedFile(new File(AppContext.get().getFilesDir(), recentStickers[i]));
                        if (i == 0) {
                            firstIsAnim = isAnim;
                        }
                        if (firstIsAnim == isAnim) {
                            stickers.add(recentStickers[i]);
                        }
                    }
                }
                model.addStickers(stickers.toArray(new String[0]));
                // The new-sticker flags are cleared after their stickers have been offered for
                // preselection.
                LocalStickerHelper.clearNewStickerFlags();
            }

            @Override
            public void callback(Exception exception) {
                listBinder.notifyDataSetChanged();
                stickerAdapter.notifyDataSetChanged();
                withView(this::refreshView);
            }

            private void refreshView(VallaNixView view) {
                view.setTitle(model.getPackName());
                view.updateControls(editMode, model.getPackStickers().size());
                withActivity(activity -> refreshIfMain(view, activity));
            }
        });
    }

    private static void refreshIfMain(VallaNixView view, Activity activity) {
        if (MainScreen.isMain(activity)) {
            view.refreshMainTab();
        }
    }

    /**
     * Clears the selection in the background. The callback then drops the custom-name flag and
     * resets the controls to make mode with zero stickers, whatever editMode holds.
     */
    public void resetLoading() {
        ThreadUtils.executeTask(new ThreadUtils.Task2() {
            @Override
            public void execute() {
                model.clearSelection();
            }

            @Override
            public void callback(Exception exception) {
                hasCustomName = false;
                listBinder.notifyDataSetChanged();
                stickerAdapter.notifyDataSetChanged();
                view().updateControls(false, 0);
            }
        });
    }

    /**
     * If opening or saving the image throws, path stays null and only the event is logged. A saved
     * path refreshes the lists, which the model already updated, and then goes through the normal
     * add checks.
     */
    public void addGalleryImage(Uri uri) {
        ThreadUtils.executeTask(new ThreadUtils.Task2() {
            String path;

            @Override
            public void execute() {
                try {
                    path = model.saveGalleryImage(AppContext.get().getContentResolver().openInputStream(uri));
                } catch (Exception e) {
                    Logger.error("VallaNixPtr", "saveSticker->", e);
                }
            }

            @Override
            public void callback(Exception exception) {
                if (!TextUtils.isEmpty(path)) {
                    listBinder.notifyDataSetChanged();
                    addStickerFromPath(path);
                }
                EventTracker.logEvent("VallaNix_Gallery_Succ");
            }
        });
    }


    /**
     * hasCustomName is judged from the name held before this one: it becomes true only if
     * auto_gen_name is not set and the previous name is not of the Pack N form. Example: a
     * previous "Pack 2" gives false, and a previous "Cats" gives true.
     */
    public void setPackNameAsync(final String packName) {
        ThreadUtils.postDelayed(new BackgroundTask() {
            @Override
            public void run() {
                hasCustomName = !Preferences.getInstance().getBoolean("auto_gen_name") && !Pattern.matches("^Pack [0-9]+$", model.getPackName());
                model.setPackName(packName);
            }
        }, 0);
    }

    public void shareSticker(String fileName) {
        Logger.debug("VallaNixPtr", "shareSticker " + fileName);
    }

    /**
     * Builds a pack from the current selection and shows an error when none results. Otherwise the
     * selection is reset and the pack box opens: right away if the pack is already local, or once
     * the edit request ends in success, error or cancel.
     */
    public void sharePack() {
        ThreadUtils.postDelayed(new BackgroundTask() {
            @Override
            public void run() {
                if (CollectionUtils.isNullOrEmpty(model.getPackStickers())) {
                    return;
                }
                view().showLoading();
                StickerPack pack = PackBoxHelper.buildPacksFromPaths(ArrayUtils.toTypedArray(model.getPackStickers(), String.class));
                if (pack == null) {
                    view().showError();
                } else {
                    resetLoading();
                    if (LocalPackChecker.isPackLocal(AppContext.get(), pack.getIdentifier())) {
                        openPackBox();
                    } else {
                        ObservableHelper.requestEditStickerPack(activity(), pack, new PackListener.DefaultTransferListener() {
                            @Override
                            public void onSuccess() {
                                ThreadUtils.postDelayed(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        openPackBox();
                                    }
                                }, 0);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                ThreadUtils.postDelayed(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        openPackBox();
                                    }
                                }, 0);
                            }

                            @Override
                            public void onCancel() {
                                ThreadUtils.postDelayed(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        openPackBox();
                                    }
                                }, 0);
                            }
                        });
                    }
                }
            }
        }, 0);

    }

    /**
     * True when the toolbar has a third entry starting with sticker_, the slot and prefix that
     * saveGalleryImage uses.
     */
    public boolean hasGalleryImages() {
        return model.getToolbarItems().size() >= 3 && StringUtils.isStartWith(model.getToolbarItems().get(2), "sticker_");
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isSelected(String fileName) {
        return model.isSelected(fileName);
    }

    /** The long-press guide is only worth showing once there are stickers to press. */
    public boolean shouldShowGuide() {
        return !model.getAllStickers().isEmpty();
    }
}
