/*
 * Feeds a Banner carousel of image and video pages and controls its auto-loop so each page stays
 * on screen for its own time. Image pages use the configured interval. Video pages pause the loop
 * until their holder reports the clip length through DurationListener, and resumeBannerLoop then
 * restarts the loop with that length. onPageSelected and resumeBannerLoop share the videoDurations
 * cache, so whichever of the two runs last for the current page starts the loop. The constructor
 * registers the page listener and posts a selection of page 0, so the first page gets the same
 * timing setup without a swipe.
 */
package com.bratelio.sticker.moudle.main.style;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnPageChangeListener;
import com.bratelio.sticker.pojo.TopBanner;
import com.bratelio.sticker.widgets.CustomVideoView;

import app.config.ConfigLoader;

import java.util.List;

import app.util.CollectionUtils;
import app.util.ImageLoader;

import sticker.helper.MediaDownloader;

import event.EventBus;

/**
 * View type 2 marks video pages and 1 marks image pages. getItemViewType and onCreateHolder must
 * agree on these two numbers.
 */
public class TopBannerAdapter extends BannerAdapter<TopBanner, RecyclerView.ViewHolder> {

    /**
     * The carousel this adapter controls; its page listener, loop time and start or stop calls are
     * all made from here.
     */
    private final Banner banner;
    /**
     * Default page time, used for image pages and for videos whose length is unknown (0 or less).
     * It is in the same milliseconds unit that setLoopTime receives for video lengths.
     */
    private final long loopTime;
    @SuppressWarnings("unused")
    private final String className = this.getClass().getSimpleName();
    /**
     * The lengths video pages have reported, by adapter position, so a page prepared off screen
     * still restarts the loop once it is selected.
     */
    private final SparseIntArray videoDurations = new SparseIntArray();
    /**
     * Chooses the timing for each newly selected page. It also runs once for page 0 through
     * onDataReady.
     */
    private final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The loop is stopped first so a timer started for the previous page does not carry
            // over into the new one.
            banner.isAutoLoop(true);
            banner.stop();
            TopBanner topBanner = getData(position);
            // Video pages keep auto-loop off here; resumeBannerLoop turns it back on once the
            // duration is known, or it is turned on below when the page reported it off screen.
            if (topBanner.mediaType == TopBanner.MediaType.VIDEO) {
                banner.isAutoLoop(false);
                // -1 means this position has not reported a length yet, so the loop stays off
                // until resumeBannerLoop runs. A stored 0 comes from a failed download or a
                // playback error and falls back to loopTime, while a stored 8000 gives 8 s.
                int duration = videoDurations.get(banner.getCurrentItem(), -1);
                if (duration >= 0) {
                    banner.isAutoLoop(true);
                    banner.setLoopTime(duration > 0 ? duration : loopTime);
                    banner.start();
                }
            } else {
                banner.isAutoLoop(true);
                banner.setLoopTime(loopTime);
                banner.start();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The first item in topBannerList becomes the first page; an empty or null list leaves the
     * banner without a first selection.
     */
    public TopBannerAdapter(List<TopBanner> topBannerList, Banner banner) {
        super(topBannerList);
        this.banner = banner;
        banner.addOnPageChangeListener(pageChangeListener);
        // onDataReady is posted, so it runs after loopTime is assigned below. A direct call here
        // would read loopTime while it is still 0.
        banner.post(() -> onDataReady(topBannerList));
        loopTime = ConfigLoader.getInstance().getBannerAutoScrollInterval();
    }

    /**
     * Simulates a selection of page 0 only when there is data, since onPageSelected reads the item
     * at that position.
     */
    private void onDataReady(List<TopBanner> topBannerList) {
        if (!CollectionUtils.isNullOrEmpty(topBannerList)) {
            pageChangeListener.onPageSelected(0);
        }
    }

    /**
     * Only the holder of the page on screen may restart the loop, so a neighbouring video
     * preparing off screen only leaves its length for onPageSelected. The loop time is the video
     * length, e.g. a 15000 ms clip moves on after 15 s, or loopTime when no length is known.
     */
    private void resumeBannerLoop(VideoBannerViewHolder holder, int duration) {
        // The position is read when the length arrives, not when the holder was created, so a
        // recycled holder records its length under the page it shows now.
        videoDurations.put(holder.getAdapterPosition(), duration);
        if (holder.getAdapterPosition() == banner.getCurrentItem()) {
            banner.isAutoLoop(true);
            banner.setLoopTime(duration > 0 ? duration : loopTime);
            banner.start();
        }
    }

    /**
     * Returns 2 for video items and 1 for every other media type.
     */
    @Override
    public int getItemViewType(int position) {
        TopBanner topBanner = getRealData(position);
        if (topBanner.mediaType == TopBanner.MediaType.VIDEO) {
            return 2;
        }
        return 1;
    }

    /**
     * Hands the item to the matching holder's bind; position and size are not used.
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder holder, TopBanner data, int position, int size) {
        if (holder instanceof ImageBannerViewHolder) {
            ((ImageBannerViewHolder) holder).bind(data);
        } else if (holder instanceof VideoBannerViewHolder) {
            ((VideoBannerViewHolder) holder).bind(data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            VideoBannerViewHolder holder = VideoBannerViewHolder.create(parent);
            // The listener captures this holder, so each length report is tied to whatever page
            // the holder is bound to at that moment.
            holder.setDurationListener(duration -> resumeBannerLoop(holder, duration));
            return holder;
        } else {
            return ImageBannerViewHolder.create(parent);
        }
    }

    /**
     * Shows a still image page with an optional ad badge, title and action button.
     */
    private static class ImageBannerViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView imageView;
        private final TextView titleView;
        private final TextView actionButton;
        private final ImageView adBadge;

        private ImageBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            adBadge = itemView.findViewById(R.id.ad_badge);
            titleView = itemView.findViewById(androidx.media.R.id.title);
            actionButton = itemView.findViewById(R.id.action_button);
        }

