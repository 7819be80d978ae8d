/*
 * Manages user-made sticker packs: it exports a local pack to a zip and uploads it, and it
 * downloads online packs, unpacks them and installs them into the local pack store. exportPack
 * validates the pack, stages its files and zips them, then passes the zip to uploadPack.
 * downloadPack fetches and unzips an archive, or takes a preset folder, and passes it to
 * installDownloadedPack. Both paths report through a callback with integer error codes and log
 * timing events. Pack ids and metadata are kept in Preferences: the "ugc_packs" JSON document, id
 * arrays and per-sticker or per-pack keys. Static lists mirror some of those arrays in memory;
 * they are rebuilt by reloadPackLists and read under the class lock.
 */
package sticker.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pack.StickerPackLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import file.FileUtils;
import app.util.ImageHash;
import app.util.StringUtils;
import app.util.WebpUtils;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util2.Logger;
import app.util2.Stopwatch;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlinePackApi.PackOperation;
import app.ads.loader.AdListLoadCallback;
import analytics2.EventTracker;
import app.analytics3.Analytics;
import app.analytics.ServiceLocator;
import config.AppConfig;
import com.calrolin.common.data.JsonModels;
import app.util.ThreadUtils;
import com.calrolin.common.utils.IoUtils;
import sticker.helper.LocalStickerHelper;
import sticker.helper.LocalPackChecker;
import app.AppContext;
import app.PackPermissions;
import prefs.Preferences;
import file.FileWrapper;

public class UgcPackHelper {
    /**
     * In-memory copies of the "upload_packs" and "upload_private_packs" preference arrays.
     * reloadPackLists fills them and getPackFlags reads them, both under the class lock.
     */
    private static final List<String> uploadedPacks = new ArrayList<>();
    private static final List<String> privateUploadedPacks = new ArrayList<>();

    /**
     * Mirrors "download_packs". refreshAvailableDownloads walks it to decide which ids are still
     * installed, and removeUgcPack drops an id from it.
     */
    private static final List<String> downloadedPacks = new ArrayList<>();

    /**
     * Holds the downloaded ids that LocalPackChecker reported as installed. A refresh does not
     * clear it, so an entry leaves only when a later check finds that pack missing.
     */
    private static final List<String> availableDownloadPacks = new ArrayList<>();

    /**
     * Set once the lists have been filled. It is volatile so that the unsynchronized fast-path
     * check in reloadPackLists sees the value written inside the lock.
     */
    private static volatile boolean loaded = false;

