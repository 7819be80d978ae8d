/*
 * Background job that opens a sticker on StickerDetailStyle1Activity, whatever sticker style the
 * configuration selects. It refreshes the robot flag, may confirm the sticker exists locally or
 * online, then builds the intent with a tenor, mix or local payload chosen from portal and
 * mixSticker. As with the other opens, the intent is saved as the last intent first, and it is
 * started, with the preview count incremented, only when ContentOpener.checkPreviewLimit reports
 * that no interstitial was shown.
 */
package app.content;

import task.BackgroundTask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.sticker.api.OnlineStickerApi;
import app.util.StringUtils;
import app.util2.Logger;

import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailStyle1Activity;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

import file.FileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prefs.Preferences;

import app.AppContext;

class StyleOneStickerOpenTask extends BackgroundTask {
    final String stickerId;
    final boolean checkRemote;
    final Context srcContext;
    /**
     * Not final because run replaces "mineLocalSticker" with "Mine" before the portal extra is
     * written.
     */
    String portal;
    final StickerDetailPreLoadData preLoadData;
    /**
     * Raw List; the tenor branch casts it to ArrayList, so another list type throws and the catch
     * drops the open.
     */
    final List tags;
    final MixSticker mixSticker;

    final String templateId;

    final int isHd;
    final int isAnim;
    final String author;
    final String docName;

    @Override
    public void run() {

        if (TextUtils.isEmpty(stickerId)) {
            return;
        }

        ContentOpener.refreshRobotState();

        // Gives up only when there is no local file, checkRemote is true and the online lookup
        // returns null; the lookup is skipped when the file exists or checkRemote is false.
        if (!FileWrapper.fromPath(stickerId).exists() && checkRemote && OnlineStickerApi.loadOnlineStickerInfo(stickerId, 10000) == null) {
            return;
        }

        Context context = srcContext;
        if (context == null) {
            context = AppContext.getContext();
        }

        try {
            // Fixed screen class, unlike StickerOpenTask, which asks the configuration.
            Intent stickerDetail = new Intent(context, StickerDetailStyle1Activity.class);
            stickerDetail.putExtra("sticker", stickerId);
            // The tenor payload is built only when preload data exists; otherwise control moves on
            // to the mix and local branches.
            if ("tenor".equals(portal) && preLoadData != null) {
                VirtualSticker virtualSticker = new VirtualSticker(preLoadData.getPath());
                virtualSticker.setSecondPath(preLoadData.getSecondPath());
                virtualSticker.setTenorId(stickerId);
                stickerDetail.putExtra("virtualSticker", virtualSticker);
                stickerDetail.putStringArrayListExtra("tenorTags", (ArrayList<String>) tags);
            } else if (mixSticker != null) {
                stickerDetail.putExtra("mixToolSticker", mixSticker);
            } else if ("mineLocalSticker".equals(portal)) {
                // Resolves the preload path under the app's files directory; null preload data
                // throws here and ends in the catch.
                File file = new File(AppContext.getContext().getFilesDir(), preLoadData.getPath());
                Uri uri = Uri.fromFile(file);
                Logger.debug("ContentOpener", "mine local path = " + uri);
                SimpleSticker simpleSticker = new SimpleSticker(stickerId, uri, false, false);
                stickerDetail.putExtra("mineLocalSticker", (Parcelable) simpleSticker);
                portal = "Mine";
            }
            // Written after the branches so a local sticker's portal goes out as "Mine".
            stickerDetail.putExtra("portal", portal);
            stickerDetail.putExtra("templateId", templateId);
            stickerDetail.putExtra("isHd", isHd);
            stickerDetail.putExtra("isAnim", isAnim);
            stickerDetail.putExtra("author", author);
            if (!StringUtils.isEmpty(docName)) {
                stickerDetail.putExtra("docName", docName);
            }
            if (preLoadData != null) {
                stickerDetail.putExtra("preview", preLoadData);
            }
            // NEW_TASK is needed since the context may be the application context.
            stickerDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContentOpener.saveLastIntent(stickerDetail);

            // When an ad was shown, the saved intent can still be replayed later by
            // ContentOpener.restoreLastIntent.
            if (!ContentOpener.checkPreviewLimit()) {
                ContextCompat.startActivity(context, stickerDetail, new Bundle());
                Preferences.getInstance().increment("sticker_detail_preview_count");
            }
        } catch (Throwable e) {
            Logger.debug("ContentOpener", e.getMessage());
        }
    }

    StyleOneStickerOpenTask(String id, boolean canCheck, Context context, String portal, StickerDetailPreLoadData preLoad, List tags, MixSticker mix,
                            String templateId,
                            int isHd, int isAnim, String author, String docName) {
        this.stickerId = id;
        this.checkRemote = canCheck;
        this.srcContext = context;
        this.portal = portal;
        this.preLoadData = preLoad;
        this.tags = tags;
        this.mixSticker = mix;
        this.templateId = templateId;
        this.isHd = isHd;
        this.isAnim = isAnim;
        this.author = author;
        this.docName = docName;
    }
}
