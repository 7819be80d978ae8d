/*
 * Keeps per-action lists of sticker ids in preferences and reports sticker actions (like,
 * download, upload and others) to an online sticker service. Local files are checked, copied when
 * needed and passed by name to operateSticker. That method first asks the service for the sticker
 * by id and records the action on whatever it finds. Only when nothing is found does it build a
 * new sticker for the current user, upload it and wait up to 8000 ms on a latch for the callback's
 * result.
 */
package sticker.cloud;

import androidx.annotation.Nullable;

import app.sticker.api.OnlineStickerApi;
import ads.callback.ListCallbackAdapter;
import app.collection.CollectionRepository;
import config.AppConfig;
import event.EventBus;
import event.RefreshEvent;
import file.FileUtils;
import file.FileWrapper;
import sticker.helper.LocalStickerHelper;
import app.util2.Logger;
import prefs.Preferences;
import app.analytics.ServiceLocator;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.ThreadUtils;
import app.util.UriUtils;
import app.AppContext;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.DalveRo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class StickerHelper {

    /**
     * Author name, id and avatar come from the current UserCenter user, and the action is applied
     * with the "self" marker. A non-empty sgid marks the sticker as a template with isTemplate 3
     * and that template id.
     */
    private static OnlineSticker buildSticker(String tid, String action, String sgid, boolean isAnim, String host) {
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId(tid);
        sticker.setAuthorName(UserCenter.getInstance().getCurrentUser().getName());
        sticker.setAuthorId(UserCenter.getInstance().getCurrentUser().getId());
        sticker.setAuthorAvatar(UserCenter.getInstance().getPhotoUrl());
        sticker.operate(OnlineStickerApi.StickerOperation.fromValue(action), "self");
        sticker.setPortal(host);
        sticker.setAnim(isAnim ? 1 : 0);
        if (!StringUtils.isEmpty(sgid)) {
            sticker.setIsTemplate(3);
            sticker.setTemplateId(sgid);
        }
        return sticker;
    }

    /**
     * Arrays.asList returns a fixed-size view, so callers that add to or remove from the returned
     * list get UnsupportedOperationException.
     */
    public static List<String> getStickerCommentIds() {
        return Arrays.asList(Preferences.getInstance().getStringArray("sticker_comment_ids"));
    }

    public static boolean isLiked(String tid) {
        return Arrays.asList(Preferences.getInstance().getStringArray("like_sticker_ids")).contains(tid);
    }

    public static boolean isArchived(String tid) {
        return Arrays.asList(Preferences.getInstance().getStringArray("archive_sticker_ids")).contains(tid);
    }

    public static List<String> getLikedStickerIds() {
        return Arrays.asList(Preferences.getInstance().getStringArray("like_sticker_ids"));
    }

    /**
     * The local id list changes before the service is told, so a repeated like removes the id
     * locally but still sends LIKE.
     */
    public static void recordOperation(OnlineSticker sticker, String action) {
        updateStickerIdList(sticker.getId(), action);
        OnlineStickerApi.recordOperation(sticker, OnlineStickerApi.StickerOperation.fromValue(action));
    }

    /**
     * The key is the operation's value plus "_sticker_ids". Liking "abc" twice adds it and then
     * removes it; downloading it twice adds it once and leaves it there.
     */
    private static void updateStickerIdList(String tid, String action) {
        OnlineStickerApi.StickerOperation operation = OnlineStickerApi.StickerOperation.fromValue(action);
        if (operation == OnlineStickerApi.StickerOperation.OTHER) {
            return;
        }
        if (Arrays.asList(Preferences.getInstance().getStringArray(operation.getValue() + "_sticker_ids")).contains(tid)) {
            // A repeated like removes the id again.
            if (operation == OnlineStickerApi.StickerOperation.LIKE) {
                Preferences.getInstance().removeFromArray(operation.getValue() + "_sticker_ids", tid);
            }
        } else {
            //Record the operation.
            Preferences.getInstance().addToArray(operation.getValue() + "_sticker_ids", tid);
        }
    }

    /**
     * Nothing is recorded unless ZipDownloader reports the sticker as already downloaded, and the
     * result tells the caller which case happened.
     */
    public static boolean downloadSticker(OnlineSticker sticker) {
        if (!ZipDownloader.isStickerDownloaded(sticker)) {
            return false;
        }
        recordOperation(sticker, "download");
        return true;
    }

    /**
     * Returns null when the file is missing, the copy fails or anything throws. Otherwise it
     * passes the bare file name on with isAnim true and host "whatsapp".
     */
    public static OnlineSticker createStickerFromFile(String path, String description, String action) {
        try {
            File fileZ = new File(path);
            if (!fileZ.exists())
                return null;

            String inFileName = FileUtils.getFileName(path);
            if (!FileUtils.copyStreamFile(fileZ, inFileName))
                return null;

            // Every ".webp" in the name is removed to form the id, so "sticker_emotion_7.webp"
            // becomes "sticker_emotion_7".
            String sticker = inFileName.replace(".webp", "");
            String sticker_gid = null;
            try {
                if (StringUtils.isStartWith(sticker, "sticker_emotion")) {
                    String totalSticker = Preferences.getInstance().getString("emotion_info_" + inFileName);
                    JSONObject stickerJson = new JSONObject(totalSticker);
                    sticker_gid = stickerJson.getString("templateId");
                }
            } catch (Throwable e) {
            }
            return operateSticker(inFileName, description, sticker, sticker_gid, null, null, true, action, "whatsapp");
        } catch (Throwable ignored) {
        }

        return null;
    }


    /**
     * When isNeedResolve is false the path is neither checked nor copied. Only the name from
     * FileUtils.getFileName reaches operateSticker, which must then find that name by itself.
     */
    public static OnlineSticker syncSticker(String inPath, String description, String tid, @Nullable String sgid, @Nullable String sgname, @Nullable String sgcontent, boolean isAnim, String action, String host, boolean isNeedResolve) {
        try {
            String destFileName = FileUtils.getFileName(inPath);
            Logger.debug("StickerHelper", "sync fileName = " + destFileName);

            if (isNeedResolve) {
                File fileZ = new File(inPath);
                if (!fileZ.exists())
                    return null;
                if (!FileUtils.copyStreamFile(fileZ, destFileName))
                    return null;
            }
            return operateSticker(destFileName, description, tid, sgid, sgname, sgcontent, isAnim, action, host);
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Records an operation on a sticker and uploads it when it is not known online yet.
     */
    public static OnlineSticker operateSticker(String inFileName, String description, String tid, @Nullable String sgid, @Nullable String sgname, @Nullable String sgcontent, boolean isAnim, String action, String host) {
        // An empty name or id returns null before any id list is touched.
        if (StringUtils.isEmpty(inFileName) || StringUtils.isEmpty(tid)) {
            return null;
        }
        try {
            Logger.debug("StickerHelper", "operate sticker id=" + tid + "; path=" + inFileName);
            // The local list is updated before the lookup, so it changes even when a later step
            // fails and null is returned.
            updateStickerIdList(tid, action);

            // A sticker the service already knows is returned directly. For "upload" nothing more
            // is sent, since the sticker already exists online; any other action is recorded on
            // the stored copy.
            OnlineSticker storedSticker = OnlineStickerApi.loadOnlineStickerInfo(tid, 8000L);
            if (storedSticker != null) {
                if (StringUtils.isSameText(action, "upload")) {
                    return storedSticker;
                }
                OnlineStickerApi.recordOperation(storedSticker, OnlineStickerApi.StickerOperation.fromValue(action));
                return storedSticker;
            }
            // Check if the file is useable
            FileWrapper trySticker = null;
            // Names on the SD card or under "/data" are used as they are. Anything else is treated
            // as a name inside the app's files directory.
            if (UriUtils.isSdcardPath(inFileName) || StringUtils.isStartWith(inFileName, "/data")) {
                trySticker = FileWrapper.fromPath(inFileName);
            } else {
                trySticker = FileWrapper.fromFile(new File(AppContext.getContext().getFilesDir(), inFileName));
            }
            if (!ZipDownloader.existsIn(trySticker, tid)) {
                return null;
            }
            // The content hash goes with the upload next to the metadata built from the current
            // user.
            String fileHash = IoUtils.getFileHash(trySticker.toFile());
            OnlineSticker sticker = buildSticker(tid, action, sgid, BitmapUtils.isAnimatedPath(trySticker.getPath()), host);
            // A latch of one count turns the asynchronous upload callback into a blocking result
            // for the caller.
            ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
            ThreadUtils.ValueHolder<OnlineSticker> holder = new ThreadUtils.ValueHolder<>();
            OnlineStickerApi.uploadSticker(sticker, description, sgid, sgname, sgcontent, isAnim, fileHash, action, new ListCallbackAdapter<OnlineSticker>() {
                @Override
                public void onLoad(boolean isCache, boolean isEmpty, List<OnlineSticker> data) {
                    // A refresh event for the current screen is posted on every load, even one
                    // with no data.
                    EventBus.getInstance().post(new RefreshEvent(ServiceLocator.get(AppConfig.class).getScreenName(), String.valueOf(false)));
                    if (CollectionUtils.isNullOrEmpty(data)) {
                        return;
                    }
                    OnlineSticker tempSticker = data.get(0);
                    if (tempSticker != null && !StringUtils.isEmpty(tempSticker.getId())) {
                        // The local uploaded mark is set only when the service returns a non-empty
                        // id. The holder still takes the first element even when it is null.
                        LocalStickerHelper.markStickerUploaded(tempSticker.getId());
                    }
                    holder.setValue(tempSticker);
                    latch.countDown();
                }

                @Override
                public void onFail(List<OnlineSticker> data, String msg) {
                    Logger.debug("StickerHelper", msg);
                    // On failure the latch is released without setting a value, so the caller gets
                    // null.
                    latch.countDown();
                }
            });
            // Waits at most 8000 ms; if the callback has not set a value by then, null is
            // returned.
            latch.await(8000L);
            return holder.getValue();
        } catch (Throwable e) {
            Logger.error("StickerHelper", e);
        }
        return null;
    }

    public static OnlineSticker fromWhatsAppSticker(DalveRo dalveRo, String action) {
        if (dalveRo == null) {
            return null;
        }
        // With a template id, the id comes from the file name of the path; otherwise it comes from
        // the internal file name. In both cases ".webp" is then stripped.
        String tid = FileWrapper.fromPath(!StringUtils.isEmpty(dalveRo.getTemplateId()) ? FileUtils.getFileName(dalveRo.getPath()) : dalveRo.getInternalFileName()).getPath();
        tid = tid.replace(".webp", "");
        return operateSticker(dalveRo.getPath(), "", tid, dalveRo.getTemplateId(), null, null, true, action, "whatsapp");
    }

    public static int getStickerCommentCount(String tid) {
        // Defaults to 0 when no count has been stored for this id.
        return Preferences.getInstance().getInt("sticker_comment_" + tid, 0);
    }

    public static String getStickerUrl(String stickerUrl, @Deprecated String localePath, @Nullable String sgid, String type) {
        if (StringUtils.isEmpty(stickerUrl)) {
            return "";
        }
        // Values starting with "http" go into the file-name field and anything else into the
        // file-path field. A null type becomes "", and ZipDownloader then resolves the final path
        // with the template id.
        BgUploadData data = new BgUploadData();
        if (StringUtils.isStartWith(stickerUrl, "http")) {
            data.setFileName(stickerUrl);
        } else {
            data.setFilePath(stickerUrl);
        }
        data.setMimeType(type == null ? "" : type);

        return ZipDownloader.resolvePath(data, sgid);
    }

    public static boolean isStickerSaved(String tid) {
        return CollectionRepository.getInstance().hasSticker(tid);
    }
}