    /**
     * The pair's first item is the pack whose metadata is sent, and the second is the local zip
     * path. The zip is first pushed through ZipDownloader.fetchFile, then the returned url, the
     * file hash and the size are registered with OnlinePackApi. Error code 200 means the transfer
     * failed and 300 means the registration failed.
     */
    private static void uploadPack(StickerPack newPack, boolean isPrivateUpload, @NonNull UploadCallback callback, Pair<StickerPack, String> packPath2DBPath) {
        Logger.debug("UGCPackHelper", "writePack2DB " + packPath2DBPath.first);
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        // fetchFile receives the zip path and the pack identifier, and its success callback
        // supplies the url under which the file was stored.
        ZipDownloader.fetchFile(packPath2DBPath.second, newPack.getIdentifier(), new ZipDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(String url) {
                File file = new File(packPath2DBPath.second);
                String fileHash = IoUtils.getFileHash(file);

                // The size is set on the metadata object before registration, so the request
                // carries the zip length in bytes.
                packPath2DBPath.first.setTotalSize(file.length());
                OnlinePackApi.uploadPack(url, packPath2DBPath.first, isPrivateUpload, fileHash, new AdListLoadCallback<>() {
                    @Override
                    public void onLoaded(boolean success, boolean hasCache, List<OnlineStickerPack> result) {
                        // Each returned pack is recorded in the public or private preference
                        // array. reloadPackLists(true) then rebuilds the cached lists before the
                        // caller's onSuccess, so getPackFlags called from that callback already
                        // sees the new id. An empty result list calls no callback at all.
                        for (OnlineStickerPack onlineStickerPack : result) {
                            Logger.debug("UGCPackHelper", "onSuccess: " + onlineStickerPack.getIdentifier());
                            if (!isPrivateUpload) {
                                Preferences.getInstance().appendToArray("upload_packs",
                                        onlineStickerPack.getIdentifier());
                            } else {
                                Preferences.getInstance().appendToArray("upload_private_packs",
                                        onlineStickerPack.getIdentifier());
                            }
                            reloadPackLists(true);
                            callback.onSuccess(onlineStickerPack);
                            // Divides nanoseconds by 1,000,000 to get milliseconds for the bucket,
                            // e.g. 2,500,000,000 ns becomes 2500.
                            EventTracker.logEventWithParams("Base_Upload_Succ", Analytics.newParams().put("time",
                                    Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000)).build());
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Logger.debug("UGCPackHelper", "onFailed: " + msg);
                        callback.onError(300);
                        EventTracker.logEventWithParams("Base_Upload_Failed", Analytics.newParams().put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000)).put("reason", "write db failed").build());
                    }
                });
                // Called on the zip path once the registration request has been handed to
                // OnlinePackApi, without waiting for its outcome.
                FileUtils.exists2(packPath2DBPath.second);
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("UGCPackHelper", "failed code=" + code + "; msg=" + message);
                callback.onError(200);
                FileUtils.exists2(packPath2DBPath.second);
                EventTracker.logEventWithParams("Base_Upload_Failed", Analytics.newParams().put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000)).put("reason", "upload failed").build());
            }
        });
    }

    /**
     * Upserts the pack into the "ugc_packs" JSON document by identifier. A matching entry is
     * replaced at its position; otherwise the pack is appended. A missing preference starts from
     * {"sticker_packs": []}. A parse error is logged and leaves the stored value unchanged.
     */
    public static void saveToUgcPacks(StickerPack stickerPack) {
        String ugcPacksJson = Preferences.getInstance().getString("ugc_packs");
        try {
            JSONObject jsonObject;
            if (StringUtils.isEmpty(ugcPacksJson)) {
                jsonObject = new JSONObject();
                jsonObject.put("sticker_packs", new JSONArray());
            } else {
                jsonObject = new JSONObject(ugcPacksJson);
            }
            JSONArray packs = jsonObject.getJSONArray("sticker_packs");
            // Rebuilding into a fresh array keeps the order of the other packs. If the stored
            // array holds the identifier twice, each copy is replaced by the new JSON.
            JSONArray packsJsonArray = new JSONArray();
            boolean update = false;
            for (int i = 0; i < packs.length(); i++) {
                if (TextUtils.equals(stickerPack.getIdentifier(),
                        packs.getJSONObject(i).getString("identifier"))) {
                    packsJsonArray.put(stickerPack.toJson());
                    update = true;
                } else {
                    packsJsonArray.put(packs.getJSONObject(i));
                }
            }
            // Example: with stored ids [a, b], saving c gives [a, b, c], while saving b gives [a,
            // b'] where b' is the new JSON.
            if (!update) {
                packsJsonArray.put(stickerPack.toJson());
            }
            jsonObject.put("sticker_packs", packsJsonArray);
            Preferences.getInstance().putString("ugc_packs", jsonObject.toString());
        } catch (Exception e) {
            Logger.exception("UGCPackHelper", e);
        }
    }

    /**
     * Installs a pack unpacked into unzipPath/<identifier>. It classifies the webp files, copies
     * each file into app storage by the strategy that mix calls for, parses the json config and
     * registers the pack with StickerPackLoader. It then stores sticker info and author details in
     * preferences and updates the lists and download counters. The callback gets 400 when no
     * config is found and 500 when the insert fails; thrown exceptions are left to the caller.
     */
    private static void installDownloadedPack(String unzipPath, OnlineStickerPack onlinePack, @NonNull ImportCallback callback, Stopwatch stopwatch) throws Exception {
        // The identifier comes from the server. Comparing canonical paths rejects ids such as
        // "../x" that resolve outside unzipPath, and also an empty id, which resolves to unzipPath
        // itself.
        if (!isInsideFolder(new File(unzipPath), new File(unzipPath, onlinePack.getIdentifier()))) {
            throw new Exception("invalid pack identifier: " + onlinePack.getIdentifier());
        }
        FileWrapper pack = FileWrapper.fromPath(unzipPath + "/" + onlinePack.getIdentifier());
        FileWrapper[] files = pack.listFiles();
        int stickerAnimCount = 0;
        int stickerNormalCount = 0;

        // detect anim count
        for (FileWrapper file : files) {
            // The first pass only counts, because the copy strategy chosen in the second pass
            // depends on the totals for the whole folder.
            if (StringUtils.isEndWith(file.getPath(), ".webp")) {
                if (BitmapUtils.isAnimatedPath(file.getPath())) {
                    stickerAnimCount++;
                } else {
                    stickerNormalCount++;
                }
            }
        }

        // hasAnim becomes true once a webp goes through the mixed or the animated-only branch.
        // Static-only packs leave that branch by continue, so they stay non-animated.
        JSONArray packArray = null;
        String extsStr = null;
        boolean hasAnim = false;
        for (FileWrapper file : files) {
            // Any file whose path ends in "json" is parsed as the config array; if several match,
            // the last one read wins.
            if (StringUtils.isEndWith(file.getPath(), "json")) {
                String content = FileUtils.readText(file);
                Logger.debug("UGCPackHelper", "config=" + content);
                packArray = new JSONArray(content);
            } else if (StringUtils.isSameText(file.getName(), "stickers_ext")) {
                try {
                    extsStr = FileUtils.readText(file);
                } catch (Throwable ignored) {
                }
            } else if (StringUtils.isEndWith(file.getPath(), ".webp")) {
                // copy to sticker folder
                if (stickerNormalCount > 0 && stickerAnimCount > 0) {
                    // In a mixed pack every sticker is turned into an animated webp by
                    // copyStickerFile, so the whole pack can be flagged animated.
                    copyStickerFile(file);
                } else if (stickerNormalCount > 0) {
                    // In a static-only pack each sticker is re-encoded through a Bitmap and
                    // written as a normal sticker.
                    convertStickerToWebp(file);
                    continue;
                } else if (stickerAnimCount > 0) {
                    // In an animated-only pack each file is rescaled as an animated webp.
                    decryptAndCopySticker(file);
                } else {
                    continue;
                }
                hasAnim = true;
            } else {
                // Files that are neither config nor webp are copied into app storage under their
                // own names.
                FileUtils.copyToAppFile(file.getName(), file.openInputStream());
            }
        }

        // A missing or empty config stops the install with code 400 before anything is registered.
        // Sticker files already copied stay in app storage.
        if (packArray == null || packArray.length() < 1) {
            Logger.debug("UGCPackHelper", "failed : PARSE_ERROR");
            callback.onError(400);
            FileUtils.exists2(pack.getName());
            EventTracker.logEventWithParams("Base_Download_Failed", Analytics.newParams()
                    .put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000))
                    .put("reason", "PARSE")
                    .put("source", onlinePack.getExtras().getStringExtra("source"))
                    .build());
            return;
        }

        // The detected animation flag overwrites any value in the config before it becomes a
        // StickerPack.
        packArray.optJSONObject(0).put("animated_sticker_pack", hasAnim);
        StickerPack stickerPack = StickerPack.fromJson(packArray.optJSONObject(0));

        stickerPack.setName(onlinePack.getName());
        // The resource publisher is used for the insert. The author name is set on the object
        // afterwards, and applyPackName passes that object to updateStickerPack.
        stickerPack.setPublisher(AppContext.get().getString(R.string.pack_publisher));
        // A null result from addStickerPack is treated as a failed insert and ends the install
        // with code 500.
        if (StickerPackLoader.addStickerPack(AppContext.get(), stickerPack) == null) {
            Logger.debug("UGCPackHelper", "failed : INSERT_ERROR 1");
            callback.onError(500);
            FileUtils.exists2(pack.getName());
            EventTracker.logEventWithParams("Base_Download_Failed", Analytics.newParams()
                    .put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000))
                    .put("reason", "INSERT")
                    .put("source", onlinePack.getExtras().getStringExtra("source"))
                    .build());
            return;
        }
        Logger.debug("UGCPackHelper", "success: " + pack.getName());

        List<StickerExt> stickerExts = JsonModels.createModels(extsStr, StickerExt.class);
        if (!stickerExts.isEmpty()) {
            for (StickerExt ext : stickerExts) {
                if (!TextUtils.isEmpty(ext.getFileName())
                        && !TextUtils.isEmpty(ext.getInfo())
                        && !Preferences.getInstance().contains("info_" + ext.getFileName())) {
                    Preferences.getInstance().putString("info_" + ext.getFileName(), ext.getInfo());
                }
            }
        }
        stickerPack.setPublisher(onlinePack.getAuthorInfo().getName());
        stickerPack.setTotalSize(onlinePack.getTotalSize());
        // The id goes into both "download_packs" and "upload_packs", so after the reload below
        // getPackFlags reports it as downloaded and as uploaded.
        Preferences.getInstance().appendToArray("download_packs", onlinePack.getIdentifier());
        Preferences.getInstance().appendToArray("upload_packs", onlinePack.getIdentifier());
        // The author's id, name and avatar are cached per pack under "online_pack_user_<id>",
        // where getUserInfoOrDefault reads them.
        Preferences.getInstance().putString("online_pack_user_" + onlinePack.getIdentifier(),
                JsonModels.model2Json(new OnlineUserInfo(onlinePack.getAuthorInfo().getId(),
                        onlinePack.getAuthorInfo().getName(),
                        onlinePack.getAuthorInfo().getAvartar())));

        // The caches are rebuilt before onSuccess so that the callback sees the new ids.
        reloadPackLists(true);
        callback.onSuccess(stickerPack);
        // Date's lenient setters roll hour 24 into the next day, so the target is 00:59:59
        // tomorrow, local time. At 14:00:00 today, time is then about 10 h 59 min 59 s in
        // milliseconds. The stored count is rewritten unchanged with that expiry.
        Date date = new Date(System.currentTimeMillis());
        date.setHours(24);
        date.setMinutes(59);
        date.setSeconds(59);
        long time = date.getTime() - System.currentTimeMillis();
        Preferences.getInstance().putWithExpiry("download_count", time,
                Preferences.getInstance().getInt("download_count"));
        ServiceLocator.getService(AppConfig.class).onDownloadCountChanged();

        // Reports the DOWNLOAD operation for this pack id to the server.
        OnlinePackApi.operateOnlinePack(onlinePack.getIdentifier(), PackOperation.DOWNLOAD);
        FileUtils.exists2(pack.getName());

        // Runs after onSuccess. The name it applies equals the one set above unless the online
        // name is empty.
        applyPackName(onlinePack, stickerPack);

        EventTracker.logEventWithParams("Base_Download_SUCC", Analytics.newParams()
                .put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000))
                .put("source", onlinePack.getExtras().getStringExtra("source"))
                .build());
    }

    /**
     * Returns a copy, so callers can iterate without the lock while refreshAvailableDownloads
     * changes the list.
     */
    public static synchronized List<String> getAvailableDownloads() {
        return new ArrayList<>(availableDownloadPacks);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The added
     * trailing separator means "/a/bc" is not inside "/a/b", and the folder itself is not inside
     * itself. It throws IOException if a path cannot be made canonical.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Shares the class lock with reloadPackLists, which schedules this method on a background
     * thread after each reload. Installed ids are added without duplicates, and ids no longer
     * installed are removed. Ids absent from downloadedPacks are left as they are.
     */
    public static synchronized void refreshAvailableDownloads() {
        for (String packId : downloadedPacks) {
            boolean installed = LocalPackChecker.isInstalled(AppContext.get(), packId);
            if (installed) {
                if (!availableDownloadPacks.contains(packId)) {
                    availableDownloadPacks.add(packId);
                }
            } else {
                availableDownloadPacks.remove(packId);
            }
        }
    }

    /**
     * Keeps a copy of the downloaded zip as packs/share/<identifier>.zip under the external path,
     * replacing any earlier copy. All errors are swallowed, so a failed copy does not stop the
     * install.
     */
    private static void copyToShareFolder(String path, String identifier) {
        try {
            String folderPath = FileUtils.externalPath + File.separator + "packs/share/";
            File externalFolder = new File(folderPath);
            if (!externalFolder.exists()) {
                externalFolder.mkdirs();
            }
            File source = new File(path);
            Logger.debug("UGCPackHelper", "copyFileToExt from " + source.getAbsolutePath() + " to " + folderPath);
            File target = new File(folderPath, identifier + ".zip");
            // Skips identifiers that would resolve outside the share folder.
            if (!isInsideFolder(externalFolder, target)) {
                Logger.debug("UGCPackHelper", "copyFileToExt skipped, invalid identifier: " + identifier);
                return;
            }
            if (target.exists()) {
                target.delete();
            }
            // Checking exists again after the delete also skips the copy when the delete failed,
            // rather than writing over the old file.
            if (source.exists() && !target.exists()) {
                try (FileInputStream fis = new FileInputStream(source);
                     BufferedInputStream in = new BufferedInputStream(fis);
                     FileOutputStream fos = new FileOutputStream(target)) {
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte[] buff = new byte[1024];
                    int len = 0;
                    while ((len = in.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    Logger.exception("UGCPackHelper", e);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Drops every entry with the given identifier from "ugc_packs". If a pack object is passed, it
     * also clears that pack's download record and cached author. An empty or unparseable stored
     * value is logged and the method returns false.
     */
    public static boolean removeUgcPack(StickerPack stickerPack, String identifier) {
        String ugcPacksJson = Preferences.getInstance().getString("ugc_packs");
        try {
            JSONObject jsonObject = new JSONObject(ugcPacksJson);
            JSONArray packs = jsonObject.getJSONArray("sticker_packs");
            JSONArray packsJsonArray = new JSONArray();
            for (int i = 0; i < packs.length(); i++) {
                if (TextUtils.equals(identifier,
                        packs.getJSONObject(i).getString("identifier"))) {
                    if (stickerPack != null) {
                        List<String> images = new ArrayList<>();
                        for (Sticker sticker : stickerPack.getStickers()) {
                            long usedStickerCount = Preferences.getInstance().getLong("used_" + sticker.getImageFileName());
                            if (usedStickerCount > 0) {
                                continue;
                            }

                            images.add(sticker.getImageFileName());
                        }
                        Preferences.getInstance().removeFromArray("used_stickers",
                                images.toArray());
                    }
                } else {
                    packsJsonArray.put(packs.getJSONObject(i));
                }
            }
            jsonObject.put("sticker_packs", packsJsonArray);
            Preferences.getInstance().putString("ugc_packs", jsonObject.toString());

            // The download bookkeeping uses stickerPack's own identifier, not the identifier
            // argument.
            if (stickerPack != null && !TextUtils.isEmpty(stickerPack.getIdentifier())) {
                Preferences.getInstance().removeFromArray("download_packs", stickerPack.getIdentifier());
                Preferences.getInstance().remove("online_pack_user_" + stickerPack.getIdentifier());
                // The lock guards downloadedPacks, which reloadPackLists and
                // refreshAvailableDownloads change under the same monitor.
                synchronized (UgcPackHelper.class) {
                    downloadedPacks.remove(stickerPack.getIdentifier());
                }
            }
            return true;
        } catch (Exception e) {
            Logger.exception("UGCPackHelper", e);
        }
        return false;
    }

    /**
     * Deletes the sticker file locally, then removes its entry from the packs in "ugc_packs" that
     * mention the name. The substring pre-check skips parsing when no pack can be affected. After
     * writing, the loader's pack cache is invalidated.
     */
    public static void removeStickerFromPacks(String stickerFileName) {
        LocalStickerHelper.deleteLocalSticker(stickerFileName);
        FileUtils.deleteAppFile(stickerFileName);

        String ugcPacksJson = Preferences.getInstance().getString("ugc_packs");
        if (TextUtils.isEmpty(ugcPacksJson)
                || !ugcPacksJson.contains(stickerFileName)) {
            return;
        }
        Logger.debug("UGCPackHelper", "scan pack...");
        try {
            JSONObject jsonObject = new JSONObject(ugcPacksJson);
            JSONObject targetObj = new JSONObject();
            JSONArray packs = jsonObject.getJSONArray("sticker_packs");
            JSONArray packsJsonArray = new JSONArray();
            for (int i = 0; i < packs.length(); i++) {
                JSONObject obj = packs.getJSONObject(i);
                String objStr = obj.toString();
                // A pack is rebuilt if any part of its JSON text contains the name. The sticker
                // list itself is filtered by exact equality on image_file.
                if (objStr.contains(stickerFileName)) {
                    try {
                        JSONObject targetPackObj = new JSONObject();
                        Iterator<String> it = obj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (TextUtils.equals("sticker", key)) {
                                continue;
                            }
                            targetPackObj.put(key, obj.get(key));
                        }
                        JSONArray stickers = obj.getJSONArray("stickers");
                        // Packs with 3 or fewer stickers keep their full list. For example, a pack
                        // of 4 drops to 3, while a pack of 3 keeps the entry for the deleted file.
                        if (stickers.length() > 3) {
                            JSONArray targetStickers = new JSONArray();
                            for (int j = 0; j < stickers.length(); j++) {
                                if (TextUtils.equals(stickers.getJSONObject(j).getString("image_file"), stickerFileName)) {
                                    continue;
                                }
                                targetStickers.put(stickers.getJSONObject(j));
                            }
                            targetPackObj.put("stickers", targetStickers);
                        } else {
                            targetPackObj.put("stickers", stickers);
                        }
                        packsJsonArray.put(targetPackObj);

                    } catch (Exception e) {
                        // If rebuilding a pack fails, nothing is put for it, so that pack is left
                        // out of the new array.
                        Logger.exception("UGCPackHelper", e);
                    }
                } else {
                    packsJsonArray.put(obj);
                }
            }
            // The result is written to a fresh root that holds only "sticker_packs", so other
            // top-level keys of the stored document are not carried over.
            targetObj.put("sticker_packs", packsJsonArray);
            Preferences.getInstance().putString("ugc_packs", targetObj.toString());
            StickerPackLoader.invalidateStickerPacks(AppContext.get());
        } catch (Exception e) {
            Logger.exception("UGCPackHelper", e);
        }
    }

    /**
     * A missing pack or an empty download URL reports 200 at once. Preset packs are installed from
     * PackPresetHelper's directory on a background thread. Other packs are fetched as a zip,
     * copied to the share folder, unzipped into stickers/import and installed. Failures report 300
     * for unzip, 100 for any exception and 200 for a transfer error.
     */
    public static void downloadPack(OnlineStickerPack onlineStickerPack,
                                    @NonNull ImportCallback callback) {
        if (onlineStickerPack == null || TextUtils.isEmpty(onlineStickerPack.getDownloadUrl())) {
            callback.onError(200);
            return;
        }
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        String url = onlineStickerPack.getUrl();
        Logger.debug("UGCPackHelper", "downloadPack: url=" + url);
        if (PackPresetHelper.isPresetPack(onlineStickerPack)) {
            ThreadUtils.runAsync(() -> installDownloadSafely(onlineStickerPack, callback, stopwatch));
            return;
        }
        ZipDownloader.downloadAsync(url, new ZipDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(String path) {
                try {
                    Logger.debug("UGCPackHelper", "success " + path);
                    String unzipPath = FileUtils.externalPath + File.separator + "stickers/import";
                    // The share copy is made before unzipping, so it remains even when the unzip
                    // or the install fails.
                    copyToShareFolder(path, onlineStickerPack.getIdentifier());
                    if (!FileUtils.unzip(unzipPath, path)) {
                        Logger.debug("UGCPackHelper", "failed : UNZIP_ERROR");
                        EventTracker.logEventWithParams("Base_Download_Failed", Analytics.newParams()
                                .put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000))
                                .put("reason", "UNZIP")
                                .put("source", onlineStickerPack.getExtras().getStringExtra("source"))
                                .build());
                        callback.onError(300);
                        return;
                    }
                    // installDownloadedPack reads unzipPath/<identifier>, so the archive must
                    // unpack to a folder named after the pack identifier.
                    installDownloadedPack(unzipPath, onlineStickerPack, callback, stopwatch);

                } catch (Exception e) {
                    Logger.exception("UGCPackHelper", e);
                    // Code 100 covers any exception here, including a rejected identifier, and the
                    // exception message is logged as the reason.
                    callback.onError(100);
                    EventTracker.logEventWithParams("Base_Download_Failed", Analytics.newParams()
                            .put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000))
                            .put("reason", e.getMessage())
                            .put("source", onlineStickerPack.getExtras().getStringExtra("source"))
                            .build());
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(200);
                EventTracker.logEventWithParams("Base_Download_Failed", Analytics.newParams()
                        .put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000))
                        .put("reason", "TOP_DOWNLOAD")
                        .put("source", onlineStickerPack.getExtras().getStringExtra("source"))
                        .build());
            }
        });
    }

    /**
     * Builds a zip of the pack under stickers/export and hands it to uploadPack. Packs whose id
     * starts with "wa_" are first deduplicated by perceptual hash and are exempt from the
     * minimum-of-three check. Every validation failure is thrown and reported as code 100; after
     * that, uploadPack drives the callback.
     */
    public static void exportPack(StickerPack newPack, boolean isPrivateUpload, @NonNull UploadCallback callback) {
        boolean isWA = false;
        if (newPack.getIdentifier().startsWith("wa_")) {
            isWA = true;
            // compare pack first
            Set<String> hashes = new HashSet<>();
            // Keeps the first sticker with a given hash and drops later ones, while undecodable
            // images and empty hashes are kept unchecked. For example, hashes h1, h2, h1 remove
            // only the third sticker.
            List<Sticker> removeList = new ArrayList<>();
            for (Sticker s : newPack.getStickers()) {
                String fileName = s.getImageFileName();
                String filepath;
                // Names that contain "sdcard" or the external storage root are treated as full
                // paths; other names are relative to the app's files dir.
                if (StringUtils.containsAny(fileName, "sdcard", Environment.getExternalStorageDirectory().toString())) {
                    filepath = new File(fileName).getAbsolutePath();
                } else {
                    filepath = new File(AppContext.get().getFilesDir(), fileName).getAbsolutePath();
                }
                Bitmap bmp = BitmapFactory.decodeFile(filepath);
                if (bmp == null) {
                    continue;
                }
                String dHash = ImageHash.perceptualHash(bmp);
                Logger.debug("UGCPackHelper", "dHash -> " + dHash);
                if (TextUtils.isEmpty(dHash)) {
                    continue;
                }
                if (hashes.contains(dHash)) {
                    removeList.add(s);
                } else {
                    hashes.add(dHash);
                }
            }
            Logger.debug("UGCPackHelper", "remove -> " + removeList.size());
            newPack.getStickers().removeAll(removeList);
        }

        Logger.debug("UGCPackHelper", "size -> " + newPack.getStickers().size());

        String identifier = newPack.getIdentifier();
        Logger.debug("UGCPackHelper", "id   -> " + identifier);
        String localSavePath = FileUtils.externalPath +
                File.separator +
                "stickers/export/" +
                identifier;
        String localZipPath = FileUtils.externalPath +
                File.separator +
                "stickers/export/" +
                identifier +
                ".zip";
        FileUtils.createDirs(localSavePath);
        JSONArray jsonArray = new JSONArray();
        List<StickerExt> stickerExts = new ArrayList<>();

        try {
            // "box_mix_" packs are refused before any file work.
            if (StringUtils.isStartWith(newPack.getIdentifier(), "box_mix_")) {
                throw new Exception("save error pack=" + newPack.getName() + "; try to upload smart pack");
            }
            // Without a tray image, one is derived from the first sticker, and an empty result or
            // one equal to the input counts as failure. An empty sticker list makes get(0) throw,
            // which is reported as 100.
            if (StringUtils.isEmpty(newPack.getTrayImageFile())) {
                String firstImg = newPack.getStickers().get(0).getImageFileName();
                String trayImg = LocalStickerHelper.convertWebpToPng(firstImg);
                if (!StringUtils.isEmpty(trayImg) && !StringUtils.isSameText(firstImg, trayImg)) {
                    newPack.setTrayImageFile(trayImg);
                } else {
                    throw new Exception("save error pack=" + newPack.getName() + "; tray image file error");
                }
            }
            List<Sticker> removes = new ArrayList<>();
            int stickerAnimCount = 0;
            int stickerNormalCount = 0;
            // The counts include "brand_preset" stickers that are removed afterwards, so those
            // stickers still affect the animated or static decision.
            for (Sticker sticker : newPack.getStickers()) {
                String fileName = sticker.getImageFileName();
                if (StringUtils.containsAny(sticker.getImageFileName(), "brand_preset")) {
                    removes.add(sticker);
                }

                File file;
                if (StringUtils.containsAny(fileName, "sdcard", Environment.getExternalStorageDirectory().toString())) {
                    file = new File(fileName);
                } else {
                    file = new File(AppContext.get().getFilesDir(), fileName);
                }
                if (BitmapUtils.isAnimatedFile(file)) {
                    stickerAnimCount++;
                } else {
                    stickerNormalCount++;
                }
            }

            if (!CollectionUtils.isNullOrEmpty(removes)) {
                // detect end sticker count
                if (newPack.getStickers().size() - removes.size() < 3 && !isWA) {
                    throw new Exception("save error pack=" + newPack.getName() + "; stickers count <3");
                }
                newPack.getStickers().removeAll(removes);
            }

            for (Sticker sticker : newPack.getStickers()) {
                String imageFile = sticker.getImageFileName();

                if (imageFile.contains("empty_sticker")) {
                    throw new Exception("save error pack=" + newPack.getName() + "; detect empty sticker");
                }
                // The counts do not change inside the loop, so every iteration gives the same
                // result. A mixed pack is flagged animated and rejected on its first sticker.
                if (stickerAnimCount > 0 && stickerNormalCount > 0) {
                    newPack.setAnimatedStickerPack(true);
                    throw new Exception("save error pack=" + newPack.getName() + " can not mix anim and sticker sticker");
                } else if (stickerAnimCount > 0 && stickerNormalCount == 0) {
                    newPack.setAnimatedStickerPack(true);
                } else if (stickerNormalCount > 0 && stickerAnimCount == 0) {
                    newPack.setAnimatedStickerPack(false);
                } else {
                    throw new Exception("save error pack=" + newPack.getName());
                }

                // Each sticker is copied into the staging folder under its image name. An empty
                // returned path aborts the export.
                String stickerPath = FileUtils.copyFileToExt(imageFile, localSavePath + "/" + sticker.getImageFileName());
                String stickerName = imageFile.replace(".webp", "");
                String info = Preferences.getInstance().getString("info_" + sticker.getImageFileName());
                StickerExt stickerExt = new StickerExt(stickerName, sticker.getImageFileName(), info);
                if (!TextUtils.isEmpty(info)) {
                    stickerExts.add(stickerExt);
                }

                if (TextUtils.isEmpty(stickerPath)) {
                    throw new Exception("save error pack=" + newPack.getName() + "; image=" + sticker.getImageFileName());
                }
            }
            FileUtils.copyFileToExt(newPack.getTrayImageFile(), localSavePath + "/" + newPack.getTrayImageFile());
            // contents.json holds a one-element array with the pack JSON, the shape
            // installDownloadedPack reads through optJSONObject(0).
            jsonArray.put(newPack.toJson());

            FileUtils.writeText(jsonArray.toString(), FileWrapper.fromPath(localSavePath + "/contents.json"));
            FileUtils.writeText(JsonModels.models2Json(stickerExts), FileWrapper.fromPath(localSavePath + "/stickers_ext"));

            // The staging folder is deleted after zipping, so only the zip remains for uploadPack.
            FileUtils.zip(new File[]{new File(localSavePath)}, localZipPath);
            FileUtils.delete(FileWrapper.fromPath(localSavePath));

            Logger.debug("UGCPackHelper", "export json=" + jsonArray);
            Logger.debug("UGCPackHelper", "export stickers info=" + JsonModels.models2Json(stickerExts));

            uploadPack(newPack, isPrivateUpload, callback, new Pair<>(newPack, localZipPath));

        } catch (Exception e) {
            Logger.exception("UGCPackHelper", e);
            callback.onError(100);
        }
    }

    /**
     * Maps the code to an operation and looks the id up in that operation's "<name>_pack_ids"
     * preference array. DOWNLOAD and OTHER have no such array and return false.
     */
    public static boolean isPackOfType(String identifier, int type) {
        PackOperation operation = PackOperation.fromCode(type);
        if (operation == PackOperation.DOWNLOAD || operation == PackOperation.OTHER) {
            return false;
        }
        String prefsKey = operation.getOperationName() + "_pack_ids";
        return Arrays.asList(Preferences.getInstance().getStringArray(prefsKey)).contains(identifier);
    }

    /**
     * Installs preset packs from PackPresetHelper's directory. Exceptions thrown on the background
     * thread become code 100 and a failure event instead of escaping.
     */
    private static void installDownloadSafely(OnlineStickerPack onlineStickerPack,
                                              ImportCallback callback,
                                              Stopwatch stopwatch) {
        try {
            installDownloadedPack(PackPresetHelper.getPresetPackDir(), onlineStickerPack, callback, stopwatch);
        } catch (Exception e) {
            Logger.exception("UGCPackHelper", e);
            callback.onError(100);
            EventTracker.logEventWithParams("Base_Download_Failed", Analytics.newParams()
                    .put("time", Analytics.formatSecondsBucket(stopwatch.elapsedNanos() / 1000000))
                    .put("reason", e.getMessage())
                    .put("source", onlineStickerPack.getExtras().getStringExtra("source"))
                    .build());
        }
    }

    /**
     * With refresh false, the lists load once, and later calls return at the unsynchronized check.
     * With refresh true, the three cached lists are cleared and refilled from preferences. Each
     * reload schedules refreshAvailableDownloads on a background thread, which waits for the class
     * lock.
     */
    public static void reloadPackLists(boolean refresh) {
        if (loaded && !refresh) {
            return;
        }

        synchronized (UgcPackHelper.class) {
            if (refresh) {
                uploadedPacks.clear();
                privateUploadedPacks.clear();
                downloadedPacks.clear();
                loaded = false;
            }
            uploadedPacks.addAll(Arrays.asList(Preferences.getInstance().getStringArray("upload_packs")));
            privateUploadedPacks.addAll(Arrays.asList(Preferences.getInstance().getStringArray("upload_private_packs")));
            downloadedPacks.addAll(Arrays.asList(Preferences.getInstance().getStringArray("download_packs")));
            loaded = true;
            ThreadUtils.runAsync(UgcPackHelper::refreshAvailableDownloads);
        }
    }

    /**
     * Makes sure the lists are loaded, then reads all three memberships under one lock so they
     * come from the same state. The order is uploaded, downloaded, private-uploaded.
     */
    public static PackPermissions<Boolean, Boolean, Boolean> getPackFlags(String identifier) {
        UgcPackHelper.reloadPackLists(false);
        synchronized (UgcPackHelper.class) {
            return new PackPermissions<>(uploadedPacks.contains(identifier),
                    downloadedPacks.contains(identifier),
                    privateUploadedPacks.contains(identifier));
        }
    }

    /**
     * For LIKE this toggles: an id already present is removed and false is returned. Other stored
     * operations only add, and return true even when the id is already present. DOWNLOAD and OTHER
     * store nothing and return true. Example: liking twice adds the id, then removes it.
     */
    public static boolean updatePackIds(String identifier, int type) {
        PackOperation operation = PackOperation.fromCode(type);
        if (operation == PackOperation.DOWNLOAD || operation == PackOperation.OTHER) {
            return true;
        }

        String prefsKey = operation.getOperationName() + "_pack_ids";
        List<String> cachedIds = Arrays.asList(Preferences.getInstance().getStringArray(prefsKey));
        if (cachedIds.contains(identifier)) {
            if (operation == PackOperation.LIKE) {
                Preferences.getInstance().removeFromArray(prefsKey, identifier);
                return false;
            }
        } else {
            Preferences.getInstance().appendToArray(prefsKey, identifier);
        }
        return true;
    }

    /**
     * Reads the file, rescales it as an animated webp using the cache dir for scratch work and
     * writes it under the same name. A null result or any error writes nothing.
     */
    private static void decryptAndCopySticker(FileWrapper file) {
        try {
            byte[] bytes;
            try (InputStream in = file.openInputStream()) {
                bytes = new byte[in.available()];
                in.read(bytes);
            }
            bytes = WebpUtils.scaleAnimWebp(AppContext.get().getCacheDir().getAbsolutePath(), bytes);
            if (bytes != null) {
                FileUtils.copyToAppFile(file.getName(), new ByteArrayInputStream(bytes));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Decodes the file to a Bitmap, normalizes its size and recompresses it at quality 100. If any
     * step throws, the original bytes are copied unchanged instead. The output stream and the
     * bitmap are released in finally.
     */
    private static void convertStickerToWebp(FileWrapper file) {
        Bitmap bmp = null;
        ByteArrayOutputStream bos = null;
        try {
            try (InputStream in = file.openInputStream()) {
                bmp = BitmapFactory.decodeStream(in);
            }
            bmp = BitmapUtils.normalizeSize(bmp);
            int quality = 100;
            bos = new ByteArrayOutputStream();
            BitmapUtils.compress(bmp, bos, quality);
            FileUtils.writeAppFile(file.getName(), bos.toByteArray());
            Logger.debug("UGCPackHelper", "copy sticker=" + file.getPath());
        } catch (Throwable e) {
            try {
                try (InputStream in = file.openInputStream()) {
                    FileUtils.copyToAppFile(file.getName(), in);
                }
                Logger.error("UGCPackHelper", "copy sticker: " + file.getPath(), e);
            } catch (Throwable ignored) {
            }
        } finally {
            IoUtils.closeQuietly(bos);
            BitmapUtils.recycleAll(bmp);
        }
    }

    /**
     * Used for mixed packs so that every sticker ends up animated. Animated files go through
     * decryptAndCopySticker, and static ones are converted with scaleStaticToAnimWebp. When that
     * returns null, the bundled asset stickers/anim_empty_sticker.webp is written instead. Errors
     * are swallowed and both streams are closed afterwards.
     */
    private static void copyStickerFile(FileWrapper file) {
        InputStream inputStream = null;
        InputStream emptyStream = null;
        try {
            if (BitmapUtils.isAnimatedPath(file.getPath())) {
                decryptAndCopySticker(file);
            } else {
                inputStream = file.openInputStream();

                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                byte[] scaled = WebpUtils.scaleStaticToAnimWebp(bytes);
                if (scaled == null) {
                    emptyStream = AppContext.get().getAssets().open("stickers/anim_empty_sticker.webp");
                    scaled = new byte[emptyStream.available()];
                    emptyStream.read(scaled);
                }
                FileUtils.writeAppFile(file.getName(), scaled);
            }
        } catch (Throwable ignored) {
        }

        IoUtils.closeQuietly(inputStream);
        IoUtils.closeQuietly(emptyStream);
    }

    /**
     * Prefers the online name when it is non-empty, otherwise keeps the local name, and stores the
     * pack via updateStickerPack. Null arguments do nothing.
     */
    private static void applyPackName(OnlineStickerPack onlinePack, StickerPack stickerPack) {
        if (onlinePack != null && stickerPack != null) {
            String name = stickerPack.getName();
            if (!StringUtils.isEmpty(onlinePack.getName())) {
                name = onlinePack.getName();
            }
            stickerPack.setName(name);
            StickerPackLoader.updateStickerPack(AppContext.get(), stickerPack);
            Logger.debug("UGCPackHelper", "target packName = " + name);
        }
    }

    public static OnlineUserInfo getUserInfo(String id) {
        return getUserInfoOrDefault(id, null);
    }

    /**
     * Returns the author cached at install time. When none is stored, it builds one from the
     * current user, using defName if non-empty or else the user's own name. getUserInfo passes
     * null, so it falls back to the current user's name.
     */
    public static OnlineUserInfo getUserInfoOrDefault(String id, String defName) {
        OnlineUserInfo onlineUserInfo = JsonModels.createModel(Preferences.getInstance().getString("online_pack_user_" + id), OnlineUserInfo.class);
        if (onlineUserInfo == null) {
            if (StringUtils.isEmpty(defName)) {
                defName = UserCenter.getInstance().getCurrentUser().getName();
            }
            onlineUserInfo = new OnlineUserInfo(UserCenter.getInstance().getCurrentUser().getId(),
                    defName,
                    UserCenter.getInstance().getPhotoUrl());
        }
        return onlineUserInfo;
    }

    /**
     * Seeds "ugc_packs" with an empty {"sticker_packs": []} when nothing is stored, so callers get
     * at least that skeleton to parse.
     */
    public static String getUgcPacksJson() {
        try {
            if (StringUtils.isEmpty(Preferences.getInstance().getString("ugc_packs"))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sticker_packs", new JSONArray());
                Preferences.getInstance().putString("ugc_packs", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Preferences.getInstance().getString("ugc_packs");
    }

    /**
     * Reads its own key, "private_upload_packs", which only markPrivateUploaded writes.
     */
    public static boolean isPrivateUploaded(String identifier) {
        return Arrays.asList(Preferences.getInstance().getStringArray("private_upload_packs")).contains(identifier);
    }

    public static void markPrivateUploaded(String identifier) {
        Preferences.getInstance().appendToArray("private_upload_packs", identifier);
    }

    /**
     * onError codes used with this callback: 100 for an exception, 200 for a missing URL or a
     * failed transfer, 300 for an unzip failure, 400 for a missing config and 500 for a failed
     * insert.
     */
    public interface ImportCallback {
        void onSuccess(StickerPack stickerPack);

        void onError(int type);
    }

    /**
     * onError codes used with this callback: 100 for an export validation or file failure, 200 for
     * a failed transfer and 300 for a failed registration. onSuccess fires once for each pack the
     * server returns.
     */
    public interface UploadCallback {
        void onSuccess(OnlineStickerPack onlineStickerPack);

        void onError(int type);
    }
}
