/*
 * Checks and requests read access to images, choosing the permission by Android version. A request
 * goes through a headless RequestFragment that is attached to the activity under a fixed tag and
 * reused on later calls. The fragment asks the system and, when the result comes back, checks the
 * grant again and emits it on a subject; request returns that subject limited to one value. The
 * class also opens the app's notification settings, falling back to the app details page.
 */
package sticker.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.AppContext;
import app.util2.Logger;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Read access to the device's images (gallery, WhatsApp sticker folders).
 */
public class GalleryPermission {

    private static final String FRAGMENT_TAG = "gallery_permission";

    /**
     * The permissions that give read access to images on this Android version.
     */
    public static String[] getGalleryPermission() {
        // From API 33 (TIRAMISU), images need READ_MEDIA_IMAGES, and older versions use
        // READ_EXTERNAL_STORAGE, so exactly one permission is checked either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted() {
        for (String permission : getGalleryPermission()) {
            if (!hasPermission(permission)) return false;
        }
        return true;
    }

    public static boolean hasStoragePermission() {
        return isGranted();
    }

    /**
     * Asks for the gallery permissions when they are missing. The observable emits once: whether
     * they are granted afterwards. Without a FragmentActivity it only reports the current state.
     */
    public static Observable<Boolean> request(Context context) {
        // An existing grant gives true at once. Without a FragmentActivity there is no host for
        // the fragment, so the state is checked again and emitted as it is.
        if (isGranted() || !(context instanceof FragmentActivity)) {
            return Observable.just(isGranted());
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // Committed now so the fragment is attached before request calls requestPermissions,
            // which needs an attached fragment.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment.request();
    }

    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            // Needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when the notification settings screen cannot be started; a failure here is
            // only logged.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                Logger.logException("GalleryPermission", ex);
            }
        }
    }

    /**
     * Headless fragment that holds the system permission request.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 4101;
        private final PublishSubject<Boolean> result = PublishSubject.create();

        Observable<Boolean> request() {
            requestPermissions(getGalleryPermission(), REQUEST_CODE);
            // take(1) ends each subscription after the next result. A result emitted before
            // subscribing is not replayed, because the subject is a PublishSubject.
            return result.take(1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                // The grant results are not read; the state is checked afresh, and other request
                // codes are ignored.
                result.onNext(isGranted());
            }
        }
    }
}
