/*
 * Non-cancelable bottom sheet that obtains a group join link, opens it through WhatsAppHelper,
 * notifies JoinCallback and dismisses itself. The link comes either from a stored preference or
 * from GroupJoinApi, where it is read as the waLink field of the JSON reply. Each path shows the
 * checking layer first and then the loading layer, with 1000 ms waits. An empty or failed fetch
 * shows the failed layer, whose retry button restarts the lookup. dismiss cancels the pending
 * error step and the RxJava subscription.
 */
package calteto;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.style.sticker.R;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import app.sticker.api.GroupJoinApi;
import app.binding.WagroupJoinDialogBinding;
import sticker.helper.WhatsAppHelper;
import prefs.Preferences;
import exposure.ExposureTracker;

import org.json.JSONObject;

public class JoinGroupDialog extends BottomSheetDialogFragment {

    private WagroupJoinDialogBinding binding;
    private JoinCallback callback;
    private Disposable disposable;

    /**
     * Used for a stored link. It opens the link without storing it again, then notifies and
     * dismisses.
     */
    private void openGroupLink(String url) {
        WhatsAppHelper.openWhatsAppGroup(getContext(), url);
        if (callback != null) {
            callback.onJoined();
        }
        dismiss();
    }


    private void openGroupLinkDelayed(final String url) {
        showLoadingPanel();
        binding.getRoot().postDelayed(() -> {
            openGroupLink(url);
        }, 1000);
    }

    /**
     * Used for a freshly fetched link. It opens the link and stores it, so the next loadGroupLink
     * can skip the request.
     */
    private void cacheAndOpenLink(final String url) {
        WhatsAppHelper.openWhatsAppGroup(getContext(), url);
        // the fetched link is cached for one day
        Preferences.getInstance().putWithExpiry("WAGROUP_JOIN_LINK", 24 * 60 * 60 * 1000, url);
        if (callback != null) {
            callback.onJoined();
        }
        dismiss();
    }

    /**
     * Runs on the main thread because of observeOn. An empty string, which requestLink emits for
     * any unusable reply, shows the failed layer instead of opening.
     */
    private void onLinkFetched(String link) throws Exception {
        if (link.isEmpty()) {
            showError();
        } else {
            showLoadingPanel();
            binding.getRoot().postDelayed(() -> {
                cacheAndOpenLink(link);
            }, 1000);
        }
    }

    private void loadGroupLink() {
        showCheckingPanel();
        String link = Preferences.getInstance().getString("WAGROUP_JOIN_LINK");
        // A non-empty stored link skips the request. It waits 1000 ms on the checking layer and
        // another 1000 ms on the loading layer before opening, two seconds in total.
        if (!TextUtils.isEmpty(link)) {
            binding.getRoot().postDelayed(() -> {
                openGroupLinkDelayed(link);
            }, 1000);
        } else {
            // The request runs on the io scheduler and results arrive on the main thread. The
            // Disposable is kept so dismiss can cancel it.
            disposable = fetchLinkObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(link1 -> onLinkFetched(link1), throwable -> onFetchError(throwable));
        }
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    public void showLoadingPanel() {
        showPanel(binding.successfulLayer.getRoot());
    }

    public void showCheckingPanel() {
        showPanel(binding.loadingLayer.getRoot());
    }

    /**
     * Drives the delayed step after an error. showPanel and dismiss remove it, so it cannot fire
     * after a later panel change or after closing.
     */
    private final Handler handler = new Handler();
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadingView();
        }
    };

    // Shows only the given layer and hides the close button
    private void showPanel(View layer) {
        // Every panel switch hides closeButton. After bindClicks, only hideLoadingView touches it.
        binding.closeButton.setVisibility(View.GONE);
        handler.removeCallbacks(hideRunnable);
        FrameLayout layerContainer = binding.layerContainer;
        for (int i = 0; i < layerContainer.getChildCount(); i++) {
            View layerView = layerContainer.getChildAt(i);
            // Views are compared by identity, so a view that is not a direct child of
            // layerContainer leaves all layers hidden.
            layerView.setVisibility(layerView == layer ? View.VISIBLE : View.GONE);
        }
    }

    private void bindClicks() {
        binding.closeButton.setOnClickListener(view -> onCloseClicked(view));
        binding.failedLayer.retryButton.setOnClickListener(view -> onRetryClicked(view));
    }

    public void showError() {
        showPanel(binding.failedLayer.getRoot());
        scheduleHide();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(hideRunnable);
        if (disposable != null) {
            disposable.dispose();
        }
        // Exceptions from the superclass dismiss are printed and swallowed, so callers never see
        // them.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the sheet.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding is set here, before bindClicks and before onViewCreated starts loadGroupLink,
        // both of which read its views.
        binding = WagroupJoinDialogBinding.inflate(inflater, container, false);
        bindClicks();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadGroupLink();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Retry restarts the whole lookup, including the check for a stored link.
     */
    private void onRetryClicked(View view) {
        loadGroupLink();
    }

    private void onFetchError(Throwable throwable) throws Exception {
        showError();
    }

    public void setCallback(JoinCallback callback) {
        this.callback = callback;
    }

    private void hideLoadingView() {
        ExposureTracker.show(binding.closeButton, null);
    }

    private void scheduleHide() {
        // Runs hideRunnable 1000 ms after the failed layer appears, unless a panel switch or
        // dismiss removes it first.
        handler.postDelayed(hideRunnable, 1000);
    }

    private Single<String> fetchLinkObservable() {
        return Single.create(emitter -> requestLink(emitter));
    }

    /**
     * A success with a null result, empty content, no waLink key or unparsable JSON emits an empty
     * string rather than an error.
     */
    private void requestLink(SingleEmitter<String> emitter) throws Exception {
        GroupJoinApi.joinWaGroup(new HttpCallback<com.bratelio.sticker.http.Result>() {
            @Override
            public void onSuccess(com.bratelio.sticker.http.Result result) {
                String url = "";
                if (result != null) {
                    try {
                        String content = result.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            url = new JSONObject(content).optString("waLink", "");
                        }
                    } catch (Exception e) {
                        // malformed content leaves the link empty
                    }
                }
                emitter.onSuccess(url);
            }

            @Override
            public void onFailure(com.bratelio.sticker.http.Result result) {
                // onFailure becomes a plain Exception, which onFetchError turns into the failed
                // layer.
                emitter.onError(new Exception());
            }
        });
    }

    public interface JoinCallback {
        void onJoined();
    }
}
