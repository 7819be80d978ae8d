// Stand-in for the Facebook share SDK's share dialog: hands the content to the Facebook app as an
// ACTION_SEND intent (a link as text; photos written to the cache and passed through the app's
// FileProvider). Without the Facebook app the start throws ActivityNotFoundException.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ShareDialog {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private ShareDialog() {
    }

    public static void show(Fragment fragment, ShareContent content) {
        show(fragment.requireActivity(), content);
    }

    public static void show(Activity activity, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_PACKAGE);
        if (content instanceof SharePhotoContent) {
            ArrayList<Uri> uris = new ArrayList<>();
            String caption = null;
            int n = 0;
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() != null) {
                    uris.add(writePhoto(activity, photo.getBitmap(), n++));
                }
                // Only the first caption found goes into the intent; the SDK keeps a caption for
                // each photo.
                if (caption == null) {
                    caption = photo.getCaption();
                }
            }
            if (uris.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            intent.setType("image/png");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (caption != null) {
                intent.putExtra(Intent.EXTRA_TEXT, caption);
            }
        } else {
            StringBuilder text = new StringBuilder();
            // The quote is folded into the shared text here; the SDK passes it as its own field,
            // apart from the link.
            if (content instanceof ShareLinkContent && ((ShareLinkContent) content).getQuote() != null) {
                text.append(((ShareLinkContent) content).getQuote()).append('\n');
            }
            if (content.getContentUrl() != null) {
                text.append(content.getContentUrl());
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        // Unlike this stub, the SDK's dialog can fall back to a web share dialog for links when
        // the Facebook app is missing.
        activity.startActivity(intent);
    }

    private static Uri writePhoto(Context context, Bitmap bitmap, int index) {
        File dir = new File(context.getCacheDir(), "facebook_share");
        dir.mkdirs();
        File file = new File(dir, "photo_" + index + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }
}
