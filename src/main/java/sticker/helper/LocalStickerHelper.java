/*
 * Keeps the app's record of locally created, downloaded and reported stickers, mostly as keys in
 * the shared Preferences store and partly in LocalStickerStore and files. The save*Info methods
 * write a JSON "info_<filename>" entry per sticker, and most then register the filename in the
 * ordered "LocalStickerKey" list through addLocalStickerKey. recordCreateStickerDetailed adds a
 * LocalStickerStore row keyed by the filename without ".webp". deleteLocalSticker undoes both
 * sides, clearing the per-file keys, set memberships and the store row. Report and "new" markers
 * live in string sets that the getters read back, and reported ids are also mirrored into a file
 * on a background thread.
 */
package sticker.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.AppContext;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import config.AppConfig;
import file.FileWrapper;
import app.localdb.LocalStickerStore;
import app.util2.Logger;
import prefs.Preferences;
import app.analytics.ServiceLocator;
import app.util.ArrayUtils;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import file.FileUtils;
import app.util.StringUtils;
import app.util.UriUtils;
import app.util.WebpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for managing local stickers.
 */
public class LocalStickerHelper {

    /**
     * Resolved once at class load from the first external files directory; reportDir and
     * syncReportStickers depend on it.
     */
    static final String stickerDir = ContextCompat.getExternalFilesDirs(AppContext.getContext(), null)[0].getAbsolutePath()
            + File.separator + "dratetia";
    /**
     * A single file, not a folder: syncReportStickers writes the reported ids into it as text.
     */
    private static final String reportDir = stickerDir + File.separator + ".report";

    /**
     * Runs on a worker thread started by reportSticker, and is synchronized so two overlapping
     * syncs cannot interleave their delete and write of the same file. The old file is deleted
     * before the current "ReportStickers" value is written. Any failure is swallowed, so the
     * preferences stay the source that getReportedStickerIds reads.
     */
    private static synchronized void syncReportStickers() {
        try {
            String stickers = Preferences.store().getString("ReportStickers");
            String filePath = reportDir;
            FileUtils.deleteFile(FileWrapper.fromPath(filePath));
            FileUtils.writeText(stickers, FileWrapper.fromPath(filePath));
        } catch (Throwable ignored) {

        }
    }


    /**
     * Serves callers that do not know the creation model; it forwards with every model field null.
     */
    @Deprecated
    public static void recordCreateSticker(String filename) {
        if (StringUtils.isEmpty(filename)) return;

        recordCreateStickerDetailed(filename, null, null, null, null);
    }

    /**
     * @param filename       filename.
     * @param model          creation model, such as "emotion", "text" or "subject".
     * @param model_extend_1 Optional extended model field 1.
     * @param model_extend_2 Optional extended model field 2.
     * @param model_extend_3 Optional extended model field 3.
     */
    public static void recordCreateStickerDetailed(String filename, String model, String model_extend_1, String model_extend_2, String model_extend_3) {
        // An empty filename records nothing, so no store row with an empty id is made.
        if (StringUtils.isEmpty(filename)) return;

        Logger.info("LocalStickerHelper", "recordCreateSticker: " + filename);

        // The store id is the filename with ".webp" removed, e.g. "sticker_text_7.webp" becomes
        // "sticker_text_7"; deleteLocalSticker derives the same id to remove the row.
        String id = filename.replace(".webp", "");
        int is_anim;
        // The file is looked up in the app's internal files directory; any error while probing it
        // counts the sticker as static (0) rather than aborting the record.
        try {
            File file = new File(AppContext.getContext().getFilesDir(), filename);
            is_anim = BitmapUtils.isAnimatedPath(file.getAbsolutePath()) ? 1 : 0;
        } catch (Exception e) {
            is_anim = 0;
        }

        // One timestamp is passed for both time fields, so a freshly recorded sticker carries
        // identical values in them.
        long timestamp = System.currentTimeMillis();
        MineLocalSticker local = new MineLocalSticker(id, filename, is_anim, model, model_extend_1, model_extend_2, model_extend_3, timestamp, timestamp);
        LocalStickerStore.saveSticker(local);
    }


