/*
 * Backs a sticker pack detail screen with a device-stored pack, a server-side pack, or both, and
 * most getters read the local pack first, then the online one, then a fallback. setTitle fills the
 * two packs from an AppContext cache entry and can import a pack into local storage first. Upload
 * and download events from the StickerCore manager reach uploadCallback and downloadCallback,
 * which update the packs and forward each event to the registered transfer listeners.
 * dismissDialog registers those callbacks with the manager and onRelease removes them, so calls
 * should come in that order.
 */
package app.packdetail2;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.collections.NonNullHashSet;
import app.core.StickerConfig;
import app.localdb.LocalStickerStore;
import app.sticker.api.OnlinePackApi;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.DateFormatUtils;

import app.util.StringUtils;
import app.util.UriUtils;
import app.util2.Logger;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import file.FileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sticker.cloud.PackListener;
import sticker.cloud.StickerCore;
import sticker.cloud.UgcPackHelper;
import sticker.helper.LocalStickerHelper;
import sticker.helper.PackHelper;

import app.AppContext;
import app.PackPermissions;

/**
 * Implements PackDetailView. Several overrides return data other than their names suggest, so
 * check each method's body before relying on it.
 */
public class PackDetailModel implements PackDetailView {
    /**
     * Set by setTitle, by refreshView and by a matching download success; read first by most
     * getters.
     */
    private StickerPack localPack;
    /**
     * Set by setTitle from the cache, lazily by getOnlinePack, or replaced by the pack an upload
     * returns.
     */
    private OnlineStickerPack onlinePack;
    /**
     * Set through setDescription; isSelected and isOffline test it, and openPackDetail copies it
     * into the online pack's extras.
     */
    private String source;
    /**
     * Copied from the matching whitelist entry in onWhitelistLoaded and returned by isShared.
     */
    private boolean whitelisted;
    /**
     * Receives the events relayed by uploadCallback; setDownloadListener adds to it permanently
     * and requestDownload adds to it only while it waits.
     */
    private final Set<PackListener.TransferListener> uploadListeners = Collections.synchronizedSet(new NonNullHashSet<>());
    /**
     * Receives the events relayed by downloadCallback; filled through setPackLoadListener.
     */
    private final Set<PackListener.TransferListener> downloadListeners = Collections.synchronizedSet(new NonNullHashSet<>());
    /**
     * Told onChanged at the end of every setTitle call.
     */
    private DetailListener listener;

    /**
     * True only while requestDownload waits on its latch; volatile so canEdit sees the value from
     * another thread.
     */
    private volatile boolean uploading;
    /**
     * When true, getStickers adds the add tile even if LocalStickerStore does not list the pack.
     */
    protected boolean forceAddIcon = false;

    /**
     * Forwards upload events for the local pack to every upload listener, using error code 1 for
     * permission denied, 3 for upload failure and 4 for any other error.
     */
    private PackListener.EmptyStickerPackListener uploadCallback = new PackListener.EmptyStickerPackListener() {

        @Override
        public void onUploadFailed(StickerPack pack) {
            Logger.d("PackDetailMdl", "onUploadFailed: ");
            // Loops over a copy so a listener can add or remove listeners during dispatch without
            // a ConcurrentModificationException on the live set.
            for (PackListener.TransferListener uploadListener : copySet(uploadListeners)) {
                uploadListener.onError(3, "upload failed");
            }
        }

        @Override
        public void onUploadSuccess(StickerPack pack, OnlineStickerPack onlinePack) {
            Logger.d("PackDetailMdl", "onUploadSucc: " + onlinePack.toString());
            // Stores the server pack that the upload returned, so the counts, tags and rating read
            // from it afterwards.
            PackDetailModel.this.onlinePack = onlinePack;
            for (PackListener.TransferListener uploadListener : copySet(uploadListeners)) {
                uploadListener.onSuccess();
            }
        }

        @Override
        public void onProgress(StickerPack pack, long finished, long total) {
            Logger.d("PackDetailMdl", "onProcess: ");
            for (PackListener.TransferListener uploadListener : copySet(uploadListeners)) {
                uploadListener.onProgress(finished, total);
            }
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
            Logger.d("PackDetailMdl", "onRequestPermissionFailed: ");
            for (PackListener.TransferListener uploadListener : copySet(uploadListeners)) {
                uploadListener.onError(1, "permission deny");
            }
        }

        @Override
        public void onStart2(StickerPack pack) {
            Logger.d("PackDetailMdl", "onStart: ");
            for (PackListener.TransferListener uploadListener : copySet(uploadListeners)) {
                uploadListener.onStart();
            }
        }

        @Override
        public void onError(StickerPack pack, Throwable error) {
            Logger.d("PackDetailMdl", "onFailed: ");
            for (PackListener.TransferListener uploadListener : copySet(uploadListeners)) {
                // Forwards the throwable's message unchanged, which can be null.
                uploadListener.onError(4, error.getMessage());
            }
        }

        @Override
        public boolean accept(StickerPack pack) {
            // Matches the event's pack against the current localPack with PojoUtils.isEquals.
            return PojoUtils.isEquals(localPack, pack);
        }
    };

