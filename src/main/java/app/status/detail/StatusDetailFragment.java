/*
 * Shows one saved status, either an image or a video file, described by a JSON string in the
 * "status" argument. On view creation it shows the file as a preview image, sets the saved marker
 * and requests a banner ad. Video plays only through prepareVideo, which runs on resume or on a
 * play tap; after the asynchronous prepare completes on playerExecutor, playback starts and the
 * view changes are posted back to the main thread. The play button's alpha serves as the
 * play/pause state, and the player and executor are released in onDestroy.
 */
package app.status.detail;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.AudioAttributesCompat;
import androidx.media2.common.SessionPlayer;
import androidx.media2.common.UriMediaItem;
import androidx.media2.player.MediaPlayer;
import androidx.media2.widget.VideoView;

import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import ad.manager.AdManager;
import app.analytics3.Analytics;
import app.base.BaseFragment;
import app.util.ImageLoader;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util2.Logger;

import ads.events.NoOpListener;
import ads2.AdInfo;
import ads2.AdWrapper;

import analytics2.EventTracker;

import com.google.common.util.concurrent.ListenableFuture;
import com.calrolin.common.data.JsonModels;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.Status;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

import com.facebook.drawee.drawable.ScalingUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import sticker.helper.ShareHelper;
import sticker.helper.StatusHelper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.BackgroundTask;
import task.UiTask;

/**
 * 查看 Status 详情页
 */
public class StatusDetailFragment extends BaseFragment {

    /**
     * Stays INVISIBLE until showVideo runs after playback starts, so the preview image shows
     * meanwhile.
     */
    private VideoView videoView;
    private RectSimpleDraweeView previewImage;
    private View playButton;
    private View progressContainer;
    private View videoProgress;
    private View savedFlag;
    private ViewGroup adContainer;

