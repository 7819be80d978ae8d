/*
 * Unpacks bundled day-one sticker assets into the app cache under DayOne and finds them again by
 * name. prepareDayOneData is the entry point: it first runs the animation, template and emotion
 * steps, then extracts dayones.zip into DayOne/stickers. Each step guards itself with its own .ok
 * marker file in DayOne, so it runs once until clearCache deletes the whole folder, markers
 * included. getStickerPath reads from DayOne/stickers/dayones, which the other steps fill.
 * Failures are logged and swallowed, so callers never see an exception.
 */
package dayone;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppContext;
import app.core.StickerConfig;
import app.flavor.EditorMode;
import file.FileUtils;
import app.util2.Logger;
import sticker.helper.PresetAssetsHelper;

public class DayOneHelper {
    public static void clearCache() {
        try {
            // Deleting the whole DayOne tree also removes every .ok marker, so the next prepare
            // call copies and unzips everything again.
            FileUtils.deleteDir(AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne");
        } catch (Throwable ex) {
            Logger.error("DayOneHelper", ex);
        }
    }

    /**
     * Any failure while listing is swallowed and yields an empty list, so the copy loops that use
     * it copy nothing.
     */
    private static List<String> listAssets(String path) {
        List<String> list = new ArrayList<>();
        try {
            String[] items = AppContext.getContext().getAssets().list(path);
            list.addAll(Arrays.asList(items));
        } catch (Throwable ex) {
            // ignore...
        }
        return list;
    }

    /**
     * Returns the absolute path of a cached day-one sticker, or null when neither the given name
     * nor its unsuffixed form exists.
     */
    public static String getStickerPath(String sticker) {
        String folder = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne/stickers/dayones";
        File file = new File(folder + '/' + sticker);
        // For a thumb size of 128, a missing cat_128x128.webp is retried as cat.webp.
        if (!file.exists()) {
            // fall back to the name without the thumbnail size suffix
            sticker = stripThumbSuffix(sticker);
            file = new File(folder + '/' + sticker);
        }
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public static void prepareAnimData() {
        // Only the animated style (ANIM) gets the anim assets.
        if (!StickerConfig.defaultStyle.isAnimated()) {
            return;
        }

        try {
            String rootDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            File okFile = new File(rootDir, "prepareAnimDayOneData.ok");
            // The marker is written last, so an interrupted copy is redone on the next call.
            if (okFile.exists()) {
                return;
            }

            String cacheDir = rootDir + "/stickers/dayones/";
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                // mkdir creates only the final folder, so this needs DayOne/stickers to exist
                // already; otherwise it logs and returns without writing a marker.
                if (!dir.mkdir()) {
                    Logger.info("DayOneHelper", "prepareDayOneData: create cache dir failed");
                    return;
                }
            }

            List<String> list = listAssets("anim");
            for (String file: list) {
                FileUtils.copyAssetTo("anim/" + file, cacheDir + file);
            }
            Logger.info("DayOneHelper", "prepareAnimDayOneData: ok");
            okFile.createNewFile();
        } catch (Throwable ex) {
            Logger.error("DayOneHelper", ex);
        }
    }

    public static void prepareDayOneData() {
        try {
            // The three sub-steps run on every call, ahead of this method's own marker check,
            // since each one keeps its own marker.
            prepareAnimData();
            prepareTemplateData();
            prepareEmotionData();

            String rootDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            File okFile = new File(rootDir, "prepareDayOneData.ok");
            if (okFile.exists()) {
                return;
            }

            File dir = new File(rootDir);
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    Logger.info("DayOneHelper", "prepareDayOneData: create cache dir failed");
                    return;
                }
            }

            String zipFile = rootDir + "/dayones.zip";
            // The bundled zip is first copied out to DayOne/dayones.zip, and unzip then reads it
            // from that file path.
            String assetPath = PresetAssetsHelper.resolveAssetPath("dayones.zip");
            if (!FileUtils.copyAssetTo(assetPath, zipFile)) {
                Logger.info("DayOneHelper", "prepareDayOneData: copy dayones.zip failed");
                return;
            }

            // Extracts into DayOne/stickers, one level above the folder the template and asset
            // steps write to.
            boolean result = FileUtils.unzip(rootDir + "/stickers", zipFile);
            Logger.info("DayOneHelper", "prepareDayOneData: result=" + result);
            // A false result leaves no marker, so extraction is retried on the next call.
            if (result) {
                okFile.createNewFile();
            }
        } catch (Throwable ex) {
            Logger.error("DayOneHelper", ex);
        }
    }

    public static void prepareEmotionData() {
        EditorMode style = StickerConfig.defaultStyle;
        // Runs for PERSONAL and every text style (TEXT, TEXT2021, TEXT_ANIM); all other styles
        // return at once.
        if (!style.isText() && !style.isPersonal()) {
            return;
        }

        try {
            String rootDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            File okFile = new File(rootDir, "prepareEmotionDayOneData.ok");
            if (okFile.exists()) {
                return;
            }

            String cacheDir = rootDir + "/stickers/dayones/";
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    Logger.info("DayOneHelper", "prepareEmotionDayOneData: create cache dir failed");
                    return;
                }
            }

            List<String> list = listAssets("emotion");
            for (String file: list) {
                FileUtils.copyAssetTo("emotion/" + file, cacheDir + file);
            }
            Logger.info("DayOneHelper", "prepareEmotionDayOneData: ok");
            okFile.createNewFile();
        } catch (Throwable ex) {
            Logger.error("DayOneHelper", ex);
        }

    }

    /**
     * Runs for every style and extracts the default template zip straight into
     * DayOne/stickers/dayones, creating DayOne itself if absent.
     */
    public static void prepareTemplateData() {
        try {
            String rootDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            File okFile = new File(rootDir, "prepareTemplateDayOneData.ok");
            if (okFile.exists()) {
                return;
            }

            File dir = new File(rootDir);
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    Logger.info("DayOneHelper", "prepareTemplateDayOneData: create cache dir failed");
                    return;
                }
            }

            String zipFile = rootDir + "/" + "default_template.zip";
            String assetPath = PresetAssetsHelper.resolveAssetPath("default_template.zip");
            if (!FileUtils.copyAssetTo(assetPath, zipFile)) {
                Logger.info("DayOneHelper", "prepareTemplateDayOneData: copy default_template.zip failed");
                return;
            }

            boolean result = FileUtils.unzip(rootDir + "/stickers/dayones/", zipFile);
            Logger.info("DayOneHelper", "prepareTemplateDayOneData: result=" + result);
            if (result) {
                okFile.createNewFile();
            }
        } catch (Throwable ex) {
            Logger.error("DayOneHelper", ex);
        }
    }

    /**
     * Tries ThumbSize values in declaration order and removes only the first suffix found, every
     * occurrence of it; a name with no suffix comes back unchanged.
     */
    private static String stripThumbSuffix(String sticker) {
        OnlineSticker.ThumbSize[] sizes = OnlineSticker.ThumbSize.values();
        for (OnlineSticker.ThumbSize size: sizes) {
            int thumb = size.getSize();
            String suffix = "_" + thumb + "x" + thumb;
            if (sticker.contains(suffix)) {
                sticker = sticker.replace(suffix, "");
                break;
            }
        }
        return sticker;
    }
}
