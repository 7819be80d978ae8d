/*
 * Builds the list shown after a successful page load, on the UI thread. Packs whose id is reported
 * or already downloaded are skipped, the rest are wrapped and filtered again through
 * filterReportedPacks, and the result goes to onLoadSuccess. On a replacing load it also prepends
 * the preset pack and, for stage 2, may insert a text item.
 */
package app.welroria;

import task.UiTask;

import app.config.ConfigLoader;
import app.feed.ValueExtras;
import app.sticker.api.OnlinePackApi;
import app.ui.item.OnlineStickerPackItem;
import app.ui.item.TextFeedItem;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sticker.cloud.UgcPackHelper;

import prefs.Preferences;

class SuccessLoadTask extends UiTask {
    final PackLoadCallback callback;

    final boolean refresh;
    final List packs;
    final boolean hasMore;

    SuccessLoadTask(PackLoadCallback c, List items, boolean clear, boolean my) {
        callback = c;
        packs = items;
        // The clear flag from the API callback; when true, the result replaces the list rather
        // than extending it.
        refresh = clear;
        hasMore = my;
    }


    @Override
    public void execute() {
        List<ValueExtras> list = new ArrayList<>();
        List<String> istedPack = UgcPackHelper.getAvailableDownloads();
        String[] reportedPack = Preferences.getInstance().getStringArray("report_pack_ids");
        for (OnlineStickerPack pack : (List<OnlineStickerPack>) packs) {
            if (!Arrays.asList(reportedPack).contains(pack.getIdentifier()) &&
                    !istedPack.contains(pack.getIdentifier())) {
                if (ConfigLoader.getInstance().isAuditMode()) {
                    pack.setUpdateTime(new Date(System.currentTimeMillis()));
                }
                list.add(new OnlineStickerPackItem(pack));
            }
        }
        callback.task.fragment.filterReportedPacks(list);
        if (refresh) {
            // The preset pack is added after filtering, so it shows even if its id was reported or
            // downloaded, and it counts toward the size check below.
            OnlineStickerPack pack = OnlinePackApi.loadPresetPack();
            if (pack != null) {
                if (ConfigLoader.getInstance().isAuditMode()) {
                    pack.setUpdateTime(new Date(System.currentTimeMillis()));
                }
                list.add(0, new OnlineStickerPackItem(pack));
            }
        }
        // Stage 2 replacing loads with more than 7 items get a text item at index 7. For example,
        // 10 items become 11, with the text item in eighth place. With exactly 7 items, none is
        // added.
        if (callback.task.fragment.stage == 2 && refresh&&list.size()>7) {
            list.add(7, new TextFeedItem("pack"));
        }
        LoadPacksTask t = callback.task;
        t.fragment.onLoadSuccess(t.source, refresh, hasMore, list);
    }
}
