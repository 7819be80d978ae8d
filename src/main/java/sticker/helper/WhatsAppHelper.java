/*
 * Adds sticker packs to WA clients through the ENABLE_STICKER_PACK intent, handles the activity
 * result, and caches several device checks as AppContext values. The add path stores the pack id
 * under "activing_pack_id" before launching with request code 200. onActivityResult reads that
 * value back, so the id must be set before any launch and the activity must forward its results
 * here. A successful result runs the activation bookkeeping (preferences, the config callback, a
 * background ACTIVE call and tracking); the keyboard flavor path runs the same steps at once,
 * without waiting for a result. The cached flags "support_anim", "wa_to_download_enable" and
 * "private_storage_way" are recomputed only when the caller asks to ignore the cache or when no
 * Boolean is stored.
 */
package sticker.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.util.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.ServiceLocator;
import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;
import config.AppConfig;
import app.AppContext;
import app.content.AlertDialogFragment;
import app.dialog2.MessageDialog;
import event.EventBus;
import event.RefreshEvent;
import app.flavor.FlavorChecks;
import prefs.Preferences;
import app.sticker.api.OnlinePackApi;
import app.sticker2.StoreNavigator;
import app.sticker3.ObservableHelper;
import app.sticker3.StickerPrefs;
import app.superman.config.ConfigProvider;
import analytics2.EventParams;
import analytics2.EventTracker;
import app.util.BitmapUtils;
import app.util.PackageUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import sticker.repair.DamageReporter;

/**
 * WA Helper
 */
public class WhatsAppHelper {

    /**
     * Clients checked by isAnimatedSupported. A match on any one of them is enough.
     */
    private static final List<String> WHATSAPP_PACKAGES = Arrays.asList(
            "com.whatsapp",
            "com.gbwhatsapp",
            "com.whatsapp.w4b"
    );