    private Status status;
    /**
     * Created lazily on the first prepareVideo for a video and reused afterwards. It is null
     * before then, which pausePlayback, releasePlayer and progressUpdater check.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Single thread that runs player callbacks and the prepare listener, so startPlayback and
     * onPlaybackCompleted run one at a time.
     */
    private final ExecutorService playerExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set only once an ad is actually rendered; passed to AdRenderer.destroy in onDestroy.
     */
    private AdWrapper adData;
    /**
     * Removed from AdManager in onDestroy.
     */
    private NoOpListener adListener = new NoOpListener() {
        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper data, boolean fromCache) {
            showAd(data);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_detail, container, false);
    }

    private void initViews(ViewGroup contentView) {
        videoView = contentView.findViewById(R.id.video_view);
        previewImage = contentView.findViewById(R.id.img_view);
        playButton = contentView.findViewById(R.id.play_btn);
        videoProgress = contentView.findViewById(R.id.video_progress);
        // A pivot at the left edge makes scaleX grow the progress bar from left to right.
        videoProgress.setPivotX(0);
        progressContainer = contentView.findViewById(R.id.video_progress_container);
        savedFlag = contentView.findViewById(R.id.saved_flag);
        adContainer = contentView.findViewById(R.id.adView);

        contentView.findViewById(R.id.wa_btn).setOnClickListener(this::onWhatsAppClick);
        contentView.findViewById(R.id.share_btn).setOnClickListener(this::onShareClick);
        contentView.findViewById(R.id.save_btn).setOnClickListener(this::onSaveClick);
        playButton.setOnClickListener(this::onPlayButtonClick);

        // FIT_CENTER keeps the whole image visible inside the preview.
        GenericDraweeHierarchy hierarchy = previewImage.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            initViews((ViewGroup) view);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // When the argument is absent or yields no model, status stays null, and the preview,
            // saved flag and ad are all skipped.
            status = JsonModels.createModel(arguments.getString("status"), Status.class);
        }

        if (status == null) {
            return;
        }
        showPreview();
        refreshSavedFlag();
        loadAd();
    }

    private void showPreview() {
        // 显示本地预览图
        Uri uri = new Uri.Builder().scheme("file")
                .path(status.getPath()).build();
        previewImage.setImageResource(R.drawable.sticker_error);
        ImageLoader.setFrescoUri(previewImage, uri);
        // Kept hidden until playback actually begins.
        videoView.setVisibility(View.INVISIBLE);
        EventTracker.logEventWithParams("StatusDetail_Play", Analytics.newParams()
                .put("type", status.isVideo() ? "video" : "image")
                .build());
    }

    private void onPlayButtonClick(View view) {
        // Alpha above zero means the button is showing and playback is stopped, so a tap starts
        // playback. prepareVideo sets alpha to 0 and pausePlayback restores it to 1.
        if (playButton.getAlpha() > 0) {
            prepareVideo();
        } else {
            pausePlayback();
        }
    }

    private void prepareVideo() {
        try {
            // Images have nothing to play, so the preview stays as it is.
            if (!status.isVideo()) return;

            progressContainer.setVisibility(View.VISIBLE);
            playButton.setAlpha(0);
            // 加载视频
            Uri uri = new Uri.Builder().scheme("file")
                    .path(status.getPath()).build();

            // The player is built once; later calls only prepare and play it again.
            if (mediaPlayer == null) {
                UriMediaItem mediaItem = new UriMediaItem.Builder(uri).build();
                mediaPlayer = new MediaPlayer(getActivity());
                mediaPlayer.setAudioAttributes(new AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA).build());
                mediaPlayer.setMediaItem(mediaItem);
                mediaPlayer.registerPlayerCallback(playerExecutor, playerCallback);
                videoView.setPlayer(mediaPlayer);
            }
            // Repeat mode is set, and onPlaybackCompleted also seeks to the start and prepares
            // again.
            mediaPlayer.setRepeatMode(SessionPlayer.REPEAT_MODE_ALL);
            ListenableFuture<SessionPlayer.PlayerResult> prepare = mediaPlayer.prepare();
            // The listener runs on playerExecutor when the future completes, whether or not
            // preparation succeeded.
            prepare.addListener(this::startPlayback, playerExecutor);
        } catch (Exception e) {
            EventTracker.logEvent("StatusDetail_Video_Play_Failed");
            Logger.e("StatusDetailFragment", "loadStatusMedia: ", e);
        }
    }

    /**
     * Runs on playerExecutor, so the view changes are handed to showVideo, which posts them to the
     * UI thread.
     */
    private void startPlayback() {
        mediaPlayer.play();
        showVideo();
    }

    private void pausePlayback() {
        try {
            if (mediaPlayer == null) {
                return;
            }
            playButton.setAlpha(1);
            mediaPlayer.pause();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Scales the bar to position / duration; for example, 2500 ms of 10000 ms gives scaleX 0.25.
     * It reposts itself every 50 ms until releasePlayer removes it or the player is null.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) return;
            videoProgress.setScaleX(1f * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
            videoProgress.postDelayed(this, 50);
        }
    };

    private final MediaPlayer.PlayerCallback playerCallback = new MediaPlayer.PlayerCallback() {
        @Override
        public void onPlaybackCompleted(@NonNull SessionPlayer player) {
            // repeat playback
            try {
                mediaPlayer.seekTo(0);
                prepareVideo();
            } catch (Exception e) {
                // ignore
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // For images, prepareVideo returns at once, so resuming changes nothing.
        prepareVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before the fragment's own teardown.
        AdRenderer.destroy(adData);
        super.onDestroy();
        releasePlayer();
        // The player is closed before the executor is shut down. Shutdown accepts no new tasks but
        // lets queued ones finish.
        playerExecutor.shutdown();
        AdManager.getInstance().removeListener(adListener);
    }

    private void releasePlayer() {
        try {
            // Progress updates stop before the player closes, so the updater no longer reads a
            // closed player.
            videoProgress.removeCallbacks(progressUpdater);
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.unregisterPlayerCallback(playerCallback);
            mediaPlayer.close();
        } catch (Exception e) {
            // ignore
        }
    }

    private void onWhatsAppClick(View view) {
        shareToWhatsApp();
    }

    private void onShareClick(View view) {
        shareStatus();
    }

    private void onSaveClick(View view) {
        saveStatus();
    }

    private void shareToWhatsApp() {
        EventTracker.logEventWithParams("StatusDetail_WA_Clicked", Analytics.newParams()
                .put("type", status.isVideo() ? "video" : "image")
                .build());
        // The file path is turned into a file Uri, and the share helper is chosen by media kind
        // after the click is logged.
        if (status.isVideo()) {
            ShareHelper.sendVideoWhatsApp(getActivity(), Uri.fromFile(new File(status.getPath())), null);
        } else {
            ShareHelper.sendImgWhatsApp(getActivity(), Uri.fromFile(new File(status.getPath())), null);
        }
    }

    private void shareStatus() {
        EventTracker.logEventWithParams("StatusDetail_Share_Clicked", Analytics.newParams()
                .put("type", status.isVideo() ? "video" : "image")
                .build());
        if (status.isVideo()) {
            ShareHelper.sendVideoOther(getActivity(), Uri.fromFile(new File(status.getPath())));
        } else {
            ShareHelper.sendImgOther(getActivity(), Uri.fromFile(new File(status.getPath())));
        }
    }

    private void loadAd() {
        // The result arrives through adListener.onAdReady, which hands it to showAd.
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("ssdb1"), adListener);
    }

    private void refreshSavedFlag() {
        // Posted to the UI thread because saveStatus calls this from its background task.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void onRun() {
                savedFlag.setVisibility(StatusHelper.isStatusSaved(status) ? View.VISIBLE : View.INVISIBLE);
            }
        }, 0, 0);
    }

    private void showVideo() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void onRun() {
                previewImage.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoProgress.post(progressUpdater);
            }
        }, 0, 0);
    }

    private void saveStatus() {
        // The save and its toast run off the main thread, and the saved marker is refreshed
        // afterwards whether the save succeeded or failed.
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                EventTracker.logEventWithParams("StatusDetail_Save_Clicked", Analytics.newParams()
                        .put("type", status.isVideo() ? "video" : "image")
                        .build());
                if (StatusHelper.saveStatus(status)) {
                    ToastUtils.showShortText(getActivity(), "Save success");
                } else {
                    ToastUtils.showShortText(getActivity(), "Save failed, file damaged!");
                }
                refreshSavedFlag();
            }
        }, 0);
    }

    private void showAd(AdWrapper data) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void onRun() {
                // Skipped when the container is disabled or the context is no longer valid. In
                // that case adData is not updated, so onDestroy only destroys ads that were
                // rendered.
                if (!adContainer.isEnabled() || ViewUtils.isContextInvalid(getContext())) {
                    return;
                }
                adData = data;
                // Any earlier ad view is cleared before the new one is rendered into the
                // container.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                View adView = View.inflate(getContext(), R.layout.ads_banner_content, null);
                AdRenderer.render(getContext(), adContainer, adView, data, "stb1");
            }
        }, 0, 0);
    }
}
