package com.bratelio.sticker.moudle.main.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.pojo.TopBanner;
import com.style.sticker.R;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader;

/** The home banner: pages move on by themselves, a video page after one play of its video. */
@RunWith(RobolectricTestRunner.class)
public class TopBannerAdapterTest {

    private static TopBanner page(TopBanner.MediaType type, String url) {
        TopBanner banner = new TopBanner();
        banner.bannerType = TopBanner.BannerType.DEEP_LINK;
        banner.mediaType = type;
        banner.mediaUrl = url;
        return banner;
    }

    @Test
    public void videoPreparedOffScreenMovesOnOncePlayed() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        ImageLoader.initFresco(activity, null);
        // the video is in the media cache already, so its page plays it as soon as it is bound
        File video = new File(activity.getCacheDir(), "Media/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0});
        List<TopBanner> pages = new ArrayList<>();
        pages.add(page(TopBanner.MediaType.IMAGE, "https://example.com/a.png"));
        pages.add(page(TopBanner.MediaType.VIDEO, "https://example.com/clip.mp4"));
        Banner<TopBanner, TopBannerAdapter> banner = new Banner<>(activity);
        activity.setContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        banner.setAdapter(new TopBannerAdapter(pages, banner));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, banner.getCurrentItem());

        // a finger drags the video page in; it is bound and its 5 s clip is prepared before the
        // finger lifts, while the image page is still the current one
        banner.getViewPager2().beginFakeDrag();
        banner.getViewPager2().fakeDragBy(-200);
        RecyclerView list = (RecyclerView) banner.getViewPager2().getChildAt(0);
        VideoView videoView = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.video_view);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertEquals(1, banner.getCurrentItem());

        banner.getViewPager2().endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, banner.getCurrentItem());
        // the loop moves on once the clip has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNotEquals(2, banner.getCurrentItem());
    }
}
