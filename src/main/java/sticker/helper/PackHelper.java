/*
 * Builds, loads and annotates sticker packs stored through StickerPackLoader, and seeds default
 * sticker files from the app assets. The loaders fetch every stored pack, then stamp each one with
 * flags taken from the preference arrays "download_packs" and "upload_packs" and from
 * LocalPackChecker's whitelist check. createLocalPack writes a new pack's id into
 * "download_packs", and that entry is what lets loadPacks keep the pack. The notify methods hand
 * their packs to a PackCallback from a task that ThreadUtils runs after a 100 ms delay, so callers
 * must not expect the callback before the call returns. copyDefaultStickers runs once per default
 * sticker version, guarded by a preferences flag.
 */
package sticker.helper;

import android.content.res.AssetManager;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pack.StickerPackValidator;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.analytics.ServiceLocator;
import config.AppConfig;
import app.AppContext;
import app.localdb.LocalStickerStore;
import prefs.Preferences;
import file.FileUtils;
import app.util.StringUtils;
import app.util2.Logger;
import sticker.cloud.UgcPackHelper;

/**
 * 表情包 Helper 类
 */
public class PackHelper {

    /**
     * File names given to the three stickers of a new animated pack in createLocalPack.
     * Arrays.asList makes a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> ANIM_EMPTY_STICKER_FILES = Arrays.asList("anim_empty_sticker.webp", "anim_empty_sticker1.webp", "anim_empty_sticker2.webp");

    /**
     * Counterpart used for non-animated packs. Its first name is also the source of every new
     * pack's tray image, animated or not.
     */
    public static final List<String> EMPTY_STICKER_FILES = Arrays.asList("empty_sticker.webp", "empty_sticker1.webp", "empty_sticker2.webp");

    /**
     * 加载在线表情包在回调中
     *
     * @param callback
     * @param packs
     */
    public static void notifyOnlinePacks(PackCallback<OnlineStickerPack> callback, OnlineStickerPack... packs) {
        // Null or empty input returns without scheduling anything, so the callback is never called
        // in that case.
        if (packs == null || packs.length == 0) return;
        // The whitelist flags are set inside the delayed task, and the callback runs from that
        // same task.
        ThreadUtils.executeDelayed(() -> markWhitelistedOnline(packs, callback), 100);
    }

    /**
     * 加载表情包在回调中
     *
     * @param callback 表情包加载回调
     * @param packs    表情包数组
     */
    public static void notifyPacks(PackCallback<StickerPack> callback, StickerPack... packs) {
        // Same guard and delay as notifyOnlinePacks, but for locally stored packs.
        if (packs == null || packs.length == 0) return;
        ThreadUtils.executeDelayed(() -> markWhitelisted(packs, callback), 100);
    }

