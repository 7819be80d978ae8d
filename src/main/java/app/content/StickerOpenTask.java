/*
 * Background job that opens the detail screen for one sticker id, on the screen chosen by
 * ContentOpener.getStickerDetailActivity. It refreshes the robot flag, may confirm the sticker
 * exists locally or online, then builds an intent that carries one of three payloads, chosen from
 * portal and mixSticker. The intent is saved as the last intent before the interstitial check, and
 * it is started, and the preview count incremented, only when no ad was shown.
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
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

import file.FileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prefs.Preferences;

import app.AppContext;

class StickerOpenTask extends BackgroundTask {
    final String stickerId;
    final boolean checkRemote;
    final Context srcContext;
    /**
     * Not final because run rewrites it to "Mine" for local stickers before it is put on the
     * intent.
     */
    String portal;
    final StickerDetailPreLoadData preLoadData;
    /**
     * Raw List; on the tenor path it is cast to ArrayList, so any other list type throws and the
     * catch ends the open.
     */
    final List tags;
    final MixSticker mixSticker;

    final String templateId;

    /**
     * -1 means no value was given by the ContentOpener wrappers.
     */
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

        // Stops only when all three hold: no local file at stickerId, checkRemote is true and the
        // online lookup returns null. Because of short-circuiting, the network is asked only when
        // the file is missing and checkRemote is true; with checkRemote false the open goes ahead
        // even without a file.
        if (!FileWrapper.fromPath(stickerId).exists() && checkRemote && OnlineStickerApi.loadOnlineStickerInfo(stickerId, 10000) == null) {
            return;
        }

        Context context = srcContext;
        if (context == null) {
            context = AppContext.getContext();
        }

        try {

            Intent stickerDetail = new Intent(context, ContentOpener.getStickerDetailActivity());
            stickerDetail.putExtra("sticker", stickerId);
            // The tenor payload needs preload data; without it the open falls through to the mix
            // and local checks.
            if ("tenor".equals(portal) && preLoadData != null) {
                VirtualSticker virtualSticker = new VirtualSticker(preLoadData.getPath());
                virtualSticker.setSecondPath(preLoadData.getSecondPath());
                virtualSticker.setTenorId(stickerId);
                stickerDetail.putExtra("virtualSticker", virtualSticker);
                stickerDetail.putStringArrayListExtra("tenorTags", (ArrayList<String>) tags);
            } else if (mixSticker != null) {
                stickerDetail.putExtra("mixToolSticker", mixSticker);
            } else if ("mineLocalSticker".equals(portal)) {
                // The preload path is resolved under the app's files directory; a null preLoadData
                // throws here and the catch drops the open.
                File file = new File(AppContext.getContext().getFilesDir(), preLoadData.getPath());
                Uri uri = Uri.fromFile(file);
                Logger.debug("ContentOpener", "mine local path = " + uri);
                SimpleSticker simpleSticker = new SimpleSticker(stickerId, uri, false, false);
                stickerDetail.putExtra("mineLocalSticker", (Parcelable) simpleSticker);
                portal = "Mine";
            }
            // Placed after the branches so the extra carries the rewritten portal for local
            // stickers.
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
            // NEW_TASK is required because the context may be the application context.
            stickerDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContentOpener.saveLastIntent(stickerDetail);

            if (!ContentOpener.checkPreviewLimit()) {
                ContextCompat.startActivity(context, stickerDetail, new Bundle());
                Preferences.getInstance().increment("sticker_detail_preview_count");
            }
        } catch (Throwable e) {
            Logger.debug("ContentOpener", e.getMessage());
        }
    }

    StickerOpenTask(String id, boolean canCheck, Context context, String portal, StickerDetailPreLoadData preLoad, List tags, MixSticker mix,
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