    /**
     * Forwards download events to every download listener, but only for a pack whose identifier
     * equals getId(); every failure kind is reported as code 0 with a null message.
     */
    private final PackListener.OnlinePackListener<OnlineStickerPack> downloadCallback = new PackListener.OnlinePackListener<OnlineStickerPack>() {
        @Override
        public void onDownloadSuccess(OnlineStickerPack onlinePack, StickerPack stickerPack) {
            // The identifier check uses getId(), which prefers localPack, whereas accept compares
            // against onlinePack, so both filters apply.
            if (!isSamePack(onlinePack)) {
                return;
            }
            Logger.d("PackDetailMdl", "onSuccess: ");
            // Once a download succeeds, the local pack takes over every getter that prefers
            // localPack.
            PackDetailModel.this.localPack = stickerPack;
            for (PackListener.TransferListener downloadListener : copySet(downloadListeners)) {
                downloadListener.onSuccess();
            }
        }

        @Override
        public void onDownloadFailed(OnlineStickerPack pack) {
            if (!isSamePack(pack)) {
                return;
            }
            Logger.d("PackDetailMdl", "onDownloadFailed: ");
            for (PackListener.TransferListener downloadListener : copySet(downloadListeners)) {
                downloadListener.onError(0, null);
            }
        }

        @Override
        public void onError(OnlineStickerPack onlinePack, Throwable error) {
            if (!isSamePack(onlinePack)) {
                return;
            }
            Logger.d("PackDetailMdl", "onFailed: ");
            for (PackListener.TransferListener downloadListener : copySet(downloadListeners)) {
                downloadListener.onError(0, null);
            }
        }

        @Override
        public void onProgress(OnlineStickerPack onlinePack, long finished, long total) {
            if (!isSamePack(onlinePack)) {
                return;
            }
            Logger.d("PackDetailMdl", "onProcess: ");
            for (PackListener.TransferListener downloadListener : copySet(downloadListeners)) {
                downloadListener.onProgress(finished, total);
            }
        }

        @Override
        public void onPermissionDenied(OnlineStickerPack onlinePack) {
            if (!isSamePack(onlinePack)) {
                return;
            }
            Logger.d("PackDetailMdl", "onRequestPermissionFailed: ");
            for (PackListener.TransferListener downloadListener : copySet(downloadListeners)) {
                downloadListener.onError(0, null);
            }
        }

        @Override
        public void onStart2(OnlineStickerPack onlinePack) {
            if (!isSamePack(onlinePack)) {
                return;
            }
            Logger.d("PackDetailMdl", "onStart: ");
            for (PackListener.TransferListener downloadListener : copySet(downloadListeners)) {
                downloadListener.onStart();
            }
        }

        @Override
        public boolean accept(OnlineStickerPack pack) {
            return PojoUtils.isEquals(onlinePack, pack);
        }
    };

