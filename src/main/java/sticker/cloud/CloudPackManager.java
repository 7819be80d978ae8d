/*
 * Tracks sticker pack uploads and online pack downloads that are in flight, and fans their
 * progress and outcome out to registered listeners. uploadPack and downloadPack each hand a pack
 * to ObservableHelper together with an anonymous listener. That listener records the pack by
 * identifier when it starts, forwards every event to the matching listener set, logs analytics,
 * and drops the pack from the map on a terminal event. A second request for an identifier still in
 * its map starts no new transfer and replays current state through dispatchCurrentState instead.
 * addListener and removeListener route listeners by the sub-interface they implement.
 */
package sticker.cloud;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;
import app.collections.NonNullHashMap;
import app.collections.NonNullHashSet;
import app.sticker3.ObservableHelper;
import app.sticker3.StickerPrefs;
import app.analytics.ServiceLocator;
import app.util.StringUtils;
import app.util2.Logger;

import analytics2.EventTracker;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import config.AppConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CloudPackManager {

    /**
     * Uploads in flight, keyed by pack identifier. An entry exists from onStart2 until a terminal
     * callback removes it. The wrapper makes single put, remove and containsKey calls
     * synchronized.
     */
    private Map<String, StickerPack> stickerPacks = Collections.synchronizedMap(new NonNullHashMap<String, StickerPack>());
    /**
     * Listeners for upload events. It is a Set, so adding the same listener twice keeps one entry.
     */
    private Set<PackListener.StickerPackListener<StickerPack>> stickerPackListeners = Collections.synchronizedSet(new NonNullHashSet<PackListener.StickerPackListener<StickerPack>>());
    /**
     * Downloads in flight, keyed by pack identifier, with the same lifetime rule as stickerPacks.
     */
    private Map<String, OnlineStickerPack> onlinePacks = Collections.synchronizedMap(new NonNullHashMap<String, OnlineStickerPack>());
    /**
     * Listeners for download events.
     */
    private Set<PackListener.OnlinePackListener<OnlineStickerPack>> onlinePackListeners = Collections.synchronizedSet(new NonNullHashSet<PackListener.OnlinePackListener<OnlineStickerPack>>());

    /**
     * Package-private, so instances come from StickerCore.init.
     */
    CloudPackManager() {
    }

    /**
     * Logs one download result event. The event name gets the prefix Noti when source starts with
     * push and Base otherwise, so a push-started pack logs Noti_Download_Pack. time_used is the
     * duration bucket measured from start, with a leading minus sign on failure. A non-empty ext
     * adds flag as given and msg with underscores turned into spaces, so permission_failed gives
     * msg "permission failed". A success passes an empty ext and adds neither.
     */
    private void reportDownload(final String packId, boolean success, final String source, String type, long start, String ext) {
        long duration = System.currentTimeMillis() - start;
        String timeBucket = (success ? "" : "-") + Analytics.formatShortDurationBucket(duration);
        String typeSuffix = StringUtils.isStartWith(source, "push") ? "Noti" : "Base";
        Analytics.Builder builder = Analytics.newParams()
                .add("pack_id", packId)
                .add("result", success ? "success" : "failed")
                .add("source", source)
                .add("time_used", timeBucket)
                .add("type", type)
                .add("contentLang", String.valueOf(ServiceLocator.getService(AppConfig.class).getContentLang()))
                .add("firstIn", String.valueOf(ServiceLocator.getService(AppConfig.class).getFirstIn()))
                .add("firstDay", String.valueOf(ServiceLocator.getService(AppConfig.class).getFirstDay()));
        if (!TextUtils.isEmpty(ext)) {
            builder.add("flag", ext).add("msg", ext.replace("_", " "));
        }
        EventTracker.logEventWithParams(typeSuffix + "_Download_Pack", builder.build());
    }

    /**
     * Starts downloading an online pack unless a pack with the same identifier is already in
     * onlinePacks; in that case the call only replays current state to listeners. The type is
     * Public when getAllowSearch() is 1 and Private otherwise. The start time, identifier and
     * extras source are captured for reportDownload.
     */
    public void downloadPack(FragmentActivity activity, final OnlineStickerPack onlinePack) {
        if (onlinePacks.containsKey(onlinePack.getIdentifier())) {
            dispatchCurrentState();
            return;
        }

        final String type = onlinePack.getAllowSearch() == 1L ? "Public" : "Private";
        final long start = System.currentTimeMillis();
        final String packId = onlinePack.getIdentifier();
        final String source = onlinePack.getExtras().getStringExtra("source");
        // Each forwarding loop tests this callback's own accept, which returns true, so every
        // registered online listener receives every event. The listeners' own accept is consulted
        // only in dispatchCurrentState.
        ObservableHelper.loadOnlineStickerPack(activity, onlinePack, new PackListener.OnlinePackListener<OnlineStickerPack>() {
            @Override
            public void onStart2(OnlineStickerPack pack) {
                // Recording the pack before forwarding makes it visible to dispatchCurrentState
                // and to the duplicate check in downloadPack while listeners handle onStart2.
                onlinePacks.put(pack.getIdentifier(), pack);
                for (PackListener.OnlinePackListener listener : onlinePackListeners) {
                    if (accept(pack)) {
                        listener.onStart2(pack);
                    }
                }
            }

            @Override
            public boolean accept(OnlineStickerPack pack) {
                return true;
            }

            @Override
            public void onProgress(OnlineStickerPack pack, long progress, long max) {
                Logger.debug("CloudManager", "onProcess: " + pack.getIdentifier() + "; progress=" + progress + "; total=" + max);
                for (PackListener.OnlinePackListener listener : onlinePackListeners) {
                    if (accept(pack)) {
                        listener.onProgress(pack, progress, max);
                    }
                }
            }

            @Override
            public void onPermissionDenied(OnlineStickerPack pack) {
                // Terminal callbacks notify listeners first, then report, then remove the entry,
                // so listeners still see the pack as in flight during their callback.
                for (PackListener.OnlinePackListener listener : onlinePackListeners) {
                    if (accept(pack)) {
                        listener.onPermissionDenied(pack);
                    }
                }

                reportDownload(packId, false, source, type, start, "permission_failed");
                onlinePacks.remove(pack.getIdentifier());
            }

            @Override
            public void onError(OnlineStickerPack pack, Throwable throwable) {
                for (PackListener.OnlinePackListener listener : onlinePackListeners) {
                    if (accept(pack)) {
                        listener.onError(pack, throwable);
                    }
                }

                reportDownload(packId, false, source, type, start, "failed");
                onlinePacks.remove(pack.getIdentifier());
            }

            @Override
            public void onDownloadSuccess(OnlineStickerPack pack, StickerPack localPack) {
                for (PackListener.OnlinePackListener listener : onlinePackListeners) {
                    if (accept(pack)) {
                        listener.onDownloadSuccess(pack, localPack);
                    }
                }

                reportDownload(packId, true, source, type, start, "");
                // A successful download is also recorded in StickerPrefs as unactivated before its
                // in-flight entry is removed.
                StickerPrefs.setUnactivatedPack(pack.getIdentifier());
                onlinePacks.remove(pack.getIdentifier());
            }

            @Override
            public void onDownloadFailed(OnlineStickerPack pack) {
                // This callback forwards, reports and removes using the onlinePack passed to
                // downloadPack, not its own pack argument.
                for (PackListener.OnlinePackListener listener : onlinePackListeners) {
                    if (accept(onlinePack)) {
                        listener.onDownloadFailed(onlinePack);
                    }
                }
                reportDownload(packId, false, source, type, start, "download_failed");
                onlinePacks.remove(onlinePack.getIdentifier());
            }
        });
    }

    /**
     * Routes a listener to the upload or download set by the sub-interface it implements. A
     * listener implementing both goes only to the upload set because that check comes first. A
     * listener implementing neither is ignored. The casts are unchecked.
     */
    public void addListener(PackListener packListener) {
        if (packListener instanceof PackListener.StickerPackListener) {
            stickerPackListeners.add((PackListener.StickerPackListener<StickerPack>) packListener);
        } else if (packListener instanceof PackListener.OnlinePackListener) {
            onlinePackListeners.add((PackListener.OnlinePackListener<OnlineStickerPack>) packListener);
        }
    }

    /**
     * Replays every in-flight upload and download to each listener whose own accept returns true,
     * as onProgress with progress and total both 0. downloadPack and uploadPack call this for
     * duplicate requests, so listeners get the zero pair rather than real progress figures.
     */
    public void dispatchCurrentState() {
        for (StickerPack pack : stickerPacks.values()) {
            for (PackListener.StickerPackListener<StickerPack> listener : stickerPackListeners) {
                if (listener.accept(pack)) {
                    listener.onProgress(pack, 0, 0);
                }
            }
        }
        for (OnlineStickerPack pack : onlinePacks.values()) {
            for (PackListener.OnlinePackListener<OnlineStickerPack> listener : onlinePackListeners) {
                if (listener.accept(pack)) {
                    listener.onProgress(pack, 0, 0);
                }
            }
        }
    }

    /**
     * Uses the same type checks in the same order as addListener, so a listener is removed from
     * the set it was added to.
     */
    public void removeListener(PackListener packListener) {
        if (packListener instanceof PackListener.StickerPackListener) {
            stickerPackListeners.remove(packListener);
        } else if (packListener instanceof PackListener.OnlinePackListener) {
            onlinePackListeners.remove(packListener);
        }
    }

    /**
     * Starts uploading a local pack unless a pack with the same identifier is already in
     * stickerPacks; in that case it only replays current state. needFavor goes straight to
     * ObservableHelper.loadStickerPack. portal is used only in the Pack_Upload_Succ event.
     */
    public void uploadPack(FragmentActivity activity, final StickerPack stickerPack, final boolean isPrivate, boolean needFavor, final String portal) {
        if (stickerPacks.containsKey(stickerPack.getIdentifier())) {
            dispatchCurrentState();
            return;
        }

        final String type = isPrivate ? "Private" : "Public";
        final long start = System.currentTimeMillis();
        ObservableHelper.loadStickerPack(activity, stickerPack, isPrivate, needFavor, new PackListener.StickerPackListener<StickerPack>() {

            @Override
            public void onStart2(StickerPack stickerPack) {
                // Only public uploads log a start event, named Base_Pack_Upload_Public.
                if (!TextUtils.equals("Private", type)) {
                    EventTracker.logEventWithParams("Base_Pack_Upload_" + type,
                            Analytics.newParams()
                                    .add("type", type).build());
                }

                stickerPacks.put(stickerPack.getIdentifier(), stickerPack);
                for (PackListener.StickerPackListener listener : stickerPackListeners) {
                    if (accept(stickerPack)) {
                        listener.onStart2(stickerPack);
                    }
                }
            }

            @Override
            public boolean accept(StickerPack stickerPack) {
                return true;
            }

            @Override
            public void onProgress(StickerPack stickerPack, long progress, long max) {
                Logger.debug("CloudManager", "onProcess " + stickerPack.getIdentifier());
                for (PackListener.StickerPackListener listener : stickerPackListeners) {
                    if (accept(stickerPack)) {
                        listener.onProgress(stickerPack, progress, max);
                    }
                }
            }

            @Override
            public void onPermissionDenied(StickerPack stickerPack) {
                // Upload failure paths remove the entry before notifying listeners. A listener
                // that calls uploadPack again from inside the callback therefore starts a new
                // upload instead of hitting the duplicate check.
                stickerPacks.remove(stickerPack.getIdentifier());
                for (PackListener.StickerPackListener listener : stickerPackListeners) {
                    if (accept(stickerPack)) {
                        listener.onPermissionDenied(stickerPack);
                    }
                }

                // Failure events are logged only for private uploads, as
                // Base_Pack_Upload_Private_Failed, with a flag naming the cause.
                if (!TextUtils.equals("Public", type)) {
                    EventTracker.logEventWithParams("Base_Pack_Upload_" + type + "_Failed",
                            Analytics.newParams()
                                    .add("flag", "permission_failed")
                                    .add("msg", "permission failed").build());
                }
            }

            @Override
            public void onError(StickerPack stickerPack, Throwable throwable) {
                stickerPacks.remove(stickerPack.getIdentifier());
                for (PackListener.StickerPackListener listener : stickerPackListeners) {
                    if (accept(stickerPack)) {
                        listener.onError(stickerPack, throwable);
                    }
                }
                if (!TextUtils.equals("Public", type)) {
                    EventTracker.logEventWithParams("Base_Pack_Upload_" + type + "_Failed",
                            Analytics.newParams()
                                    .add("flag", "failed")
                                    .add("msg", throwable.getMessage()).build());
                }
            }

            @Override
            public void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
                // A null online pack ends the callback at once: no event is logged, no listener is
                // called, and the entry stays in stickerPacks.
                if (onlineStickerPack == null) {
                    return;
                }
                EventTracker.logEventWithParams("Pack_Upload_Succ", new AnalyticsParams()
                        .addPortal(portal));
                stickerPacks.remove(stickerPack.getIdentifier());
                for (PackListener.StickerPackListener listener : stickerPackListeners) {
                    if (accept(stickerPack)) {
                        listener.onUploadSuccess(stickerPack, onlineStickerPack);
                    }
                }
                // The success summary carries the online pack's name and identifier, the current
                // user's id and name, the sticker count, the total size and a duration bucket
                // measured since start. It is built for every success but logged only for public
                // uploads.
                HashMap<String, String> analMap = Analytics.newParams()
                        .add("name", onlineStickerPack.getName())
                        .add("pack_id", onlineStickerPack.getIdentifier())
                        .add("user_id", UserCenter.getInstance().getCurrentUser().getId())
                        .add("user_name", UserCenter.getInstance().getCurrentUser().getName())
                        .add("count", String.valueOf(stickerPack.getStickers().size()))
                        .add("size", String.valueOf(stickerPack.getTotalSize()))
                        .add("time", Analytics.formatShortDurationBucket(System.currentTimeMillis() - start)).build();
                if (!TextUtils.equals("Private", type)) {
                    EventTracker.logEventWithParams("Base_Pack_Upload_" + type + "_Succ", analMap);
                }
            }

            @Override
            public void onUploadFailed(StickerPack stickerPack) {
                stickerPacks.remove(stickerPack.getIdentifier());
                for (PackListener.StickerPackListener listener : stickerPackListeners) {
                    if (accept(stickerPack)) {
                        listener.onUploadFailed(stickerPack);
                    }
                }
                if (!TextUtils.equals("Public", type)) {
                    EventTracker.logEventWithParams("Base_Pack_Upload_" + type + "_Failed",
                            Analytics.newParams()
                                    .add("flag", "upload_failed")
                                    .add("msg", "upload failed").build());
                }
            }
        });
    }
}
