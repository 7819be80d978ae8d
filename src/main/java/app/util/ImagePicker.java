/*
 * Picks an image from the gallery and crops it, with either the system crop action or the UCrop
 * library, then reports the resulting Uri to a Callback. A launching call such as pickFromGallery,
 * startCrop or cropToFile starts another activity. The host then forwards the activity result to
 * onActivityResult, which routes on the request code. With heavy work, a picked or clipped image
 * is handed on to cropToFile, whose destination is kept in resultUri for later results, so one
 * instance has to handle the whole sequence. The static build methods only configure a UCrop
 * request and leave starting it to the caller.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.config.ConfigLoader;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import task.UiTask;
import event.EventBus;
import event.RefreshEvent;
import app.AppContext;

public class ImagePicker {

    private Uri pendingUri;
    /**
     * Destination of the latest cropToFile run started from the heavy-work result paths. Non-heavy
     * REQUEST_CLIP and REQUEST_CUT report this value, which is null until such a run has happened.
     */
    private Uri resultUri;
    private int state = 1;
    /**
     * Requested crop size. startCrop passes it as outputX and outputY, and cropToFile uses it as
     * the aspect ratio, so the default 512 by 512 gives a square crop. Change it with
     * setOutputSize before starting a crop.
     */
    private int outputWidth = 512;
    private int outputHeight = 512;
    /**
     * Lets a host check whether a result belongs to this class before forwarding it to
     * onActivityResult. It matches all four request constants.
     */
    public boolean isRequestCode(int code) {
        return code == REQUEST_PICK_IMAGE || code == REQUEST_CLIP || code == REQUEST_CUT || code == REQUEST_CROP;
    }


    /**
     * Filled by dispatchResult: onSuccess gets a non-null Uri. onFailure covers a null Uri and
     * also an Exception thrown from onSuccess, so it can follow a partly run onSuccess.
     */
    public interface Callback {
        void onSuccess(Uri uri);
        void onFailure();
    }

    /**
     * Request codes routed by dispatchActivityResult. Results under REQUEST_CROP are read with
     * UCrop.getOutput.
     */
    private static final int REQUEST_PICK_IMAGE = 10001;
    private static final int REQUEST_CROP = 69;
    private static final int REQUEST_CLIP = 20001;
    private static final int REQUEST_CUT = 30001;

    public void pickFromGallery(Fragment fragment) {
        startGalleryPick(fragment);
    }

    /**
     * Launches the system picker for external images under REQUEST_PICK_IMAGE. An anchor that is
     * neither a Fragment nor an Activity is ignored, and the result must come back through
     * onActivityResult.
     */
    private void startGalleryPick(Object anchor) {
        if (!isFragmentOrActivity(anchor)) return;
        state = 0;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (anchor instanceof Fragment) {
                ((Fragment) anchor).startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } else if (anchor instanceof Activity) {
                ((Activity) anchor).startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
            // Posted only when the launch did not throw. Any exception, such as no activity
            // handling ACTION_PICK, is swallowed and nothing is reported to the caller.
            EventBus.getInstance().post(new RefreshEvent(900, "gallery_choose"));
        } catch (Exception ignored) { }
    }

    /**
     * Copies the source into a PNG, then launches the system crop action on that copy through the
     * launcher, asking for a square crop of outputWidth by outputHeight written to .clip.png in
     * the external cache. The output Uri is returned at once, before any cropping has run, or null
     * when the PNG copy fails.
     */
    public Uri startCrop(ActivityResultLauncher<Intent> launcher, Uri srcUri) {
        Uri srcPng = convertToPngUri(srcUri);
        if (srcPng == null) return null;
        Intent cutIntent = new Intent("com.android.camera.action.CROP");
        cutIntent.setDataAndType(srcPng, "image/*");
        cutIntent.putExtra("crop", "true");
        cutIntent.putExtra("scale", true);
        cutIntent.putExtra("aspectX", 1);
        cutIntent.putExtra("aspectY", 1);
        cutIntent.putExtra("outputX", outputWidth);
        cutIntent.putExtra("outputY", outputHeight);
        File imagePath = new File(AppContext.getContext().getExternalCacheDir(), ".clip.png");
        // The app's FileProvider authority is the package name plus .fileProvider. Crop apps
        // therefore receive a content Uri rather than a file path.
        Uri outputUri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileProvider", imagePath);
        // Intent flags cover only the data URI, not the "output" extra.
        cutIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Queued as a UiTask, this grants read and write on the output Uri to each activity that
        // resolves the crop intent.
        grantUriPermissions(cutIntent, outputUri);
        cutIntent.putExtra("output", outputUri);
        cutIntent.putExtra("return-data", false);
        cutIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        cutIntent.putExtra("noFaceDetection", true);
        // launch is called on the UI thread. The event below is posted with a 1000 ms delay
        // whether or not the crop activity starts.
        ThreadUtils.runOnUiThread(() -> launchIntent(launcher, cutIntent));
        EventBus.getInstance().postDelayed(new RefreshEvent(900, "photo_clip"), 1000L);
        return outputUri;
    }
    private static void launchIntent(ActivityResultLauncher l, Intent intent) { l.launch(intent); }
    /**
     * Decodes the image behind currentUri and re-encodes it as a quality 100 PNG in .source.png in
     * the external cache, then returns a FileProvider Uri for that file. Any failure is caught and
     * gives null, including data that BitmapFactory cannot decode, since compress is then called
     * on a null bitmap. Both streams are closed on every path.
     */
    public Uri convertToPngUri(Uri currentUri) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        Bitmap currentISBitmap = null;
        Uri pngURI = null;
        try {
            ContentResolver contentResolver = AppContext.getContext().getContentResolver();
            inputStream = contentResolver.openInputStream(currentUri);
            // The file name is fixed, so each conversion replaces the previous copy.
            File currentISFile = new File(AppContext.getContext().getExternalCacheDir(), ".source.png");
            if (currentISFile.exists()) {
                currentISFile.delete();
            }
            outputStream = new FileOutputStream(currentISFile);
            currentISBitmap = BitmapFactory.decodeStream(inputStream);
            currentISBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            pngURI = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileProvider", currentISFile);
        } catch (Throwable e) {
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return pngURI;
    }
    public void setOutputSize(int w, int h) {
        outputWidth = w;
        outputHeight = h;
    }

    /**
     * Starts a UCrop session from src to a new .jpg named by the current time in milliseconds, in
     * the public Pictures directory, which is created if missing. The session uses aspect ratio
     * outputWidth to outputHeight and PNG compression. Its result arrives later under
     * REQUEST_CROP, and the destination Uri is returned before cropping ends. Returns null for an
     * anchor that is neither a Fragment nor an Activity.
     */
    @SuppressLint("ResourceAsColor")
    public Uri cropToFile(Object anchor, int type, Uri src) {
        if (!isFragmentOrActivity(anchor)) return null;
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictureDir.exists()) pictureDir.mkdirs();
        File output = new File(pictureDir, System.currentTimeMillis() + ".jpg");
        String saveUrl = output.getAbsolutePath();
        Uri dst = Uri.fromFile(output);
        UCrop uCrop = UCrop.of(src, dst);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(3, 3, 3);
        options.e(true);
        options.d(false);
        options.f(512);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.g(Color.parseColor("#000000"));
        options.h(Color.parseColor("#000000"));
        options.setToolbarTitle("");
        options.j(Color.parseColor("#FFFFFF"));
        uCrop.withOptions(options);
        uCrop.withAspectRatio(outputWidth, outputHeight);
        if (anchor instanceof Fragment) uCrop.start(((Fragment) anchor).getContext(), (Fragment) anchor);
        else if (anchor instanceof Activity) uCrop.start((Activity) anchor);
        EventBus.getInstance().postDelayed(new RefreshEvent(900, "photo_clip"), 1000L);
        return dst;
    }
    /**
     * Entry point for results from the pick and crop flows. With heavyWork true, a picked or
     * clipped image goes on to cropToFile instead of being reported, and the callback fires only
     * when the later REQUEST_CROP result is forwarded.
     */
    public void onActivityResult(Fragment fragment, int requestCode, Intent data, boolean heavyWork, Callback callback) {
        dispatchActivityResult(fragment, requestCode, data, heavyWork, callback);
    }

    private void dispatchActivityResult(Object anchor, int requestCode, Intent data, boolean heavyWork, Callback callback) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void run() {
                // Codes that are not listed reach default, and the callback is never called for
                // them.
                switch (requestCode) {
                    case REQUEST_CROP:
                        // A null output Uri from UCrop leads to onFailure.
                        dispatchResult(UCrop.getOutput(data), callback);
                        break;
                    case REQUEST_PICK_IMAGE:
                        // A null data Intent is reported as a failure.
                        if (data == null) {
                            dispatchResult(null, callback);
                        } else if (heavyWork) {
                            // The pick is not reported here. The chosen image goes to cropToFile,
                            // and the callback waits for the REQUEST_CROP result.
                            ThreadUtils.post(() -> cropFromIntent(anchor, data));
                        } else {
                            dispatchResult(data.getData(), callback);
                        }
                        break;
                    case REQUEST_CLIP:
                        // Copied into a local so the posted lambda uses the value read at this
                        // moment.
                        Uri src = pendingUri;
                        if (heavyWork) {
                            ThreadUtils.post(() -> cropFromUri(anchor, src));
                        } else {
                            // Reports the stored resultUri, which leads to onFailure while it is
                            // still null.
                            dispatchResult(resultUri, callback);
                        }
                        break;
                    case REQUEST_CUT:
                        // Drops read and write grants on resultUri before reporting it.
                        revokeUriPermissions(resultUri);
                        dispatchResult(resultUri, callback);
                        break;
                    default:
                        break;
                }
            }
            // Stores the crop destination in the outer resultUri so that later CLIP or CUT results
            // can report it.
            private void cropFromUri(Object anchor, Uri src) {
                resultUri = cropToFile(anchor, 1, src);
            }

            private void cropFromIntent(Object anchor, Intent data) {
                Uri src = data.getData();
                resultUri = cropToFile(anchor, 0, src);
            }
        }, 0, 0);
    }

    /**
     * A null callback makes this a no-op. Exceptions from onSuccess become onFailure, while Errors
     * still propagate.
     */
    private void dispatchResult(Uri uri, Callback callback) {
        if (callback == null) return;
        if (uri == null) {
            callback.onFailure();
        } else {
            try {
                callback.onSuccess(uri);
            } catch (Exception e) {
                callback.onFailure();
            }
        }
    }

    private boolean isFragmentOrActivity(Object o) { return o instanceof Fragment || o instanceof Activity; }

    /**
     * Builds a UCrop request but does not start it. The request writes to a .webp named by time in
     * the public Pictures directory, with the given aspect ratio and results capped at 512 by 512.
     * The value passed to options.k is true only when allowSegment is true and ConfigLoader's
     * isUcropSegmentEnabled also returns true. Unlike cropToFile, this neither creates the
     * directory nor sets a compression format.
     */
    public static UCrop buildCropOptions(Uri src, int width, int height, boolean allowSegment) {
        boolean segment = allowSegment && ConfigLoader.getInstance().isUcropSegmentEnabled();
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Uri dst = Uri.fromFile(new File(pictureDir, System.currentTimeMillis() + ".webp"));
        UCrop uCrop = UCrop.of(src, dst);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(3, 3, 3);
        options.e(true);
        options.d(false);
        options.f(512);
        options.withMaxResultSize(512, 512);
        options.g(Color.parseColor("#000000"));
        options.h(Color.parseColor("#000000"));
        options.setToolbarTitle("");
        options.j(Color.parseColor("#FFFFFF"));
        options.k(segment);
        uCrop.withOptions(options);
        uCrop.withAspectRatio(width, height);
        return uCrop;
    }

    public static UCrop buildCrop(Uri src, int width, int height) {
        // Passing false short-circuits the segment check, so ConfigLoader is not consulted.
        return buildCropOptions(src, width, height, false);
    }

    /**
     * Differs from buildCropOptions in four ways: it writes a time-named .webp into the app's
     * internal cache directory, sets PNG compression, fixes the ratio at 512 to 512, and passes
     * cropBytes to UCrop.f.
     */
    public static UCrop buildCropForCache(Uri src, boolean allowSegment) {
        boolean segment = allowSegment && ConfigLoader.getInstance().isUcropSegmentEnabled();
        File cacheDir = AppContext.getContext().getCacheDir();
        Uri dst = Uri.fromFile(new File(cacheDir, System.currentTimeMillis() + ".webp"));
        UCrop uCrop = UCrop.of(src, dst);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(3, 3, 3);
        options.e(true);
        options.d(false);
        options.f(512);
        options.withMaxResultSize(512, 512);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.g(Color.parseColor("#000000"));
        options.h(Color.parseColor("#000000"));
        options.setToolbarTitle("");
        options.j(Color.parseColor("#FFFFFF"));
        options.k(segment);
        uCrop.withOptions(options);
        UCrop.f((input, type, mimeType, params) -> cropBytes(input, type, mimeType, params));
        uCrop.withAspectRatio(512, 512);
        return uCrop;
    }

    /**
     * Queued as a UiTask, this finds every activity matching the intent with MATCH_DEFAULT_ONLY
     * and grants each of their packages read and write on uri. A null uri grants nothing.
     */
    private void grantUriPermissions(final Intent intent, final Uri uri) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void run() {
                if (uri == null) return;
                PackageManager pm = AppContext.getContext().getPackageManager();
                List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    AppContext.getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }, 0, 0);

    }

    /**
     * Queued as a UiTask, this revokes read and write on uri for every package that was granted
     * them. A null uri is skipped.
     */
    private void revokeUriPermissions(final Uri uri) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void run() {
                if (uri == null) return;
                AppContext.getContext().revokeUriPermission(uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }, 0, 0);

    }

    /**
     * Reads the whole stream into one buffer. Only the exact mime string "webp"
     * goes to the animated-WebP crop; every other value goes through the GIF path. Any failure
     * returns null.
     */
    private static byte[] cropBytes(java.io.InputStream input, ImageState imageState, String mimeType, CropParameters params) {
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            // Copies in 8192-byte chunks until read returns -1, so the whole input is held in
            // memory first. For example, a 3 MB stream takes 384 reads.
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) bos.write(chunk, 0, n);
            byte[] buffer = bos.toByteArray();
            if (Objects.equals(mimeType, "webp")) {
                return WebpAnimUtils.INSTANCE.cropAnimWebp(buffer, imageState, params);
            } else {
                return GifUtil.INSTANCE.cropGifToWebp(buffer, imageState, params);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}