    /**
     * stickerId joins the "OnlineDIYDownloaded" set, and its template id is stored as
     * {"templateId": ...} under "online_info_<stickerId>", which getOnlineTemplateId reads and
     * deleteOnlineDiy removes. An empty templateId stores nothing.
     */
    public static void saveOnlineDiyTemplateId(String stickerId, String templateId) {
        if (StringUtils.isEmpty(templateId)) return;

        try {
            JSONObject object = new JSONObject();
            object.put("templateId", templateId);
            Preferences.store().addToSet("OnlineDIYDownloaded", stickerId);
            Preferences.store().putString("online_info_" + stickerId, object.toString());
        } catch (Throwable ignored) {

        }
    }

    /**
     * The id is added to both report sets that getReportedStickerIds merges, then the file copy
     * under reportDir is refreshed off the calling thread.
     */
    public static void reportSticker(String stickerId) {
        if (StringUtils.isEmpty(stickerId)) return;

        Preferences.store().addToSet("ReportStickers", stickerId);
        Preferences.store().addToSet("report_sticker_ids", stickerId);

        ThreadUtils.execute(LocalStickerHelper::syncReportStickers);
    }


    /**
     * Writes the same JSON twice. "info_<filename>" gets the text, a one-element tags array and
     * the emotion, and only afterwards is templateId added, so it appears only in
     * "emotion_info_<filename>", which getEmotionEmoji reads. The key is registered in
     * LocalStickerKey even when the JSON step throws.
     */
    public static void saveEmotionStickerInfo(String filename, String emojiText, String emotionName, String templateId) {
        try {
            JSONObject object = new JSONObject();
            object.put("text", emojiText);
            JSONArray array = new JSONArray();
            array.put(emojiText);
            object.put("tags", array);
            object.put("emotion", emotionName);
            Logger.info("LocalStickerHelper", "sticker info = " + object.toString());
            Preferences.store().putString("info_" + filename, object.toString());
            if (!StringUtils.isEmpty(templateId)) {
                object.put("templateId", templateId);
            }
            Preferences.store().putString("emotion_info_" + filename, object.toString());

            recordCreateStickerDetailed(filename, "emotion", templateId, null, null);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }

        addLocalStickerKey(filename);
    }

    public static String getEmotionEmoji(String stickerId) {
        // Only ids starting with "sticker_emotion_" are looked up; any other id, a missing entry,
        // malformed JSON or an emotion outside the four handled names yields null.
        if (!StringUtils.isStartWith(stickerId, "sticker_emotion_")) return null;

        String info = Preferences.store().getString("emotion_info_" + stickerId);
        if (!StringUtils.isEmpty(info)) {
            try {
                JSONObject object = new JSONObject(info);
                if (object.has("emotion")) {
                    String emotion = object.getString("emotion");
                    switch (emotion) {
                        case "angry":
                            return "💢";
                        case "happy":
                            return "😀";
                        case "love":
                            return "❤";
                        case "sad":
                            return "☹";
                    }
                }
            } catch (Throwable ignored) {

            }
        }
        return null;
    }