        public static ImageBannerViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_image, parent, false);
            return new ImageBannerViewHolder(view);
        }

        /**
         * Each view's visibility is set both ways on every bind because holders are reused across
         * pages. An empty or null title or action text hides that view.
         */
        public void bind(TopBanner data) {
            ImageLoader.loadUrlIntoFresco(imageView, data.mediaUrl);
            adBadge.setVisibility(data.bannerType == TopBanner.BannerType.AD ? View.VISIBLE : View.GONE);
            titleView.setVisibility(TextUtils.isEmpty(data.title) ? View.GONE : View.VISIBLE);
            titleView.setText(data.title);
            actionButton.setVisibility(TextUtils.isEmpty(data.actionText) ? View.GONE : View.VISIBLE);
            actionButton.setText(data.actionText);
            actionButton.setOnClickListener(v -> openClickUrl(data, v));
        }

        /**
         * Opens clickUrl with a view intent. When no app can handle it, the tap does nothing.
         */
        private static void openClickUrl(TopBanner data, View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.clickUrl));
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // ignore
            }
        }
    }

    /**
     * Wraps a prepared MediaPlayer so it can be posted on EventBus.
     */
    public static class PlayerHolder {
        /**
         * Posted from onVideoPrepared each time a video player becomes ready.
         */
        public MediaPlayer player;

        public PlayerHolder(MediaPlayer player) {
            this.player = player;
        }
    }

    /**
     * Shows a video page. The cover image stays until the first frame renders, then playback
     * starts muted and reports its length to the adapter.
     */
    private static class VideoBannerViewHolder extends RecyclerView.ViewHolder {

        private final CustomVideoView videoView;
        private final SimpleDraweeView coverView;
        private final ImageView volumeButton;
        private final ImageView adBadge;
        private final TextView titleView;
        private final TextView actionButton;
        /**
         * Current mute state read by the volume toggle. It starts true to match the muted start
         * set in onVideoPrepared.
         */
        private boolean muted = true;
        /**
         * Set by onCreateHolder right after creation; the null checks only matter if a callback
         * fires before that.
         */
        private DurationListener durationListener;
        /**
         * URL of the latest bind. A download callback compares its own URL against it and returns
         * early, so a recycled holder never plays the previous page's video.
         */
        private String boundUrl;

        private VideoBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view);
            coverView = itemView.findViewById(R.id.video_cover);
            volumeButton = itemView.findViewById(R.id.volume_button);
            adBadge = itemView.findViewById(R.id.ad_badge);
            titleView = itemView.findViewById(androidx.media.R.id.title);
            actionButton = itemView.findViewById(R.id.action_button);
        }

        public static VideoBannerViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_video, parent, false);
            return new VideoBannerViewHolder(view);
        }

        public void bind(TopBanner data) {
            ImageLoader.loadUrlIntoFresco(coverView, data.videoCoverUrl);
            adBadge.setVisibility(data.bannerType == TopBanner.BannerType.AD ? View.VISIBLE : View.GONE);
            titleView.setVisibility(TextUtils.isEmpty(data.title) ? View.GONE : View.VISIBLE);
            titleView.setText(data.title);
            actionButton.setVisibility(TextUtils.isEmpty(data.actionText) ? View.GONE : View.VISIBLE);
            actionButton.setText(data.actionText);
            actionButton.setOnClickListener(v -> openClickUrl(data, v));
            // A cached file plays at once; otherwise the video is downloaded first and plays when
            // the fetch calls back. A failed download reports no length, so the loop moves on.
            String url = data.mediaUrl;
            boundUrl = url;
            MediaDownloader mediaDownloader = new MediaDownloader();
            String localPath = mediaDownloader.getCachedMediaPath(url);
            if (localPath == null) {
                mediaDownloader.fetchMediaAsync(url, path -> {
                    if (!TextUtils.equals(url, boundUrl)) {
                        return;
                    }
                    if (path != null) {
                        playVideo(path);
                    } else if (durationListener != null) {
                        durationListener.onDurationKnown(0);
                    }
                });
            } else {
                playVideo(localPath);
            }
        }

        private static void openClickUrl(TopBanner data, View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.clickUrl));
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // ignore
            }
        }

        /**
         * The length is reported before playback starts, so the banner restarts its loop with the
         * clip's time, e.g. 15000 ms. The info listener is attached before start so the
         * render-start event that hides the cover is caught.
         */
        private void onVideoPrepared(MediaPlayer mp) {
            EventBus.getInstance().post(new PlayerHolder(mp));
            if (durationListener != null) {
                durationListener.onDurationKnown(mp.getDuration());
            }
            mp.setOnInfoListener(this::onVideoInfo);
            volumeButton.setOnClickListener(v -> onVolumeClick(mp, v));
            setMuted(mp, true);
            mp.start();
        }

        // Playback errors are treated as handled so no error dialog is shown.
        private static boolean onVideoError(MediaPlayer mp, int what, int extra) {
            return true;
        }

        /**
         * Flips the stored state. For example, while muted a tap sets volume 1,1 and shows the
         * volume-on icon.
         */
        private void onVolumeClick(MediaPlayer mp, View v) {
            setMuted(mp, !muted);
        }

        /**
         * Hides the cover on the first rendered frame and marks that event as handled. Every other
         * info code is returned as unhandled.
         */
        private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                coverView.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }

        /**
         * When the view is shown again and playback is still at position 0, the cover is brought
         * back until onVideoInfo hides it at the first rendered frame.
         */
        private void onVisibilityChanged(boolean becameVisible) {
            if (becameVisible && videoView.getCurrentPosition() == 0) {
                coverView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Only sets the source and listeners; playback begins in onVideoPrepared. A playback error
         * reports length 0, so the banner falls back to loopTime instead of staying paused on this
         * page.
         */
        private void playVideo(String localPath) {
            videoView.setVideoURI(Uri.parse(localPath));
            videoView.setOnPreparedListener(this::onVideoPrepared);
            videoView.setOnErrorListener((mp, what, extra) -> {
                if (durationListener != null) {
                    durationListener.onDurationKnown(0);
                }
                return onVideoError(mp, what, extra);
            });
            videoView.setOnVisibilityChangedListener(this::onVisibilityChanged);
        }

        /**
         * The muted field is updated only after setVolume succeeds. An IllegalStateException from
         * the player leaves the field unchanged.
         */
        private void setMuted(MediaPlayer mp, boolean muted) {
            try {
                if (muted) {
                    volumeButton.setImageResource(R.drawable.ic_volume_off);
                    mp.setVolume(0, 0);
                } else {
                    volumeButton.setImageResource(R.drawable.ic_volume_on);
                    mp.setVolume(1, 1);
                }
                this.muted = muted;
            } catch (IllegalStateException e) {
                // ignore
            }
        }

        public interface DurationListener {
            /**
             * The value is in milliseconds and is used as the banner loop time; 0 or less means unknown.
             */
            void onDurationKnown(int durationInMillis);
        }

        public void setDurationListener(DurationListener durationListener) {
            this.durationListener = durationListener;
        }
    }
}
