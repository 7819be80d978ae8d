/*
 * Reads and writes home-page sticker state kept in Preferences: the unactivated pack list, the
 * photo sticker pack id and image path, and saved status files.
 */
package app.sticker3;

import android.util.Pair;

import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.StringUtils;

import sticker.helper.LocalStickerHelper;

import app.AppContext;

import prefs.Preferences;

public class StickerPrefs {

    public static StickerPack getUnactivatedPack() {
        // The last stored identifier is the one loaded, so with ["a", "b"] pack "b" is fetched; a
        // null or empty array returns null.
        String[] values = Preferences.getInstance().getStringArray("hp_pack_unactived");
        if (values == null || values.length < 1) {
            return null;
        }
        return StickerPackLoader.fetchStickerPack(AppContext.getContext(), values[values.length - 1]);
    }

    public static Pair<String, String> getPhotoStickerPair() {
        String identifier = Preferences.getInstance().getString("hp_photo_sticker_pack_id", "");
        String photoPath = Preferences.getInstance().getString("hp_photo_sticker_img_url", "");
        // Both values must be non-empty; if either is missing the result is null rather than a
        // half-filled pair.
        if (StringUtils.isEmpty(photoPath) || StringUtils.isEmpty(identifier)) {
            return null;
        }
        return new Pair<>(identifier, photoPath);
    }

    public static List<String> getSavedStatuses() {
        String[] values = Preferences.getInstance().getStringArray("hp_status_saved");
        if (values == null || values.length < 1) {
            return Collections.emptyList();
        }
        // Arrays.asList gives a fixed-size list backed by the stored array, so callers cannot add
        // or remove entries.
        return Arrays.asList(values);
    }

    public static void setUnactivatedPack(String packId) {
        Preferences.getInstance().putStringArray("hp_pack_unactived", packId);
    }

    public static void addSavedStatus(String localFile) {
        Preferences.getInstance().putStringArray("hp_status_saved", localFile);
    }

    public static List<String> getRecommendedPacks() {
        // Delegates to LocalStickerHelper with the fixed argument 31.
        return LocalStickerHelper.getNewStickers(31);
    }

    public static void removeUnactivatedPack(String identifier) {
        // Removes this identifier from the array under the same key that getUnactivatedPack reads.
        Preferences.getInstance().removeStringValue("hp_pack_unactived", identifier);
    }


}