    /**
     * Stores {"info": ""} so the sticker has an info entry, then registers it as a local sticker.
     */
    public static void saveEmptyStickerInfo(String filename) {
        try {
            JSONObject object = new JSONObject();
            object.put("info", "");
            Logger.info("LocalStickerHelper", "sticker info = " + object.toString());
            Preferences.store().putString("info_" + filename, object.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }

        addLocalStickerKey(filename);
    }

    /**
     * Writes only the info entry; this method calls neither addLocalStickerKey nor
     * recordCreateStickerDetailed, so listing the sticker happens separately.
     */
    public static void saveTextStickerInfo(String filename, String text, String color) {
        try {
            JSONObject object = new JSONObject();
            object.put("text1", text);
            object.put("text2", color);
            Logger.info("LocalStickerHelper", "sticker info = " + object.toString());
            Preferences.store().putString("info_" + filename, object.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
    }

    /**
     * Moves filename to one position in "LocalStickerKey" without duplicating it. Its first
     * existing occurrence is removed, then it goes to the front when isNew or append_first is
     * true, otherwise to the end. Example: with stored ["a","b","c"], filename "b" and both flags
     * false, the result is ["a","c","b"]; with isNew true it is ["b","a","c"].
     */
    public static void updateLocalStickerKey(String filename, boolean isNew, boolean append_first) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, Preferences.store().getStringArray("LocalStickerKey"));
        list.remove(filename);
        if (isNew) {
            list.add(0, filename);
        } else if (append_first) {
            list.add(0, filename);
        } else {
            list.add(filename);
        }
        Preferences.store().putStringArray("LocalStickerKey", list.toArray());
    }

    /**
     * Records the creation model "subject"; the key is added even when the JSON or record step
     * throws.
     */
    public static void saveSubjectStickerInfo(String filename, String text) {
        try {
            JSONObject object = new JSONObject();
            object.put("text", text);
            Logger.info("LocalStickerHelper", "sticker info = " + object.toString());
            Preferences.store().putString("info_" + filename, object.toString());

            recordCreateStickerDetailed(filename, "subject", null, null, null);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        addLocalStickerKey(filename);
    }

    /**
     * Besides the JSON copy, a non-empty typed text is also kept under its own
     * "info_<filename>:input_text" key.
     */
    public static void saveTextInputStickerInfo(String filename, String text, String text_closed) {
        try {

            JSONObject object = new JSONObject();
            object.put("text", text);
            Logger.info("LocalStickerHelper", "sticker info = " + object.toString());
            Preferences.store().putString("info_" + filename, object.toString());
            if (!TextUtils.isEmpty(text)) {
                Preferences.store().putString("info_" + filename + ":input_text", text);
            }

            recordCreateStickerDetailed(filename, "text", null, null, null);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        addLocalStickerKey(filename);
    }

    /**
     * wa_path holds the source path given to saveWhatsAppSticker, and md5 the hash that also names
     * the stored file.
     */
    public static void saveWhatsAppStickerInfo(String filename, String md5, String path) {
        try {
            JSONObject object = new JSONObject();
            object.put("wa_path", path);
            object.put("md5", md5);
            Logger.info("LocalStickerHelper", "sticker info = " + object.toString());
            Preferences.store().putString("info_" + filename, object.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }

        addLocalStickerKey(filename);
    }

    /**
     * Merges tags into the existing "info_<filename>" JSON, replacing any previous "tags" array
     * and keeping the other fields. A null or empty list changes nothing. If the stored text is
     * not valid JSON it is dropped, and only the tags are written.
     */
    public static void saveStickerTags(String filename, ArrayList<String> list) {
        if (CollectionUtils.isNullOrEmpty(list)) return;

        String info = Preferences.store().getString("info_" + filename);
        JSONObject object;
        if (!TextUtils.isEmpty(info)) {
            try {
                object = new JSONObject(info);
            } catch (JSONException e) {
                object = new JSONObject();
            }
        } else {
            object = new JSONObject();
        }
        if (list != null) {
            JSONArray array = new JSONArray();
            for (String s : list) {
                array.put(s);
            }
            try {
                object.put("tags", array);
            } catch (JSONException ignored) {

            }
        }
        Preferences.store().putString("info_" + filename, object.toString());
    }

    /**
     * Resets both sources that hasNewStickers checks.
     */
    public static void clearNewStickerFlags() {
        Preferences.store().remove("NewStickerKey");
        Preferences.store().remove("new_gallery_sticker");
    }


    /**
     * Stores the image at filePath as "sticker_wa_<md5>.webp" in the app files directory, skipping
     * conversion when that file already exists, so one md5 is converted only once. Returns true on
     * success or when the file was already there, and false when any step throws. saveInfo decides
     * whether the info entry and the LocalStickerKey registration follow.
     */
    public static boolean saveWhatsAppSticker(String filePath, String md5, boolean saveInfo) {
        Bitmap icon = null;
        ByteArrayOutputStream output = null;
        FileInputStream fis = null;
        try {
            String fileName = "sticker_wa_" + md5 + ".webp";
            if (!FileUtils.appFileExists(fileName)) {
                // Animated input is read whole into memory and rescaled by WebpUtils, using the
                // cache directory as work space. Static input is decoded, size-normalized and
                // compressed at quality 100.
                if (BitmapUtils.isAnimatedPath(filePath)) {
                    File file = new File(filePath);
                    fis = new FileInputStream(file);
                    byte[] buffer = new byte[fis.available()];
                    //noinspection ResultOfMethodCallIgnored
                    fis.read(buffer);
                    FileUtils.writeAppFile(fileName, WebpUtils.scaleAnimWebp(AppContext.getContext().getCacheDir().getAbsolutePath(), buffer));
                } else {
                    icon = BitmapFactory.decodeFile(filePath);
                    icon = BitmapUtils.normalizeSize(icon);

                    output = new ByteArrayOutputStream();
                    BitmapUtils.compress(icon, output, 100.0F);
                    FileUtils.writeAppFile(fileName, output.toByteArray());
                }
            }

            if (saveInfo) {
                saveWhatsAppStickerInfo(fileName, md5, filePath);
            }
            return true;
        } catch (Throwable e) {
            // Streams are closed and the bitmap is recycled on every path, including when the file
            // already existed and none were opened.
            Logger.error("LocalStickerHelper", e);
        } finally {
            IoUtils.close(output);
            IoUtils.close(fis);
            BitmapUtils.recycleAll(icon);
        }
        return false;
    }

    /**
     * Clears everything keyed on filename. The preference stored under the bare filename may
     * itself name another key, which is removed first. Then the page_url_, keyword_, info_ and
     * used_ entries go, LocalStickerKey is rewritten without the name, and its memberships in
     * used_stickers, OnlineStickersDownloaded and CreateStickerKey are dropped along with the
     * online DIY data. Last, the LocalStickerStore row goes, under the same ".webp"-less id that
     * recordCreateStickerDetailed used.
     */
    public static void deleteLocalSticker(String filename) {
        List<String> list = new ArrayList<>(Arrays.asList(Preferences.store().getStringArray("LocalStickerKey")));
        list.remove(filename);
        String temp_filename = Preferences.store().getString(filename);
        if (!TextUtils.isEmpty(temp_filename)) {
            Preferences.store().remove(temp_filename);
        }
        Preferences.store().remove(filename);
        Preferences.store().remove("page_url_" + filename);
        Preferences.store().remove("keyword_" + filename);
        Preferences.store().remove("info_" + filename);
        Preferences.store().putStringArray("LocalStickerKey", list.toArray());
        Preferences.store().remove("used_" + filename);
        Preferences.store().removeFromSet("used_stickers", filename);

        Preferences.store().removeFromSet("OnlineStickersDownloaded", filename);
        deleteOnlineDiy(filename);

        Preferences.store().removeFromSet("CreateStickerKey", filename);

        String id = filename.replace(".webp", "");
        LocalStickerStore.deleteSticker(id);
    }

    /**
     * Failures are ignored, so deleting a sticker never stops here.
     */
    public static void deleteOnlineDiy(String filename) {
        if (StringUtils.isEmpty(filename)) return;

        try {
            Preferences.store().removeFromSet("OnlineDIYDownloaded", filename);
            Preferences.store().remove("online_info_" + filename);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Removes id only from "EmotionStickerKey"; its info entries and local key remain until
     * deleteLocalSticker runs.
     */
    public static void deleteEmotionSticker(String id) {
        Logger.info("LocalStickerHelper", "deleteEmotionSticker: " + id);
        Preferences.store().removeFromSet("EmotionStickerKey", id);
    }

    public static void deleteTextSticker(String id) {
        Logger.info("LocalStickerHelper", "deleteTextSticker: " + id);
        Preferences.store().removeFromSet("TextStickerKey", id);
    }

    /**
     * Decodes the internal file, scales it to 96x96 and writes a PNG under the same name with
     * ".png" in place of ".webp". The returned name switches to ".png" only after compression has
     * run. An earlier exception is logged and the input name comes back unchanged.
     */
    public static String convertWebpToPng(String filename) {
        Bitmap icon = null;
        ByteArrayOutputStream output = null;
        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = AppContext.getContext().openFileInput(filename);
            icon = BitmapFactory.decodeStream(inputStream);
            icon = BitmapUtils.scaleBitmap(icon, 96, 96);

            output = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, output);
            filename = filename.replace(".webp", ".png");
            fileOutputStream = AppContext.getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            fileOutputStream.write(output.toByteArray());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        } finally {
            IoUtils.close(inputStream);
            BitmapUtils.recycleAll(icon);
            IoUtils.close(output);
            IoUtils.close(fileOutputStream);
        }
        return filename;
    }

    @Nullable
    public static String getOnlineTemplateId(@Nullable String filename) {
        if (StringUtils.isEmpty(filename)) return null;

        try {
            String value = Preferences.store().getString("online_info_" + filename);
            JSONObject object = new JSONObject(value);
            return object.getString("templateId");
        } catch (Throwable ignored) {

        }
        return null;
    }

    public static String[] getRecentNewStickerArray() {
        List<String> list = getRecentNewStickers();
        if (list.isEmpty()) return new String[0];

        return list.toArray(new String[0]);
    }

    /**
     * @param maxCount the max size of new stickers.
     */
    public static List<String> getNewStickers(int maxCount) {
        if (maxCount < 1) maxCount = 1;

        List<String> list = new ArrayList<>(Arrays.asList(Preferences.store().getStringArray("NewStickerKey")));
        Collections.reverse(list);
        if (list.size() > maxCount) {
            return list.subList(0, maxCount);
        }
        return list;
    }

    /**
     * When the config hides photo stickers, every id containing "sticker_photo_" is subtracted;
     * e.g. five ids, two of them photo ids, count as 3.
     */
    public static int getVisibleLocalStickerCount() {
        String[] ids = getLocalStickerIds();
        int count = ids.length;
        if (!ServiceLocator.getService(AppConfig.class).isShowPhotoStickers()) {
            for (int i = ids.length - 1; i >= 0; i--) {
                if (ids[i].contains("sticker_photo_")) {
                    count -= 1;
                }
            }
        }
        return count;
    }

    public static void insertEmotionSticker(String id) {
        Logger.info("LocalStickerHelper", "insertEmotionSticker: " + id);
        Preferences.store().addToSet("EmotionStickerKey", id);
    }

    /**
     * Insert stickers as new stickers
     */
    public static void insertNewSticker(String id) {
        Logger.info("LocalStickerHelper", "insertNewSticker: " + id);
        Preferences.store().addToSet("NewStickerKey", id);
    }

    public static void insertTextSticker(String id) {
        Logger.info("LocalStickerHelper", "insertTextSticker: " + id);
        Preferences.store().addToSet("TextStickerKey", id);
    }

    /**
     * Merges both sets that reportSticker writes into one HashSet, so an id present in both
     * appears once.
     */
    public static Set<String> getReportedStickerIds() {
        String[] ids = Preferences.store().getStringArray("ReportStickers");
        String[] ids2 = Preferences.store().getStringArray("report_sticker_ids");
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(ids));
        list.addAll(Arrays.asList(ids2));
        return new HashSet<>(list);
    }

    /**
     * Takes the last path segment and strips "stickers/" and ".webp", e.g. ".../stickers/abc.webp"
     * gives "abc". A parse failure or a missing segment is logged and returns "".
     */
    public static String getStickerIdFromUri(String uri) {
        try {
            return UriUtils.parseUri(uri).getLastPathSegment().replace("stickers/", "").replace(".webp", "");
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        return "";
    }

    public static void markOnlineStickerDownloaded(String filename) {
        Preferences.store().addToSet("OnlineStickersDownloaded", filename);
    }

    public static void markStickerUploaded(String filename) {
        Preferences.store().addToSet("StickerUploaded", filename);
    }

    /**
     * True while any recent new sticker is listed or the "new_gallery_sticker" flag is set;
     * clearNewStickerFlags clears both.
     */
    public static boolean hasNewStickers() {
        return !getRecentNewStickers().isEmpty() || Preferences.store().getBoolean("new_gallery_sticker", false);
    }

    public static boolean isLocalSticker(String filename) {
        return Preferences.store().containsInSet("LocalStickerKey", filename);
    }

    public static String[] getLocalStickerIds() {
        return ArrayUtils.copyArray(Preferences.store().getStringArray("LocalStickerKey"));
    }

    public static String[] getMyShowStickerIds() {
        return Preferences.store().getStringArray("MyShowStickerKey");
    }

    public static String[] getUsedStickerIds() {
        return Preferences.store().getStringArray("used_stickers");
    }

    public static void addLocalStickerKey(String filename) {
        updateLocalStickerKey(filename, false, false);
    }

    public static List<String> getOnlineDiyDownloaded() {
        return new ArrayList<>(Arrays.asList(Preferences.store().getStringArray("OnlineDIYDownloaded")));
    }

    /**
     * Caps the new-sticker list at the 30 entries that getNewStickers puts first.
     */
    public static List<String> getRecentNewStickers() {
        return getNewStickers(30);
    }
}
