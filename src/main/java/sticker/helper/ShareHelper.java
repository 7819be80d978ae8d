/*
 * Builds a share card image for a sticker pack, and sends packs, stickers, images, videos and
 * links to WhatsApp, Instagram, Facebook or the system share target through intents. sharePack
 * maps a clicked view id to one sender and logs an analytics event for it. buildPackImage draws a
 * 720 by 1280 JPEG card with up to six icons. The two recordShare methods throttle server share
 * reports per pack or sticker, keeping the last send time in AppContext values. The intent senders
 * add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because the platform needs a new
 * task to start an activity from a non-activity context.
 */
package sticker.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.calrolin.libs.stickerpackuser.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import analytics2.EventTracker;
import app.analytics.ServiceLocator;
import app.share.FacebookShareLauncher;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;
import app.util.BitmapUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.UriUtils;
import app.util2.Logger;
import config.AppConfig;
import app.AppContext;
import file.FileUtils;
import file.FileWrapper;

public class ShareHelper {

    /**
     * These are the view ids sharePack compares its which argument against; a value that matches
     * none of them sends nothing.
     */
    public static final int shareWaId = R.id.share_wa;
    public static final int shareInsStoryId = R.id.share_ins_story;
    public static final int shareInsId = R.id.share_ins;
    public static final int shareFbId = R.id.share_fb;
    public static final int shareOtherId = R.id.share_other;


    public static void warmUp() {
    }


    public static File buildPackImage(String packName, String authorName, List<Uri> iconUrls) {
        List<File> stickerIcons = new ArrayList<>();
        // Icons are gathered as local files. A network URI is transformed by ImageLoader, then
        // resolved to its path for the file scheme or to the loader's disk cache entry otherwise,
        // and a null cache result is skipped.
        for (Uri uri : iconUrls) {
            if (URLUtil.isNetworkUrl(uri.toString())) {
                uri = ImageLoader.transformImageUri(uri);
                File file;
                if (StringUtils.isSameText(uri.getScheme().toLowerCase(), "file")) {
                    file = new File(uri.getPath());
                } else {
                    file = ImageLoader.getDiskCacheFile(AppContext.getContext(), uri.getPath());
                }
                if (null == file) {
                    continue;
                }
                stickerIcons.add(file);
            } else {
                // A non-network URI is taken as a path under the app's files directory through
                // FileWrapper, without an existence check. Unreadable files are dropped later when
                // decoding returns null.
                String path = FileWrapper.fromPath(uri.getPath()).getPath();
                stickerIcons.add(new File(AppContext.getContext().getFilesDir(), path));
            }
            // Only added icons count toward the cap, so skipped cache misses do not use up a slot.
            // Six icons fill two rows of three in the grid drawn below.
            if (stickerIcons.size() >= 6) {
                break;
            }
        }
        if (stickerIcons.isEmpty()) {
            // With no icon files there is nothing to draw, and callers get null, the same as on a
            // drawing failure.
            return null;
        }

        // The output goes in a ".share" folder under FileUtils.rootPath with a random UUID name,
        // so each call writes a new file.
        final String prefixFolder = FileUtils.rootPath + File.separator + "stickers/" + ".share";
        FileUtils.mkdirs(prefixFolder);//make folder if it does not exists
        File dest = new File(prefixFolder, UUID.randomUUID() + ".jpg");
        try {
            Resources res = AppContext.getContext().getResources();
            // RGB_565 stores two bytes per pixel and has no alpha channel. The background colour
            // is filled in before anything is drawn on top.
            Bitmap background = Bitmap.createBitmap(720, 1280, Bitmap.Config.RGB_565);
            background.eraseColor(res.getColor(R.color.share_background));
            Canvas can = new Canvas(background);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(30);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            // With CENTER alignment, x = 360 is the horizontal middle of the 720 px card, so each
            // text line is centered on it.
            can.drawText(res.getString(R.string.share_title), 360, 360, paint);
            // The white rounded panel spans x 90 to 630 and y 400 to 910 with 20 px corners. The
            // name, author and icon grid are drawn inside it.
            can.drawRoundRect(new RectF(90, 400, 630, 910), 20, 20, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(40);
            // Names over 18 characters are cut to 18 plus "...", so a 25 character name is drawn
            // as 21 characters.
            if (packName.length() > 18) {
                packName = packName.substring(0, 18) + "...";
            }
            can.drawText(packName, 360, 460, paint);
            paint.setColor(Color.GRAY);
            paint.setTextSize(22);
            paint.setFakeBoldText(false);
            can.drawText("@" + authorName, 360, 500, paint);
            for (int i = 0; i < stickerIcons.size(); i++) {
                Bitmap bmp = BitmapFactory.decodeFile(stickerIcons.get(i).getAbsolutePath());
                if (bmp == null) {
                    continue;
                }
                // Each icon is scaled uniformly so its width becomes 150 px. A 600 px wide icon
                // gets a ratio of 0.25, and its height shrinks by the same factor.
                float widthRatio = 150F / bmp.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(widthRatio, widthRatio);
                // The column is i % 3 and the row is i / 3, each step 170 px. For i = 4 this gives
                // column 1 and row 1, so x = 170 + 115 = 285 and y = 170 + 550 = 720. The
                // rightmost cell ends at 455 + 150 = 605, inside the panel.
                matrix.postTranslate((i % 3) * 170 + 115, (i - i % 3) / 3 * 170 + 550);
                can.drawBitmap(bmp, matrix, paint);
                // Each bitmap is recycled right after it is drawn, so only one decoded icon is
                // held at a time.
                BitmapUtils.recycleAll(bmp);
            }
            FileOutputStream fos = new FileOutputStream(dest);
            background.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            BitmapUtils.recycleAll(background);
            dest.deleteOnExit();
        } catch (Exception e) {
            Logger.error("ShareHelper", "genPackImg: ", e);
            dest.delete();
            return null;
        }
        dest.deleteOnExit();
        return dest;
    }

    /**
     * A deep link into the installed Facebook app is preferred. Version codes at or above 3002850
     * get the facewebmodal form that wraps the web URL, and older ones the page form. When the
     * package is absent, getPackageInfo throws NameNotFoundException and the plain web URL is
     * returned.
     */
    public static Uri facebookPageUri(final Context context, String facebookPage) {
        String facebookUrl = "https://www.facebook.com/" + facebookPage;
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            if (packageInfo.versionCode >= 3002850) {
                return UriUtils.parseUri("fb://facewebmodal/f?href=" + facebookUrl);
            } else {
                return UriUtils.parseUri("fb://page/" + facebookPage);
            }
        } catch (Exception e) {
            return UriUtils.parseUri(facebookUrl);
        }
    }

