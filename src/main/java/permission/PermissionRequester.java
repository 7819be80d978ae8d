/*
 * Wraps the runtime permission flow in an RxJava Observable. request() answers from the current
 * grant state when it can; otherwise it attaches a UI-less fragment to the activity, one per
 * activity under a fixed tag, and that fragment calls requestPermissions. The fragment's result
 * callback re-checks the asked permissions and pushes the answer through a subject to the caller.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions from an activity. request() emits once: true when every permission
 * asked for is granted afterwards (at once, without a prompt, when they already are).
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "permission.PermissionRequester";

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        // With no permissions passed, isGranted returns true and no prompt is shown.
        if (isGranted(activity, permissions)) {
            return Observable.just(true);
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reusing the tagged fragment keeps a single request fragment per activity across repeated
        // calls.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // The commit runs at once so the fragment is attached before requestPermissions is
            // called on it.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment.request(permissions);
    }

    static boolean isGranted(android.content.Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that holds the system permission request. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 4102;
        private final PublishSubject<Boolean> result = PublishSubject.create();
        private String[] asked = new String[0];

        Observable<Boolean> request(String[] permissions) {
            asked = permissions;
            requestPermissions(permissions, REQUEST_CODE);
            // take(1) ends each caller's stream after the first answer that follows its
            // subscription.
            return result.take(1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                // The answer comes from the current grant state of the asked permissions, not from
                // grantResults; results with another request code are ignored.
                result.onNext(isGranted(requireContext(), asked));
            }
        }
    }
}
