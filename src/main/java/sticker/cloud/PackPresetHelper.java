/*
 * Unpacks the bundled pack_preset.zip asset into a preset folder under the app cache, then copies
 * each preset pack's webp and png images into one flat DayOne stickers folder.
 * preparePackPresetData does this work once and writes a flag file inside the preset folder on
 * success, so later calls return early. loadPresets and clearCache both delete that folder, flag
 * included, which makes the next prepare run again. isPresetPack checks an identifier against the
 * extracted pack folders.
 */
package sticker.cloud;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.io.File;

import file.FileUtils;
import app.util.StringUtils;
import app.util2.Logger;

import file.FileWrapper;

import sticker.helper.PresetAssetsHelper;

import app.AppContext;

public class PackPresetHelper {

    /**
     * Only deletes the preset cache folder, logging any failure; it extracts nothing.
     */
    public static void loadPresets() {
        try {
            FileUtils.deleteDir(getPresetDir());
        } catch (Throwable e) {
            Logger.error("PackPresetHelper", e);
        }
    }

    /**
     * Returns true when the identifier equals the getPath() of a subfolder of pack_preset. Returns
     * false when that folder cannot be listed.
     */
    public static boolean isPresetPack(OnlineStickerPack onlinePack) {
        FileWrapper packDir = FileWrapper.fromPath(getPresetPackDir());
        FileWrapper[] dirs = packDir.listFiles(FileWrapper::isDirectory);
        if (dirs != null) {
            for (FileWrapper dir : dirs) {
                if (dir.getPath().equals(onlinePack.getIdentifier())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isImageFile(FileWrapper child) {
        String path = child.getPath();
        return StringUtils.isEndWith(path, ".webp") || StringUtils.isEndWith(path, ".png");
    }

    public static void preparePackPresetData() {
        try {
            String cacheDir = getPresetDir();
            // The flag is created last, so any earlier return or caught exception leaves it absent
            // and the next call retries from the start.
            File preparedFlag = new File(cacheDir, "preparePackPresetData.ok");
            if (preparedFlag.exists()) {
                return;
            }
            File file = new File(cacheDir);
            // mkdir creates only the last folder, so this step relies on the app cache folder
            // already existing.
            if (!file.exists() && !file.mkdir()) {
                Logger.info("PackPresetHelper", "preparePackPresetData: create cache dir failed");
                return;
            }
            String zipPath = cacheDir + "/pack_preset.zip";
            boolean b = FileUtils.copyAssetTo(PresetAssetsHelper.resolveAssetPath("pack_preset.zip"), zipPath);
            if (!b) {
                Logger.info("PackPresetHelper", "preparePackPresetData: copy pack_preset.zip failed");
                return;
            }
            // An unzip failure stops here without writing the flag, so the next call starts over.
            b = FileUtils.unzip(cacheDir, zipPath);
            Logger.info("PackPresetHelper", "preparePackPresetData: result=" + b);
            if (!b) {
                return;
            }

            String dayOneRoot = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            String dayOneDir = dayOneRoot + "/stickers/dayones";
            file = new File(dayOneDir);
            if (!file.exists() && !file.mkdirs()) {
                Logger.info("PackPresetHelper", "prepareDayOneData: create cache dir failed");
                return;
            }

            FileWrapper packDir = FileWrapper.fromPath(getPresetPackDir());
            for (FileWrapper childPack : packDir.listFiles(FileWrapper::isDirectory)) {
                // Images from every pack land in the same folder, each named by its file's
                // getPath().
                for (FileWrapper child : childPack.listFiles(child -> isImageFile(child))) {
                    FileUtils.writeStream(dayOneDir + File.separator + child.getPath(), child.openInputStream());
                    child.close();
                }
            }
            preparedFlag.createNewFile();
        } catch (Throwable e) {
            Logger.error("PackPresetHelper", e);
        }
    }

    /**
     * Deletes the extracted presets and their flag, so the next prepare call extracts them again.
     * Errors are only logged.
     */
    public static void clearCache() {
        try {
            FileUtils.deleteDir(getPresetDir());
        } catch (Throwable ex) {
            Logger.error("PackPresetHelper", ex);
        }
    }

    public static String getPresetDir() {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "/preset";
    }

    public static String getPresetPackDir() {
        return getPresetDir() + "/pack_preset";
    }
}
