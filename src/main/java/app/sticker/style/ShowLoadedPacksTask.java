/*
 * Converts a successful page of packs into list items for the fragment's showLoadedPacks. Each
 * pack becomes an OnlineStickerPackItem, with its update time set to now when audit mode is on.
 * Hidden packs are filtered out before the result is shown.
 */
package app.sticker.style;

import app.sticker.api.OnlinePackApi;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.config.ConfigLoader;

import app.feed.ValueExtras;

import app.ui.item.OnlineStickerPackItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util2.Logger;

import task.UiTask;

class ShowLoadedPacksTask extends UiTask {
    final LoadPacksCallback callback;
    final boolean refresh;
    final List items;
    final boolean hasMore;

    @Override
    public void execute() {
        Logger.i("Main.Pack.Online", "isRefresh = " + refresh);
        List<ValueExtras> packs = new ArrayList<>();
        for (OnlineStickerPack pack : (List<OnlineStickerPack>) items) {
            if (ConfigLoader.getInstance().isAuditMode()) {
                pack.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            OnlineStickerPackItem info;
            info = new OnlineStickerPackItem(pack);
            packs.add(info);
        }

        callback.task.fragment.filterHiddenPacks(packs);
        // The preset pack is added after filtering, so filterHiddenPacks never removes it. Only a
        // refresh puts it at position 0; appended pages never get it.
        if (refresh) {
            OnlineStickerPack basePack = OnlinePackApi.loadPresetPack();
            if (basePack != null) {
                if (ConfigLoader.getInstance().isAuditMode()) {
                    basePack.setUpdateTime(new Date(System.currentTimeMillis()));
                }
                packs.add(0, new OnlineStickerPackItem(basePack));
            }
        }

        // refresh here is the flag reported by onLoad, not the task's own flag, while the action
        // comes from the task.
        callback.task.fragment.showLoadedPacks(callback.task.action, refresh, hasMore, packs);
    }

    ShowLoadedPacksTask(LoadPacksCallback callback, boolean refresh, List items, boolean hasMore) {
        this.callback = callback;
        this.refresh = refresh;
        this.items = items;
        this.hasMore = hasMore;
    }
}