    // Copies the pack's source sticker files into local storage and inserts or updates the pack.
    private void savePackLocally(StickerPack pack) {
        // Checked before the loop: if storage already holds a pack with this identifier, the pack
        // is updated rather than added.
        boolean needUpdate = StickerPackLoader.fetchStickerPack(AppContext.getContext(), pack.getIdentifier()) != null;
        for (Sticker sticker : pack.getStickers()) {
            // Stickers without a "src_path" extra are skipped and keep their current file name and
            // size.
            String path = sticker.getExtras().getStringExtra("src_path");
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            String md5 = IoUtils.getFileMd5(new File(path));
            // The name comes from the file content's MD5, so two files with identical bytes map to
            // the same "sticker_wa_<md5>.webp".
            String imageFileName = "sticker_wa_" + md5 + ".webp";

            LocalStickerHelper.saveWhatsAppSticker(path, md5, false);
            sticker.setImageFileName(imageFileName);
            sticker.setSize(FileWrapper.fromPath(path).length());
            // Adds to the pack's existing total rather than resetting it; for example, a total of
            // 0 plus files of 10 and 20 bytes ends at 30.
            pack.setTotalSize(pack.getTotalSize() + sticker.getSize());
            // Only the first processed sticker supplies the tray image, and only when the pack has
            // none.
            if (StringUtils.isEmpty(pack.getTrayImageFile())) {
                pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(imageFileName));
            }
        }
        if (needUpdate) {
            StickerPackLoader.updateStickerPack(AppContext.getContext(), pack);
        } else {
            StickerPackLoader.addStickerPack(AppContext.getContext(), pack);
        }
    }

    /**
     * Callback from PackHelper.notifyPacks. It copies the whitelist flag of the entry whose
     * identifier matches localPack and calls onComplete on every path, including a null or empty
     * list.
     */
    private void onWhitelistLoaded(PackListener.TransferListener listener, List<StickerPack> packs) {
        if (CollectionUtils.isNullOrEmpty(packs)) {
            if (null != listener) listener.onComplete();
            return;
        }
        for (StickerPack pack : packs) {
            if (StringUtils.isSameText(pack.getIdentifier(), localPack.getIdentifier())) {
                localPack.setIsWhitelisted(pack.isWhitelisted());
                // Mirrored into the field so isShared can answer without reading localPack.
                whitelisted = localPack.isWhitelisted();
            }
        }
        if (null != listener) listener.onComplete();
    }

    @Override
    public boolean isEnabled() {
        // Returns the result of deleting localPack through StickerPackLoader, so each call removes
        // the pack from storage.
        return StickerPackLoader.deleteStickerPack(AppContext.getContext(), localPack);
    }

    @Override
    public String getAuthor() {
        // Author order: the local publisher, then the online author's name, then the current
        // user's name.
        if (localPack != null) {
            return localPack.getPublisher();
        }
        if (onlinePack != null && onlinePack.getAuthorInfo() != null) {
            return onlinePack.getAuthorInfo().getName();
        }
        return UserCenter.getInstance().getCurrentUser().getName();
    }

    @Override
    public OnlineStickerPack getOnlinePack() {
        if (onlinePack != null) {
            return onlinePack;
        }
        // Loads by getId() and caches the result; a null result leaves the field null, so the next
        // call loads again.
        onlinePack = OnlinePackApi.loadOnlinePackInfo(getId(), 5000L);
        return onlinePack;
    }

    @Override
    public List<SimpleSticker> getStickers() {
        List<SimpleSticker> simpleStickerList = new ArrayList<>();
        if (localPack != null) {
            // The add tile is placed first, only for a local pack, and only when the style config
            // is animated or style and either the store lists the pack or forceAddIcon is set.
            if ((StickerConfig.defaultStyle.isStyle() || StickerConfig.defaultStyle.isAnimated())
                    && (LocalStickerStore.getPackIds().contains(localPack.getIdentifier()) || forceAddIcon)) {
                // Builds a "res" URI whose path is the drawable's resource id.
                Uri addUri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.add_icon))
                        .build();
                simpleStickerList.add(new SimpleSticker(null, addUri, false, false));
            }
            for (Sticker sticker : localPack.getStickers()) {
                // Local stickers get a null id and an asset URI; online stickers below keep their
                // server id and original URL.
                Uri uri = StickerPackLoader.getStickerAssetUri(localPack.getIdentifier(), sticker.getImageFileName());
                simpleStickerList.add(new SimpleSticker(null, uri, false, false));
            }
        } else if (onlinePack != null) {
            for (OnlineStickerPack.Sticker sticker : onlinePack.getStickers()) {
                Uri uri = UriUtils.parseUri(sticker.getOriginal());
                simpleStickerList.add(new SimpleSticker(sticker.getId(), uri, false, false));
            }
        }

        // Matches are collected first and removed after the loop, so the list is never changed
        // while it is being iterated.
        List<SimpleSticker> stickerToRemove = new ArrayList<>();

        for (SimpleSticker sticker : simpleStickerList) {
            String desc = sticker.toString();

            // Tests the whole toString() text of the entry, not only its URI.
            if (StringUtils.containsAny(desc, "brand_preset")) {
                stickerToRemove.add(sticker);
                continue;
            }

            String uriStr = sticker.getUri().toString();

            if (uriStr.contains("empty_sticker")) {
                stickerToRemove.add(sticker);
            }
        }

        simpleStickerList.removeAll(stickerToRemove);
        Logger.d("PackDetailMdl", "getSimpleStickers: " + simpleStickerList.toString());

        return simpleStickerList;
    }

    @Override
    public boolean isPackLoaded() {
        // Returns true when an online pack not in state 300 belongs to another user. A local pack
        // then needs the first flag, the third flag, or the second flag with the current user as
        // publisher. With neither pack it returns true.
        if (null != onlinePack && onlinePack.getState() != 300 &&
                !StringUtils.isSameText(UserCenter.getInstance().getCurrentUser().getId(), onlinePack.getAuthorInfo().getId())) {
            return true;
        }
        if (null != localPack) {
            PackPermissions permissions = UgcPackHelper.getPackFlags(localPack.getIdentifier());
            // Each PackPermissions field is cast to boolean and unboxed.
            boolean permitted = (boolean) permissions.first;
            if (permitted || (boolean) permissions.third || (((boolean) permissions.second)
                    && TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), localPack.getPublisher()))) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isDownloading() {
        // Same checks as isPackLoaded, except that the third flag is ignored.
        if (null != onlinePack && onlinePack.getState() != 300 &&
                !StringUtils.isSameText(UserCenter.getInstance().getCurrentUser().getId(), onlinePack.getAuthorInfo().getId())) {
            return true;
        }
        if (null != localPack) {
            PackPermissions permissions = UgcPackHelper.getPackFlags(localPack.getIdentifier());
            if ((boolean) permissions.first) {
                return true;
            }
            if ((boolean) permissions.second && TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), localPack.getPublisher())) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void showLoginDialog(@NonNull FragmentActivity activity) {
        if (null == localPack) {
            return;
        }
        // Listeners see onStart before either branch runs.
        uploadCallback.onStart2(localPack);
        // For a privately uploaded pack, it first tries to turn on search for it on the server. A
        // returned pack counts as upload success; a null result, including one caused by an
        // exception in execute, falls back to a full upload.
        if (UgcPackHelper.isPrivateUploaded(localPack.getIdentifier())) {
            ThreadUtils.runTask(new ThreadUtils.Task2() {
                OnlineStickerPack fetchedPack;

                @Override
                public void execute() throws Exception {
                    fetchedPack = OnlinePackApi.changePackAllowSearch(localPack.getIdentifier(), true);
                }

                @Override
                public void callback(Exception e) {
                    if (null == fetchedPack) {
                        // Passes false, false and "PackDetail", whereas requestDownload passes
                        // true and "Share".
                        StickerCore.getInstance().getManager().uploadPack(activity, localPack, false, false, "PackDetail");
                    } else {
                        uploadCallback.onUploadSuccess(localPack, fetchedPack);
                    }
                }
            });
        } else {
            StickerCore.getInstance().getManager().uploadPack(activity, localPack, false, false, "PackDetail");
        }
    }

    @Override
    public int getStickerCount() {
        // Truncates getsCount() to int and returns 0 when there is no online pack.
        return onlinePack == null ? 0 : (int) onlinePack.getsCount();
    }

    @Override
    public void refreshView() {
        // getId() is read before localPack is replaced, so the lookup uses the old local
        // identifier or the online one.
        if (StringUtils.isEmpty(getId())) {
            return;
        }
        localPack = StickerPackLoader.fetchStickerPack(AppContext.getContext(), getId());
        // If storage has no such pack, localPack stays null and the getters fall back to the
        // online pack.
        if (localPack == null) {
            return;
        }
        OnlineUserInfo userInfo = UgcPackHelper.getUserInfo(localPack.getIdentifier());
        // Publisher and avatar are overwritten with the user info stored by UgcPackHelper.
        localPack.setPublisher(userInfo.getName());
        localPack.setAvatar(userInfo.getAvatar());
    }

    @Override
    public String getPackIdentifier() {
        // Returns the online author's id, or otherwise the current user's id.
        if (onlinePack != null && onlinePack.getAuthorInfo() != null) {
            return onlinePack.getAuthorInfo().getId();
        }
        return UserCenter.getInstance().getCurrentUser().getId();
    }

    @Override
    public String getPackUrl() {
        if (localPack != null) {
            // Returns the total size as a short human-readable string, taken from the local pack
            // first.
            return Formatter.formatShortFileSize(AppContext.getContext(), localPack.getTotalSize());
        }
        if (onlinePack != null) {
            return Formatter.formatShortFileSize(AppContext.getContext(), onlinePack.getTotalSize());
        }
        return "";
    }

    @Override
    public void dismissDialog() {
        // The callbacks are registered before dispatchCurrentState runs, so they are among the
        // listeners when it fires.
        StickerCore.getInstance().getManager().addListener(uploadCallback);
        StickerCore.getInstance().getManager().addListener(downloadCallback);
        StickerCore.getInstance().getManager().dispatchCurrentState();
    }

    // Blocks until the private upload reports back or 20 seconds pass.
    @Override
    public void requestDownload(FragmentActivity activity, PackListener.TransferListener transferListener) {
        if (null == localPack) {
            return;
        }
        // A count of one means the first onError or onSuccess releases the wait; a later event
        // changes nothing.
        ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        // Set before the upload starts, so canEdit reports true for the whole wait.
        uploading = true;
        PackListener.TransferListener privUploadListener = new PackListener.DefaultTransferListener() {

            @Override
            public void onError(int errorCode, String msg) {
                Logger.d("PackDetailMdl", "upload private pack FAILED");
                transferListener.onError(errorCode, msg);
                latch.countDown();
            }

            @Override
            public void onSuccess() {
                Logger.d("PackDetailMdl", "upload private pack SUCCESS");
                transferListener.onSuccess();
                latch.countDown();
            }
        };
        // Registered before the upload is started, so no early event is missed.
        uploadListeners.add(privUploadListener);
        ThreadUtils.runTask(new ThreadUtils.CallbackOnly() {
            @Override
            public void callback(Exception e) {
                // Starts the upload from the task's callback with the flag true and the tag
                // "Share".
                StickerCore.getInstance().getManager().uploadPack(activity, localPack, true, false, "Share");
            }
        });
        // The calling thread blocks here. If 20000 ms pass first, transferListener receives
        // neither onSuccess nor onError.
        latch.await(20000L);

        // Runs after success, error or timeout; once the listener is removed, later upload events
        // no longer reach transferListener.
        uploading = false;
        uploadListeners.remove(privUploadListener);
    }

    @Override
    public String getShareText() {
        if (onlinePack == null) {
            return "";
        }
        // Formats the online pack's timestamp as relative time, or returns "" when there is no
        // online pack.
        return DateFormatUtils.formatRelativeTime(onlinePack.getTimestamp());
    }

    @Override
    public int getDownloadCount() {
        // Truncates getdCount() to int and returns 0 when there is no online pack.
        return onlinePack == null ? 0 : (int) onlinePack.getdCount();
    }

    @Override
    public boolean isPremium() {
        String identifier = getId();
        PackPermissions permissions = UgcPackHelper.getPackFlags(identifier);
        // Requires the first flag and that the author id from getPackIdentifier equals the current
        // user's id.
        return (boolean) permissions.first && StringUtils.isSameText(getPackIdentifier(), UserCenter.getInstance().getUserId());
    }

    @Override
    public Rating getRating() {
        if (onlinePack != null) {
            return onlinePack.getRating();
        }
        return null;
    }

    @Override
    public void openPackDetail(@NonNull FragmentActivity context) {
        if (onlinePack == null) {
            return;
        }
        // Copies source into the pack's extras before the manager starts the download; results
        // come back through downloadCallback.
        onlinePack.getExtras().putExtra("source", source);
        StickerCore.getInstance().getManager().downloadPack(context, onlinePack);
    }

    @Override
    public void setTitle(String url) {
        // The argument is used as a cache key. A cached value that is neither pack type, or null,
        // leaves both fields unchanged, but the state is still dispatched and the listener still
        // notified.
        Object result = AppContext.getCached(url);
        if (result instanceof OnlineStickerPack) {
            onlinePack = (OnlineStickerPack) result;
            // An online result also loads any stored local copy with the same identifier, and that
            // copy then wins in the getters.
            localPack = StickerPackLoader.fetchStickerPack(AppContext.getContext(), onlinePack.getIdentifier());
        } else if (result instanceof StickerPack) {
            localPack = (StickerPack) result;
            if (StickerConfig.defaultStyle.isAnimated() || StickerConfig.defaultStyle.isStyle()) {
                List<Sticker> stickers = localPack.getStickers();
                for (Iterator<Sticker> iterator = stickers.iterator(); iterator.hasNext(); ) {
                    // Removes, through the iterator, stickers whose file name contains "empty".
                    if (StringUtils.containsAny(iterator.next().getImageFileName(), "empty")) {
                        iterator.remove();
                    }
                }
            }
            // Checks the "from" extra (default "local") against "wa" with isSameReference; on a
            // match the pack is imported through savePackLocally.
            if (StringUtils.isSameReference(localPack.getExtras().getExtra("from", "local"), "wa")) {
                savePackLocally(localPack);
            }
        }
        if (null != localPack) {
            OnlineUserInfo userInfo = UgcPackHelper.getUserInfo(localPack.getIdentifier());
            // Overwrites the publisher with the user name stored by UgcPackHelper.
            localPack.setPublisher(userInfo.getName());
        }
        StickerCore.getInstance().getManager().dispatchCurrentState();

        if (null != listener) {
            listener.onChanged();
        }
    }

    @Override
    public void setDescription(String description) {
        Logger.d("PackDetailMdl", "setSource: " + description);
        source = description;
    }

    @Override
    public String[] getTags() {
        // Returns an empty array when there is no online pack or its tag list is null or empty.
        if (onlinePack != null && !CollectionUtils.isNullOrEmpty(onlinePack.getTags())) {
            return ArrayUtils.toTypedArray(onlinePack.getTags(), String.class);
        }
        return new String[0];
    }

    @Override
    public String getId() {
        // Identifier order: local, then online, then "". Many other methods, such as isReady,
        // isInstalled and isSamePack, key off this value.
        if (null != localPack) {
            return localPack.getIdentifier();
        } else if (null != onlinePack) {
            return onlinePack.getIdentifier();
        }
        return "";
    }

    @Override
    public String getName() {
        if (null != localPack) {
            return localPack.getName();
        } else if (null != onlinePack) {
            return onlinePack.getName();
        }
        return "";
    }

    @Override
    public void onRelease() {
        // Undoes dismissDialog: clears both listener sets and unregisters both callbacks from the
        // manager.
        uploadListeners.clear();
        downloadListeners.clear();
        StickerCore.getInstance().getManager().removeListener(uploadCallback);
        StickerCore.getInstance().getManager().removeListener(downloadCallback);
    }

    @Override
    public String getIconUrl() {
        // Returns the online pack's short id, or "".
        return onlinePack != null ? onlinePack.getShortId() : "";
    }

    @Override
    public int getStatus() {
        // Truncates getlCount() to int and returns 0 when there is no online pack.
        return onlinePack == null ? 0 : (int) onlinePack.getlCount();
    }

    @Override
    public void attachDownloadListener(PackListener.TransferListener listener) {
        // With no local pack it completes at once; otherwise the whitelist is fetched and
        // onWhitelistLoaded completes the listener.
        if (null == localPack) {
            if (null != listener) listener.onComplete();
            return;
        }
        PackHelper.notifyPacks(packs -> onWhitelistLoaded(listener, packs), localPack);
    }

    @Override
    public boolean isVisible() {
        // A local pack is visible only if its identifier starts with "ugc_"; otherwise visibility
        // depends on an online pack being present.
        if (null != localPack) return StringUtils.isStartWith(localPack.getIdentifier(), "ugc_");
        return onlinePack != null;
    }

    @Override
    public Uri getIconUri() {
        if (null != localPack) {
            // Uses the local tray file as an asset URI, otherwise parses the online tray URL,
            // otherwise returns null.
            return StickerPackLoader.getStickerAssetUri(localPack.getIdentifier(), localPack.getTrayImageFile());
        } else if (null != onlinePack) {
            return UriUtils.parseUri(onlinePack.getTrayImageFile());
        }
        return null;
    }

    private Set<PackListener.TransferListener> copySet(Set<PackListener.TransferListener> set) {
        // A snapshot, so dispatch loops are unaffected by concurrent adds and removes.
        return new HashSet<>(set);
    }

    private boolean isSamePack(OnlineStickerPack pack) {
        // A null pack never matches; otherwise identifiers are compared with isSameText against
        // getId().
        if (pack == null) {
            return false;
        }
        return StringUtils.isSameText(pack.getIdentifier(), getId());
    }

    @Override
    public void setPackLoadListener(PackListener.TransferListener listener) {
        // Adds to the download listener set.
        downloadListeners.add(listener);
    }

    @Override
    public void setLoading(boolean loading) {
        // Takes effect the next time getStickers runs.
        forceAddIcon = loading;
    }

    @Override
    public boolean isInstalled() {
        // Checks whether the pack with the current identifier is of type 2.
        return UgcPackHelper.isPackOfType(getId(), 2);
    }

    @Override
    public void setDownloadListener(PackListener.TransferListener listener) {
        // Adds to the upload listener set.
        uploadListeners.add(listener);
    }

    @Override
    public StickerPack getLocalPack() {
        return localPack;
    }

    @Override
    public void setOnStickerClickListener(DetailListener detailListener) {
        listener = detailListener;
    }

    @Override
    public boolean canEdit() {
        // Returns the uploading flag set by requestDownload.
        return uploading;
    }

    @Override
    public boolean isSelected() {
        // True when source starts with "push".
        return StringUtils.isStartWith(source, "push");
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public boolean isShared() {
        return whitelisted;
    }

    @Override
    public boolean isReady() {
        // Returns the second permission flag for the current identifier.
        return (boolean) UgcPackHelper.getPackFlags(getId()).second;
    }

    @Override
    public OnlineStickerPack getOnlinePackInfo() {
        return onlinePack;
    }

    @Override
    public boolean isOffline() {
        // True only when source equals "editor".
        return StringUtils.isSameText(source, "editor");
    }

    /**
     * Single callback, fired by setTitle after the packs are reloaded.
     */
    public interface DetailListener {
        void onChanged();
    }
}