    /**
     * The URI is opened with ACTION_VIEW. Any failure, such as no activity handling it, is
     * swallowed without logging.
     */
    public static void goFacebook(Context context, Uri fbIntent) {
        try {
            Logger.debug("ShareHelper", "goFacebook: " + fbIntent.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(fbIntent);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void goInstagram(Context context, Uri packageName) {
        try {
            // When Instagram is installed, its launch intent is reused with the VIEW action and
            // data, so the URI goes to that app. Otherwise a plain VIEW intent lets the system
            // choose a handler.
            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            if (intent1 != null) {
                intent1.setAction("android.intent.action.VIEW");
                intent1.setData(packageName);
            } else {
                intent1 = new Intent(Intent.ACTION_VIEW, packageName);
            }
            if (!(context instanceof Activity)) {
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent1);
        } catch (Throwable e) {
        }
    }


    public static Uri instagramProfileUri(Context context, String instagram) {
        return UriUtils.parseUri("http://instagram.com/_u/" + instagram);
    }

    /**
     * A SHARE operation is sent at most once per minute per pack. The last send time is kept under
     * "share_pack_" plus the id. A missing or non-long stored value counts as 0, so a first call
     * sends. Example: last send at 1000 and now 50000 gives 49000, which is not over 60000, so
     * nothing is sent.
     */
    public static void recordShareForPack(String packId) {
        Logger.debug("ShareHelper", "recordShareForPack: " + packId);
        if (TextUtils.isEmpty(packId)) {
            return;
        }
        String key = "share_pack_" + packId;
        long lastShare = 0;
        try {
            Object obj = AppContext.getValue(key);
            if (obj != null) {
                lastShare = (long) obj;
            }
        } catch (Exception ignore) {
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShare > TimeUnit.MINUTES.toMillis(1)) {
            OnlinePackApi.operateOnlinePack(packId, OnlinePackApi.PackOperation.SHARE);
            AppContext.putValue(key, currentTime);
            Logger.debug("ShareHelper", "recordShareForPack sending...");
        }
    }

    /**
     * Works like recordShareForPack, but is keyed "share_sticker_" plus the sticker id and reports
     * through OnlineStickerApi; a null sticker does nothing.
     */
    public static void recordShareForSticker(OnlineSticker ols) {
        if (ols == null) {
            return;
        }
        Logger.debug("ShareHelper", "recordShareForSticker: " + ols.getId());
        String key = "share_sticker_" + ols.getId();
        long lastShare = 0;
        try {
            Object obj = AppContext.getValue(key);
            if (obj != null) {
                lastShare = (long) obj;
            }
        } catch (Exception ignore) {
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShare > TimeUnit.MINUTES.toMillis(1)) {
            OnlineStickerApi.recordOperation(ols, OnlineStickerApi.StickerOperation.SHARE);
            AppContext.putValue(key, currentTime);
            Logger.debug("ShareHelper", "recordShareForSticker sending...");
        }
    }

    /**
     * An event is logged before each branch's send. Exceptions thrown by the chosen sender are
     * logged here rather than passed up. icon is used only by the two Instagram branches.
     */
    public static void sharePack(Context context, int which, @Nullable File icon, String packName, String packId) {
        try {
            if (which == shareWaId) {
                EventTracker.logEvent("Share_Pack_WA");
                // The ("pack", packId) pair goes to WhatsAppHelper with the share for tracking.
                WhatsAppHelper.shareWithWhatsAppAndTrack(context, packName, new Pair<>(/*key-name=*/"pack", packId));
            } else if (which == shareInsStoryId) {
                EventTracker.logEvent("Share_Pack_InsStory");
                sendInsStory(context, icon, packName);
            } else if (which == shareInsId) {
                EventTracker.logEvent("Share_Pack_Ins");
                sendIns(context, icon);
            } else if (which == shareOtherId) {
                EventTracker.logEvent("Share_Pack_Other");
                sendTextOther(context, packName);
            } else if (which == shareFbId) {
                EventTracker.logEvent("Share_Pack_FB");
                sendFacebookLink(context, "https://sticker-share.example/p/" + packId);
            }
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendPack: ", e);
        }
    }

    public static void sendFacebookLink(Context context, String link) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            // The link content carries the download prompt with the link as its text and the
            // parsed link as its content URL. The context is cast to Activity for
            // FacebookShareLauncher, and any exception is swallowed.
            ShareLinkContent linkContent = new ShareLinkContent.Builder().p("Tap to download stickers\n" + link).setContentUrl(UriUtils.parseUri(link)).build();
            FacebookShareLauncher.share((Activity) context, linkContent);
        } catch (Exception ignore) {

        }
    }

    /**
     * Only Activity contexts are accepted. The Facebook SDK is initialised on demand before a
     * one-photo content is built from the decoded sticker file with the pack name in the caption.
     * Any Throwable, including running out of memory while decoding, is logged rather than thrown.
     */
    public static void sendStickerFacebook(Context context, File stickerIcon, String packName) {
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(AppContext.getContext());
            }
            Logger.debug("ShareHelper", "sendStickerFb: ");
            Bitmap stickerBitmap = BitmapFactory.decodeFile(stickerIcon.getAbsolutePath());
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(stickerBitmap)
                    .setCaption("Tap to download sticker\n" + packName)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            FacebookShareLauncher.share((Activity) context, content);
        } catch (Throwable e) {
            Logger.exception("ShareHelper", e);
        }
    }

    public static void sendImgOther(Context context, Uri dataUri) {
        Logger.debug("ShareHelper", "sendImgOther: " + dataUri);
        if (context == null) {
            context = AppContext.getContext();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        // The MIME subtype comes from FileUtils.getExtension of the URI string. The read grant
        // lets the receiving app open a content URI.
        share.setType("image/" + FileUtils.getExtension(dataUri.toString()));
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
        share.putExtra(Intent.EXTRA_STREAM, dataUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgOther: ", e);
        }
    }

    /**
     * The body is the download prompt followed by the given text. The fallback and intent building
     * sit inside the try, so errors are only logged.
     */
    public static void sendTextOther(Context context, String stickerLink) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            share.putExtra(Intent.EXTRA_TEXT, "Tap to download sticker\n" + stickerLink);
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgOther: ", e);
        }
    }

    /**
     * Follows sendImgOther but builds a "video/" MIME type from the URI's extension.
     */
    public static void sendVideoOther(Context context, Uri dataUri) {
        Logger.debug("ShareHelper", "sendVideoOther: " + dataUri);
        if (context == null) {
            context = AppContext.getContext();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/" + FileUtils.getExtension(dataUri.toString()));
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
        share.putExtra(Intent.EXTRA_STREAM, dataUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendVideoOther: ", e);
        }
    }

    public static void sendVideoWhatsApp(Context context, Uri dataUri, String stickerLink) {
        Logger.debug("ShareHelper", "sendImgWA: " + dataUri);
        // An empty link is replaced by the share link from AppConfig, taken through
        // ServiceLocator.
        if (TextUtils.isEmpty(stickerLink)) {
            stickerLink = ServiceLocator.getService(AppConfig.class).getShareLink();
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        PackageManager pm = AppContext.getContext().getPackageManager();
        // The install check uses the application context's package manager whatever context was
        // given. If neither target package is installed, startActivity throws
        // ActivityNotFoundException, which is only logged.
        boolean waInstalled = pm.getLaunchIntentForPackage("com.whatsapp") != null;
        if (waInstalled) {
            share.setPackage("com.whatsapp");//WhatsApp Application package.
        } else {
            share.setPackage("com.gbwhatsapp");
        }
        share.putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n" + stickerLink);
        share.setType("video/" + FileUtils.getExtension(dataUri.toString()));
        share.putExtra(Intent.EXTRA_STREAM, dataUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgWA: ", e);
        }
    }

    /**
     * Same flow as sendVideoWhatsApp except for the "image/" MIME type.
     */
    public static void sendImgWhatsApp(Context context, Uri dataUri, String stickerLink) {
        Logger.debug("ShareHelper", "sendImgWA: " + dataUri);
        if (TextUtils.isEmpty(stickerLink)) {
            stickerLink = ServiceLocator.getService(AppConfig.class).getShareLink();
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        PackageManager pm = AppContext.getContext().getPackageManager();
        boolean waInstalled = pm.getLaunchIntentForPackage("com.whatsapp") != null;
        if (waInstalled) {
            share.setPackage("com.whatsapp");//WhatsApp Application package.
        } else {
            share.setPackage("com.gbwhatsapp");
        }
        share.putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n" + stickerLink);
        share.setType("image/" + FileUtils.getExtension(dataUri.toString()));
        share.putExtra(Intent.EXTRA_STREAM, dataUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgWA: ", e);
        }
    }

    public static void sendIns(Context context, File stickerPath) {
        Logger.debug("ShareHelper", "sendIns: " + stickerPath.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }
        // The file is wrapped in a content URI from the "<package>.fileProvider" authority. It
        // must lie in a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException outside the try, which reaches the caller.
        Uri fileUri = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileProvider", stickerPath);
        Intent share = new Intent(Intent.ACTION_SEND);
        // The intent names Instagram's share handler activity directly by component, so the system
        // picks no other app.
        share.setComponent(ComponentName.unflattenFromString(
                "com.instagram.android/com.instagram.share.handleractivity.ShareHandlerActivity"));
        share.setType("image/" + FileUtils.getExtension(stickerPath.getAbsolutePath()));
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        try {
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgIns: ", e);
        }
    }

    public static void sendInsStory(Context context, File stickerPath, String packName) {
        if (stickerPath == null) {
            return;
        }
        Logger.debug("ShareHelper", "sendInsStory: " + stickerPath.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }
        Uri fileUri = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileProvider", stickerPath);
        // Uses Instagram's ADD_TO_STORY action with the image as the intent's data; the pack name
        // travels in the "content_url" extra.
        Intent share = new Intent("com.instagram.share.ADD_TO_STORY");
        share.setPackage("com.instagram.android");
        share.putExtra("content_url", packName);
        share.setDataAndType(fileUri, "image/" + FileUtils.getExtension(stickerPath.getAbsolutePath().toString()));
        // setFlags replaces all flags with the read grant alone; NEW_TASK is added after it when
        // needed, so it is not lost.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(share);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgInsStory: ", e);
        }
    }

}
