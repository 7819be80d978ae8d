// Stand-in for androidx.media2:media2-widget's VideoView (media2 is not served by the registries
// this build reads): a SurfaceView that hands its surface to the player set on it, so the
// player's video is drawn here while the surface lives.
package androidx.media2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.media2.common.SessionPlayer;
import androidx.media2.player.MediaPlayer;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer player;
    private boolean surfaceReady;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPlayer(@NonNull SessionPlayer player) {
        this.player = player instanceof MediaPlayer ? (MediaPlayer) player : null;
        if (this.player != null && surfaceReady) {
            this.player.setSurface(getHolder().getSurface());
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) {
            player.setSurface(null);
        }
    }
}