    public static boolean isAnimatedSupported(boolean isIgnoreCache) {
        // The result is cached under "support_anim". It is recomputed when isIgnoreCache is true
        // or when no Boolean is stored yet.
        if (isIgnoreCache || !(AppContext.getValue("support_anim") instanceof Boolean)) {
            try {
                // 任一 WA 客户端版本号达到 210319000 即视为支持
                for (String pkg : WHATSAPP_PACKAGES) {
                    Integer versionCode = PackageUtils.getVersionCode(AppContext.getContext(), pkg);
                    // The version lookup can give null for an app that is not installed, so the
                    // null check runs before the Integer is unboxed for the comparison.
                    if (!StringUtils.isNullOrEmpty(versionCode) && versionCode >= 210319000) {
                        AppContext.putValue("support_anim", true);
                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }
            AppContext.putValue("support_anim", false);
            return false;
        }
        return (boolean) AppContext.getValue("support_anim");
    }

    /**
     * 添加表情包到 WA 或激活
     *
     * @param activity 上下文
     * @param pack     表情包
     * @return 是否已发起添加或已激活
     */
    public static boolean addStickerPackToWhatsAppOrActivate(FragmentActivity activity, StickerPack pack, String portal, boolean forceWhatsApp) {
        // In the keyboard flavor, unless forceWhatsApp is set, the pack goes to the keyboard and
        // the success steps from onActivityResult run immediately. Here the background call uses
        // setPackActive rather than setPackActiveQuietly.
        if (FlavorChecks.isDalveRoKitKeyboard() && !forceWhatsApp) {
            KeyboardHelper.addPackToKeyboard(activity, pack, portal);
            ObservableHelper.onPaymentResult(3000);
            // The given pack's id is stored first, so the activation bookkeeping below applies to
            // this pack.
            AppContext.putValue("activing_pack_id", pack.getIdentifier());
            if (!(AppContext.getValue("activing_pack_id") instanceof String)) {
                return true;
            }
            String packId = String.valueOf(AppContext.getValue("activing_pack_id"));

            // Any id starting with "box" posts a RefreshEvent with "Ok". This prefix is wider than
            // the "box_separate" prefix that trackInstall uses.
            if (StringUtils.isStartWith(packId, "box")) {
                EventBus.getInstance().post(new RefreshEvent(ServiceLocator.getService(AppConfig.class).getRefreshEventTag(), "Ok"));
            }
            StickerPrefs.removeUnactivatedPack(packId);
            ServiceLocator.getService(AppConfig.class).onPackActivated(activity, activity.getSupportFragmentManager(), packId);
            Preferences.getInstance().put("pack_activated_once", true);
            // The ACTIVE server call runs off the caller's thread through ThreadUtils.execute.
            ThreadUtils.execute(() -> setPackActive(packId));
            trackInstall(activity, packId, "Succ");

            // A null error reports the add as complete with no damage.
            DamageReporter.onAddComplete(activity, packId, null);
            return true;
        }
        try {
            Logger.debug("WAHelper", "addStickerPackToWA: " + pack.toString());
            // Animated packs are stopped here only when config says they are unsupported and a WA
            // package is found. With no WA package, the install check below reports the problem
            // instead.
            if (pack.isAnimatedStickerPack() && !ServiceLocator.getService(AppConfig.class).isAnimatedPackSupported() && !StringUtils.isEmpty(PackageUtils.getWhatsAppPackage(activity))) {
                // 弹框要求对 WA 升级
                showVersionDialog(activity);
                return false;
            }
            // All three clients are checked. Only when none is installed does the method show the
            // toast and return false.
            if (!LocalPackChecker.isWhatsAppInstalled(activity.getPackageManager())
                    && !LocalPackChecker.isGbWhatsAppInstalled(activity.getPackageManager())
                    && !LocalPackChecker.isWhatsAppBusinessInstalled(activity.getPackageManager())) {
                ToastUtils.showLongRes(activity, R.string.g);
                return false;
            }
            // 检查 tray 图
            ensureTrayImage(pack);
            final String packId = pack.getIdentifier();
            // Stored before launching so that onActivityResult can attribute the result to this
            // pack.
            AppContext.putValue("activing_pack_id", packId);
            boolean isPackInWhatsApp = LocalPackChecker.isPackInWhatsApp(activity, packId);
            boolean isPackInGbWhatsApp = LocalPackChecker.isPackInGbWhatsApp(activity, packId);
            boolean isPackInBusinessWhatsApp = LocalPackChecker.isPackInBusinessWhatsApp(activity, packId);
            // If neither the main client nor GB has the pack, a chooser lets the user pick.
            // Otherwise the first client missing it, in the order main, GB, business, is targeted
            // directly. For example, a pack present only in the main client goes to GB. If all
            // three have it, a toast is shown and false is returned.
            if (!isPackInWhatsApp && !isPackInGbWhatsApp) {
                return startChooserInstall(activity, packId, pack.getName(), portal);
            } else if (!isPackInWhatsApp) {
                return startDirectInstall(activity, packId, pack.getName(), LocalPackChecker.TYPE_WHATSAPP, portal);
            } else if (!isPackInGbWhatsApp) {
                return startDirectInstall(activity, packId, pack.getName(), LocalPackChecker.TYPE_GB, portal);
            } else if (!isPackInBusinessWhatsApp) {
                return startDirectInstall(activity, packId, pack.getName(), LocalPackChecker.TYPE_BUSINESS, portal);
            } else {
                ToastUtils.showLongRes(activity, R.string.g);
            }
            return false;
        } catch (Exception ex) {
            // Any exception, including one from ensureTrayImage, ends in the same toast and false.
            Logger.error("WAHelper", "error adding sticker pack to WhatsApp", ex);
            ToastUtils.showLongRes(activity, R.string.g);
            return false;
        }
    }

    private static void ensureTrayImage(StickerPack pack) {
        boolean needConvert = true;
        try {
            if (!StringUtils.isEmpty(pack.getTrayImageFile())) {
                // The tray file name is resolved against the app's files directory.
                File file = new File(AppContext.getContext().getFilesDir().getAbsolutePath(), pack.getTrayImageFile());
                if (file.exists() && file.length() <= 51200L) {
                    Pair<Integer, Integer> pair = BitmapUtils.getImageSize(file.getAbsolutePath());
                    if (pair.first == 96 && pair.second == 96) {
                        needConvert = false;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // tray 图不存在、超过 50KB 或不是 96x96 时，用第一个表情重新生成
        if (needConvert) {
            // Uses the first sticker's image. An empty sticker list throws
            // IndexOutOfBoundsException, which the caller's catch turns into a toast.
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(pack.getStickers().get(0).getImageFileName()));
            // The new tray name is saved through StickerPackLoader before any intent is sent.
            StickerPackLoader.updateStickerPack(AppContext.getContext(), pack);
        }
    }

    /**
     * 安装结果统计
     *
     * @param context   上下文
     * @param packId    表情包 ID
     * @param eventName Succ / Failed / Cancel
     */
    private static void trackInstall(Activity context, String packId, String eventName) {
        // Only ids starting with "box_separate" count as Box. For example, "box_separate_1" with
        // Succ logs "Install_Box_Succ" plus "Install_Succ" with portal "sticker", while "abc" with
        // Failed logs only "Install_Pack_Failed".
        String packType = "Pack";
        if (StringUtils.isStartWith(packId, "box_separate")) {
            packType = "Box";
        }
        EventTracker.logEvent("Install_" + packType + "_" + eventName);
        if (eventName.equals("Succ")) {
            String portal = packType.equals("Box") ? "sticker" : "pack";
            EventTracker.logEventWithParams("Install_Succ", new AnalyticsParams().addPortal(portal));
        }
    }

    public static void trackExistingPackages() {
        try {
            // For each configured package found installed, sends a once-only event with the map
            // value as its portal. It then sends one event carrying the installed count, for
            // example "2" when two are present. Errors are ignored.
            Map<String, String> map = ServiceLocator.getService(AppConfig.class).getTrackedPackages();
            int res = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (PackageUtils.isPackageInstalled(AppContext.getContext(), entry.getKey())) {
                    res++;
                    EventTracker.sendEventOnce("Install_Exist_Pkg", EventParams.ofPortal(entry.getValue()), Long.MAX_VALUE);
                }
            }
            EventTracker.sendEventOnce("Install_Exist_App", EventParams.of("count", String.valueOf(res)), Long.MAX_VALUE);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Also writes the pack id to "activing_pack_id" as a side effect. startChooserInstall writes
     * it again before launching.
     */
    @NonNull
    private static Intent buildEnableIntent(String packId, String packName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        AppContext.putValue("activing_pack_id", packId);
        intent.putExtra(ServiceLocator.getService(AppConfig.class).getExtraPackIdKey(), packId);
        intent.putExtra(ServiceLocator.getService(AppConfig.class).getExtraAuthorityKey(), ServiceLocator.getService(AppConfig.class).getProviderAuthority());
        intent.putExtra(ServiceLocator.getService(AppConfig.class).getExtraPackNameKey(), packName);
        return intent;
    }

    private static boolean computeWaToDownloadEnabled() {
        Preferences prefs = Preferences.getInstance();
        // A nonzero stored status overrides the local check: 1 forces the switch on and any other
        // nonzero value forces it off. Status 0 enables the switch only when config allows it and
        // no WA client is installed. For example, status 0 with config allowing it and GB
        // installed gives false. Every branch caches the result under "wa_to_download_enable".
        int status = prefs.getInt("super_man:wa_to_download_enable_status", 0);
        boolean enable;
        if (status == 0) {
            // status == 0: 按本地条件计算
            enable = ServiceLocator.getService(AppConfig.class).isWaToDownloadAllowed()
                    && !LocalPackChecker.isWhatsAppInstalled(AppContext.getContext().getPackageManager())
                    && !LocalPackChecker.isGbWhatsAppInstalled(AppContext.getContext().getPackageManager())
                    && !LocalPackChecker.isWhatsAppBusinessInstalled(AppContext.getContext().getPackageManager());
            AppContext.putValue("wa_to_download_enable", enable);
        } else {
            AppContext.putValue("wa_to_download_enable", status == 1);
            enable = status == 1;
        }
        return enable;
    }

    /**
     * 是否启用 「添加到 WA 改为下载」的开关
     *
     * @param isIgnoreCache true 忽略缓存并重新计算
     * @return 开关值
     */
    public static boolean isWaToDownloadEnabled(Boolean isIgnoreCache) {
        if (ConfigProvider.INSTANCE.isTestMode()) {
            // In test mode, a "debug_wa_to_download" override, when set, is returned before any
            // cache is read.
            Boolean debugEnable = ConfigProvider.getBooleanOrNull("debug_wa_to_download");
            if (debugEnable != null) return debugEnable;
        }
        Object tag = AppContext.getValue("wa_to_download_enable");
        // When the cache is used but holds nothing yet, the call returns false now and computes
        // the value in the background. The first call can therefore report false even if the
        // computed value turns out true.
        if (!isIgnoreCache) {
            if (tag instanceof Boolean) {
                return (boolean) tag;
            } else {
                ThreadUtils.execute(WhatsAppHelper::refreshWaToDownloadState);
                return false;
            }
        } else {
            return computeWaToDownloadEnabled();
        }
    }

    public static void openWhatsAppGroup(Context context, String webUrl) {
        try {
            Logger.debug("WAHelper", "joinWhatAppGroup: " + webUrl);
            // NEW_TASK lets a non-activity context start the view. A failure, such as no app
            // handling the URL, is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.parseUri(webUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.logException("WAHelper", ex);
        }
    }

    private static void onVersionDialogCancel(MessageDialog dialog, View view) {
        dialog.dismiss();
        EventTracker.logEvent("Main_WAVersion_Dlg_Cancel");
    }

    private static void onVersionDialogSubmit(MessageDialog dialog, FragmentActivity activity, View view) {
        dialog.dismiss();
        EventTracker.logEvent("Main_WAVersion_Dlg_Submit");
        // Opens the store page for the WA package that PackageUtils reports.
        StoreNavigator.openStorePage(activity, PackageUtils.getWhatsAppPackage(activity));
    }

    private static void showVersionDialog(FragmentActivity activity) {
        // Does nothing when the activity is no longer usable. The dialog is made non-cancelable,
        // so one of its two buttons has to close it.
        if (ViewUtils.isContextInvalid(activity)) return;
        EventTracker.logEvent("Main_WAVersion_Dlg");
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(activity.getString(R.string.c));
        dialog.setMessage(activity.getString(R.string.b));
        dialog.setCancelable(false);
        dialog.setLeftClickListener(view -> onVersionDialogCancel(dialog, view));
        dialog.setRightClickListener(view -> onVersionDialogSubmit(dialog, activity, view));
        dialog.show();
    }

    private static boolean startChooserInstall(FragmentActivity activity, String packId, String packName, String portal) {
        // Wraps the enable intent in a system chooser so the user picks the target. Request code
        // 200 is the only one onActivityResult accepts.
        Intent intent = buildEnableIntent(packId, packName);
        try {
            AppContext.putValue("activing_pack_id", packId);
            EventTracker.logEventWithParams("Install_Start", Analytics.newParams().put("portal", portal).getParams());
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.a)), 200);
            return true;
        } catch (ActivityNotFoundException ex) {
            // With no handler, the failure is logged and a toast is shown. startDirectInstall logs
            // the same event but shows no toast.
            EventTracker.logEventWithParams("Install_Failed", Analytics.newParams().put("reason", "WA uninstalled").getParams());
            ToastUtils.showLongRes(activity, R.string.g);
            return false;
        }
    }

    private static boolean startDirectInstall(FragmentActivity activity, String packId, String packName, String targetPkg, String portal) {
        // Sets the same action and extras as buildEnableIntent, then launches without a chooser
        // under request code 200.
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(ServiceLocator.getService(AppConfig.class).getExtraPackIdKey(), packId);
        intent.putExtra(ServiceLocator.getService(AppConfig.class).getExtraAuthorityKey(), ServiceLocator.getService(AppConfig.class).getProviderAuthority());
        intent.putExtra(ServiceLocator.getService(AppConfig.class).getExtraPackNameKey(), packName);
        try {
            AppContext.putValue("activing_pack_id", packId);
            EventTracker.logEventWithParams("Install_Start", Analytics.newParams().put("portal", portal).getParams());
            activity.startActivityForResult(intent, 200);
            return true;
        } catch (ActivityNotFoundException ex) {
            EventTracker.logEventWithParams("Install_Failed", Analytics.newParams().put("reason", "WA uninstalled").getParams());
            return false;
        }
    }

    public static void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // The config callback runs for any result with code 200. After that, resultCode picks the
        // path: RESULT_OK runs the success steps, and RESULT_CANCELED splits on the
        // "validation_error" extra. Other result codes stop after the callback.
        if (requestCode != 200) return;

        ServiceLocator.getService(AppConfig.class).onInstallResult();

        if (resultCode == Activity.RESULT_CANCELED) { // cancel or failed
            String msg = "Cancel";
            if (data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    if (ServiceLocator.getService(AppConfig.class).isShowValidationError()) {
                        AlertDialogFragment.Companion.newInstance(R.string.R, validationError)
                                .show(activity.getSupportFragmentManager(), "validation error");
                    }
                    Logger.info("WAHelper", "Validation failed:" + validationError);

                    if (AppContext.getValue("activing_pack_id") instanceof String) {
                        // 记录安装失败的表情包
                        String packId = (String) AppContext.getValue("activing_pack_id");
                        // An empty id ends handling here, which skips tracking, the RefreshEvent
                        // and onPaymentResult.
                        if (StringUtils.isEmpty(packId)) return;
                        DamageReporter.onAddComplete(activity, packId, validationError);
                        // Ids starting with "box_separate" are never added to
                        // "pack_add_damage_ids". Other ids are added once, and a repeat failure
                        // does not add a duplicate.
                        if (!StringUtils.isStartWith(packId, "box_separate")) {
                            if (!Arrays.asList(Preferences.getInstance().getStringArray("pack_add_damage_ids")).contains(packId)) {
                                Preferences.getInstance().addToArray("pack_add_damage_ids", packId);
                            }
                        }
                        // 找到错误信息中包含的第一个该表情包下保存的条目
                        for (String topic : Preferences.getInstance().getStringArray(packId)) {
                            if (StringUtils.containsAny(validationError, topic)) {
                                Preferences.getInstance().markArrayItem(packId, topic);
                                break;
                            }
                        }
                    }
                }

                // When data is present, an error text gives "Failed" and no error gives "Cancel".
                // The same word goes to trackInstall and to the RefreshEvent for ids starting with
                // "box".
                msg = validationError == null ? "Cancel" : "Failed";
                if (AppContext.getValue("activing_pack_id") instanceof String) {
                    trackInstall(activity, (String) AppContext.getValue("activing_pack_id"), msg);
                    if (StringUtils.isStartWith((String) AppContext.getValue("activing_pack_id"), "box")) {
                        EventBus.getInstance().post(new RefreshEvent(ServiceLocator.getService(AppConfig.class).getRefreshEventTag(), msg));
                    }
                }

                // Logs Install_Failed or Install_Cancel on top of trackInstall's own events. For a
                // plain cancel with data, the reason reads "Validation failed:null".
                EventTracker.logEventWithParams("Install_" + msg, Analytics.newParams().put("reason", "Validation failed:"
                        + validationError).getParams());

                ObservableHelper.onPaymentResult(3002);
            } else {
                // With no data the result counts as a cancel and msg stays "Cancel".
                EventTracker.logEvent("Install_Cancel");

                if (AppContext.getValue("activing_pack_id") instanceof String) {
                    trackInstall(activity, (String) AppContext.getValue("activing_pack_id"), msg);
                    if (StringUtils.isStartWith((String) AppContext.getValue("activing_pack_id"), "box")) {
                        EventBus.getInstance().post(new RefreshEvent(ServiceLocator.getService(AppConfig.class).getRefreshEventTag(), msg));
                    }
                }
                ObservableHelper.onPaymentResult(3001);
            }
        } else if (resultCode == Activity.RESULT_OK) { // success
            ObservableHelper.onPaymentResult(3000);
            // Without a stored id, the success tracking is skipped, after the result code has
            // already been published.
            if (!(AppContext.getValue("activing_pack_id") instanceof String)) {
                return;
            }
            String packId = String.valueOf(AppContext.getValue("activing_pack_id"));

            if (StringUtils.isStartWith(packId, "box")) {
                EventBus.getInstance().post(new RefreshEvent(ServiceLocator.getService(AppConfig.class).getRefreshEventTag(), "Ok"));
            }
            StickerPrefs.removeUnactivatedPack(packId);
            ServiceLocator.getService(AppConfig.class).onPackActivated(activity, activity.getSupportFragmentManager(), packId);
            Preferences.getInstance().put("pack_activated_once", true);
            // Same steps as the keyboard path in addStickerPackToWhatsAppOrActivate, except the
            // background call goes through setPackActiveQuietly.
            ThreadUtils.execute(() -> setPackActiveQuietly(packId));
            trackInstall(activity, packId, "Succ");

            DamageReporter.onAddComplete(activity, packId, null);
        }
    }

    public static boolean isDalveRoDirPresent(boolean isIgnoreCache) {
        // Checks for a sticker folder under the external storage media path, cached under
        // "private_storage_way" in the same way as isAnimatedSupported. An error and a missing
        // folder both cache false.
        if (isIgnoreCache || !(AppContext.getValue("private_storage_way") instanceof Boolean)) {
            try {
                String file = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers";
                if (new File(file).exists()) {
                    AppContext.putValue("private_storage_way", true);
                    return true;
                }
            } catch (Throwable ignored) {
            }
            AppContext.putValue("private_storage_way", false);
        } else {
            return (boolean) AppContext.getValue("private_storage_way");
        }
        return false;
    }

    public static void shareWithWhatsApp(Context context, String thpUrl) {
        // No tracking attributes are passed, so the share event is logged with empty params.
        shareWithWhatsAppAndTrack(context, thpUrl, null);
    }

    public static void shareWithWhatsAppAndTrack(Context context, String shareUrl, Pair<String, String> statAttr) {
        try {
            if (StringUtils.isEmpty(shareUrl)) {
                // An empty URL falls back to the default share URL from config.
                shareUrl = ServiceLocator.getService(AppConfig.class).getDefaultShareUrl();
            }
            Logger.debug("WAHelper", "sendWhatAppLink: " + shareUrl);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The send intent is limited to the main client package and wrapped in a chooser.
            // NEW_TASK is required because the chooser is started from the application context.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n" + shareUrl);
            Intent chooser = Intent.createChooser(intent, "Share with");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(chooser);
            HashMap<String, String> params = new HashMap<>();
            // The pair's first value becomes content_type and its second becomes item_id.
            if (statAttr != null) {
                params.put("content_type", statAttr.first);
                params.put("item_id", statAttr.second);
            }
            // The share event is logged right after the chooser opens, before anything is known
            // about whether a message was sent.
            EventTracker.logEventWithParams("share", params);
        } catch (Exception ex) {
            Logger.logException("WAHelper", ex);
        }
    }

    private static void setPackActive(String packId) {
        // Sends the ACTIVE operation for the pack through OnlinePackApi. Both callers in this
        // class run it through ThreadUtils.execute.
        OnlinePackApi.operateOnlinePack(packId, OnlinePackApi.PackOperation.ACTIVE);
    }

    private static void setPackActiveQuietly(String packId) {
        setPackActive(packId);
    }

    private static void refreshWaToDownloadState() {
        // Background entry used by isWaToDownloadEnabled to fill the cache when it is empty.
        computeWaToDownloadEnabled();
    }

    /**
     * 添加表情包到 WA 或激活
     *
     * @param activity 上下文
     * @param pack     表情包
     * @return 是否已发起添加或已激活
     */
    public static boolean addStickerPackToWhatsApp(FragmentActivity activity, StickerPack pack, String portal) {
        // Common entry point. forceWhatsApp is false here, so the keyboard flavor still takes the
        // keyboard path.
        return addStickerPackToWhatsAppOrActivate(activity, pack, portal, false);
    }

}