    /**
     * 从 Assets 拷贝文件
     *
     * @param fileName     目标文件名称
     * @param assetsPath   Assets 文件路径
     * @param needRegister 拷贝后是否更新本地表情记录
     */
    private static void copyAssetToFile(String fileName, String assetsPath, boolean needRegister) {
        AssetManager assetManager = AppContext.getContext().getAssets();
        InputStream inputStream = null;
        try {
            // The asset path is relative to the assets root, for example "stickers/" plus the file
            // name as built by copyDefaultStickers.
            inputStream = assetManager.open(assetsPath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole asset is buffered in memory in 100-byte chunks before anything is written.
            // read returns -1 at the end of the stream, which ends the loop.
            byte[] buffer = new byte[100];
            int n;
            while ((n = inputStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, n);
            }
            FileUtils.writeAppFile(fileName, outputStream.toByteArray());
            // Registration runs only after the write has returned, so a failed read or write jumps
            // to the catch and skips it.
            if (needRegister) {
                LocalStickerHelper.updateLocalStickerKey(fileName, true, false);
            }
        } catch (Exception ex) {
            // Failures are logged and swallowed, and the caller gets no signal, so
            // copyDefaultStickers cannot tell that a file was missed.
            Logger.logException("PackHelper", ex);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Creates and persists a pack holding three stickers from the file lists above. It returns
     * null when StickerPackLoader.addStickerPack returns null, and in that case nothing is written
     * to preferences or LocalStickerStore.
     */
    public static StickerPack createLocalPack(String identifier, String publisher, boolean isAnim) {
        List<Sticker> stickerList = new ArrayList<>();
        List<String> fileNames = isAnim ? ANIM_EMPTY_STICKER_FILES : EMPTY_STICKER_FILES;
        for (String filePath : fileNames) {
            stickerList.add(new Sticker(filePath));
        }
        // The tray image is always converted from "empty_sticker.webp", even for animated packs.
        StickerPack pack = new StickerPack(
                identifier,
                LocalStickerHelper.convertWebpToPng("empty_sticker.webp"),
                stickerList);
        pack.setAnimatedStickerPack(isAnim);
        pack.setPublisher(publisher);
        // This check comes first so that a pack the loader refused never gets a preference entry
        // or a local store record.
        if (StickerPackLoader.addStickerPack(AppContext.getContext(), pack) == null) {
            return null;
        }
        // Adding the id to "download_packs" is what keeps this pack in loadPacks results and marks
        // it as a cloud pack there.
        Preferences.getInstance().addToArray("download_packs", pack.getIdentifier());

        // The type is 1 for animated and 0 otherwise. The two timestamps are separate clock reads,
        // so they can differ by a millisecond.
        MineLocalPack mineLocalPack = new MineLocalPack(
                pack.getIdentifier(),
                pack.getName(),
                isAnim ? 1 : 0,
                System.currentTimeMillis(),
                System.currentTimeMillis()
        );
        LocalStickerStore.savePack(mineLocalPack);
        return pack;
    }

    /**
     * Sets each pack's whitelist flag in place, then makes one callback with all packs in the
     * caller's order. The list is backed by the same array.
     */
    private static void markWhitelisted(StickerPack[] packs, PackCallback callback) {
        for (StickerPack pack : packs) {
            boolean isWhitelisted = LocalPackChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier());
            pack.setIsWhitelisted(isWhitelisted);
        }
        callback.onLoaded(Arrays.asList(packs));
    }

    /**
     * Same as markWhitelisted but for OnlineStickerPack, whose setter is setWhitelisted.
     */
    private static void markWhitelistedOnline(OnlineStickerPack[] packs, PackCallback callback) {
        for (OnlineStickerPack pack : packs) {
            boolean isWhitelisted = LocalPackChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier());
            pack.setWhitelisted(isWhitelisted);
        }
        callback.onLoaded(Arrays.asList(packs));
    }

    /**
     * 加载 ID 以 box_ 开头的表情包
     *
     * @return 表情包列表（倒序）
     */
    public static List<StickerPack> loadBoxPacks() {
        ArrayList<StickerPack> all = StickerPackLoader.fetchAllStickerPacks(AppContext.getContext());
        ArrayList<StickerPack> box = new ArrayList<>();
        for (StickerPack pack : all) {
            // Only ids starting with "box_" pass. How a null id is handled is left to
            // StringUtils.isStartWith.
            if (!StringUtils.isStartWith(pack.getIdentifier(), "box_")) {
                continue;
            }
            pack.setIsWhitelisted(LocalPackChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
            box.add(pack);
        }
        // Reverses the loader's order. For example, stored packs box_a, box_b come back as box_b,
        // box_a.
        Collections.reverse(box);
        return box;
    }

    /**
     * 加载已下载的表情包
     *
     * @param withTruthName 是否加载真实发布者信息
     * @param withVerify    是否校验表情包
     * @return 表情包列表
     */
    public static ArrayList<StickerPack> loadPacks(boolean withTruthName, boolean withVerify) {
        try {
            Logger.debug("PackHelper", "loadPacks withTruthName=" + withTruthName + "; withVerify=" + withVerify);
            ArrayList<StickerPack> packs = StickerPackLoader.fetchAllStickerPacks(AppContext.getContext());
            for (StickerPack pack : packs) {
                if (withTruthName) {
                    // 实名
                    String packId = pack.getIdentifier();
                    // The stored publisher is passed to the user lookup only when config allows
                    // it; otherwise null is passed and UgcPackHelper chooses the default.
                    String publisher = ServiceLocator.getService(AppConfig.class).usePackPublisher() ? pack.getPublisher() : null;
                    OnlineUserInfo info = UgcPackHelper.getUserInfoOrDefault(packId, publisher);
                    pack.setPublisher(info.getName());
                    pack.setAvatar(info.getAvatar());
                }
                // The cloud flag mirrors membership in "download_packs". The later loop drops
                // every pack not in that array, so with an unchanged array each pack returned here
                // ends with this flag true.
                pack.setCloudPack(Arrays.asList(Preferences.getInstance().getStringArray("download_packs")).contains(pack.getIdentifier()));
                pack.setIsWhitelisted(LocalPackChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
                if (withVerify) {
                    // The verify result is not read here. If verifyStickerPack throws, the catch
                    // empties the whole result, not just this pack.
                    StickerPackValidator.verifyStickerPack(AppContext.getContext(), pack);
                }
            }
            List<String> downloadPacks = Arrays.asList(Preferences.getInstance().getStringArray("download_packs"));
            // Iterator.remove drops entries while looping without a
            // ConcurrentModificationException.
            Iterator<StickerPack> iterator = packs.iterator();
            while (iterator.hasNext()) {
                StickerPack pack = iterator.next();
                if (!downloadPacks.contains(pack.getIdentifier())) {
                    iterator.remove();
                }
            }
            return packs;
        } catch (Exception ex) {
            Logger.logException("PackHelper", ex);
            // On any failure the caller gets a new mutable empty list rather than null.
            return new ArrayList<>(Collections.<StickerPack>emptyList());
        }
    }

    /**
     * Does the same enrichment as loadPacks and adds an uploaded flag from "upload_packs". It
     * keeps every stored pack instead of filtering to "download_packs".
     */
    public static ArrayList<StickerPack> loadPacksWithUploadState(boolean withTruthName, boolean withVerify) {
        try {
            Logger.debug("PackHelper", "loadPacks withTruthName=" + withTruthName + "; withVerify=" + withVerify);
            ArrayList<StickerPack> packs = StickerPackLoader.fetchAllStickerPacks(AppContext.getContext());
            for (StickerPack pack : packs) {
                if (withTruthName) {
                    // 实名
                    String packId = pack.getIdentifier();
                    String publisher = ServiceLocator.getService(AppConfig.class).usePackPublisher() ? pack.getPublisher() : null;
                    OnlineUserInfo info = UgcPackHelper.getUserInfoOrDefault(packId, publisher);
                    pack.setPublisher(info.getName());
                    pack.setAvatar(info.getAvatar());
                }
                pack.setCloudPack(Arrays.asList(Preferences.getInstance().getStringArray("download_packs")).contains(pack.getIdentifier()));
                pack.setUploaded(Arrays.asList(Preferences.getInstance().getStringArray("upload_packs")).contains(pack.getIdentifier()));
                pack.setIsWhitelisted(LocalPackChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
                if (withVerify) {
                    StickerPackValidator.verifyStickerPack(AppContext.getContext(), pack);
                }
            }
            return packs;
        } catch (Exception ex) {
            Logger.logException("PackHelper", ex);
            return new ArrayList<>(Collections.<StickerPack>emptyList());
        }
    }

    /**
     * 拷贝默认表情文件
     */
    public static void copyDefaultStickers() {
        try {
            // The done flag's key includes the config's default sticker version. Raising that
            // version makes the copy run once more, for example "default_sticker_2" after
            // "default_sticker_1".
            boolean isCopied = Preferences.getInstance().getBoolean("default_sticker_" + ServiceLocator.getService(AppConfig.class).getDefaultStickerVersion(), false);
            if (isCopied) return;
            // 拷贝并登记表情文件
            for (String sticker : ServiceLocator.getService(AppConfig.class).getDefaultStickerFiles()) {
                // Sticker files are copied and registered as local stickers. The asset files in
                // the next loop are only copied.
                copyAssetAndRegister(sticker, "stickers/" + sticker);
            }
            // 仅拷贝文件
            for (String file : ServiceLocator.getService(AppConfig.class).getDefaultAssetFiles()) {
                copyAssetToFile(file, "stickers/" + file, false);
            }
            // The flag is set after both loops. copyAssetToFile swallows its own errors, so one
            // failed file does not keep the flag unset.
            Preferences.getInstance().putBoolean("default_sticker_" + ServiceLocator.getService(AppConfig.class).getDefaultStickerVersion(), true);
        } catch (Exception ex) {
            // Only errors thrown outside copyAssetToFile, such as from config or preferences,
            // reach here. They skip the flag, so the next call tries again.
            Logger.logException("PackHelper", ex);
        }
    }

    private static void copyAssetAndRegister(String fileName, String assetsPath) {
        PackHelper.copyAssetToFile(fileName, assetsPath, true);
    }

    public static int countPacks() {
        // Counts every stored pack, unlike loadPacks, which drops ids missing from
        // "download_packs".
        return StickerPackLoader.fetchAllStickerPacks(AppContext.getContext()).size();
    }

    /**
     * Receives the whole list of packs in a single call from notifyPacks or notifyOnlinePacks.
     */
    public interface PackCallback<T> {

        void onLoaded(List<T> stickerPacks);
    }
}
