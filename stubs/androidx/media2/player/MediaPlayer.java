// Stand-in for androidx.media2:media2-player's MediaPlayer (media2 is not served by the
// registries this build reads): plays the media item through the platform's
// android.media.MediaPlayer. prepare() prepares it once and completes its future when the
// platform player is prepared (a missing or unreadable item ends it with an error result; a
// second prepare ends at once with RESULT_ERROR_INVALID_STATE, as media2 does); registered
// callbacks hear completion.
package androidx.media2.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.media.AudioAttributesCompat;
import androidx.media2.common.SessionPlayer;
import androidx.media2.common.UriMediaItem;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class MediaPlayer extends SessionPlayer {
    private final Context context;
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Map<SessionPlayer.PlayerCallback, Executor> callbacks = new ConcurrentHashMap<>();
    private UriMediaItem item;
    private ResolvableFuture<PlayerResult> preparing;
    private boolean prepared;

    public MediaPlayer(@NonNull Context context) {
        this.context = context;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            finishPrepare(PlayerResult.RESULT_SUCCESS);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            finishPrepare(PlayerResult.RESULT_ERROR_UNKNOWN);
            return true;
        });
        player.setOnCompletionListener(mp -> {
            for (Map.Entry<SessionPlayer.PlayerCallback, Executor> entry : callbacks.entrySet()) {
                entry.getValue().execute(() -> entry.getKey().onPlaybackCompleted(this));
            }
        });
    }

    private synchronized void finishPrepare(int resultCode) {
        if (preparing != null) {
            preparing.set(new PlayerResult(resultCode));
            preparing = null;
        }
    }

    public void setAudioAttributes(@NonNull AudioAttributesCompat attributes) {
        Object platform = attributes.unwrap();
        if (platform instanceof AudioAttributes) {
            player.setAudioAttributes((AudioAttributes) platform);
        }
    }

    public void setMediaItem(@NonNull UriMediaItem item) {
        this.item = item;
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * Only REPEAT_MODE_ALL loops here; media2 also repeats the current item for REPEAT_MODE_ONE,
     * which this stub does not define.
     */
    public void setRepeatMode(int repeatMode) {
        player.setLooping(repeatMode == REPEAT_MODE_ALL);
    }

    @NonNull
    public synchronized ListenableFuture<PlayerResult> prepare() {
        ResolvableFuture<PlayerResult> future = ResolvableFuture.create();
        if (prepared || preparing != null) {
            future.set(new PlayerResult(PlayerResult.RESULT_ERROR_INVALID_STATE));
            return future;
        }
        try {
            player.setDataSource(context, item.getUri());
            preparing = future;
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            preparing = null;
            future.set(new PlayerResult(PlayerResult.RESULT_ERROR_UNKNOWN));
        }
        return future;
    }

    /**
     * Returns nothing and does nothing before prepare; media2's play returns a ListenableFuture of
     * PlayerResult.
     */
    public void play() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    /**
     * Gives 0 before prepare in this stub, where media2 answers UNKNOWN_TIME while the position is
     * unknown.
     */
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : UNKNOWN_TIME;
    }

    public void registerPlayerCallback(@NonNull Executor executor, @NonNull SessionPlayer.PlayerCallback callback) {
        callbacks.put(callback, executor);
    }

    public void unregisterPlayerCallback(@NonNull SessionPlayer.PlayerCallback callback) {
        callbacks.remove(callback);
    }

    public void close() {
        callbacks.clear();
        prepared = false;
        player.release();
    }

    public abstract static class PlayerCallback extends SessionPlayer.PlayerCallback {
    }
}
