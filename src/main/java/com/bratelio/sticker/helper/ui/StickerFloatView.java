/*
 * Floating panel that shows up to three sticker thumbnails plus a description, or a prompt to make
 * a pack when there are no stickers. Dragging the inner content view moves the panel vertically
 * and slides it back in horizontally. Releasing it schedules a slide-out after three seconds and
 * treats a quick tap as a click. The animating flag, the pending hide runnable and the touch
 * stopwatch are shared between the animation methods and onTouch.
 */
package com.bratelio.sticker.helper.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import file.FileUtils;
import app.util.ImageLoader;
import app.util.CollectionUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util2.Stopwatch;

public class StickerFloatView extends FrameLayout implements View.OnTouchListener {

    private View contentView;
    private SimpleDraweeView[] stickerViews = new SimpleDraweeView[3];
    private TextView descView;
    private View makerButton;
    private float touchStartY;
    /**
     * Set while a slide-in runs, so repeated slide-in requests during a drag start no second
     * animation.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    private Runnable pendingHide;
    private Stopwatch touchTracker;
    private Runnable clickRunnable;

    public StickerFloatView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_float_view, this);
        contentView = findViewById(R.id.content_layout);
        descView = findViewById(R.id.sticker_desc);
        makerButton = findViewById(R.id.maker_btn);
        stickerViews[0] = findViewById(R.id.sticker_1);
        stickerViews[1] = findViewById(R.id.sticker_2);
        stickerViews[2] = findViewById(R.id.sticker_3);

        contentView.setOnTouchListener(this);
    }

    /**
     * Animates translationX from its current value to 0 over 300 ms. The flag is cleared when the
     * animation ends.
     */
    private void slideIn() {
        if (!animating.compareAndSet(false, true)) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
                getTranslationX(), 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating.set(false);
            }
        });
        animator.start();
    }

    private void slideOut() {
        // Clearing the flag here lets a later slide-in start at once, even while this animation is
        // still running.
        animating.set(false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
                getTranslationX(), getTextWidth());
        animator.setDuration(300);
        animator.start();
    }

    public void postSlideIn() {
        // Posting defers the animation to the view's message queue instead of starting it inside
        // the caller.
        post(this::slideIn);
    }

    public int getTextWidth() {
        return descView.getWidth();
    }

    public void setStickers(List<String> stickers) {
        // With a null or empty list, only the sticker views are hidden. Their parents keep their
        // current visibility.
        if (CollectionUtils.isNullOrEmpty(stickers)) {
            for (SimpleDraweeView view : stickerViews) {
                view.setVisibility(GONE);
            }
            makerButton.setVisibility(VISIBLE);
            descView.setText(R.string.make_pack_btn);
        } else {
            makerButton.setVisibility(View.GONE);
            for (int i = 0; i < stickerViews.length; i++) {
                ImageView view = stickerViews[i];
                String stickerName;
                // A slot is shown only if the list reaches index i and the name there is
                // non-empty. Otherwise the slot and its parent are hidden and no image is loaded.
                if (stickers.size() > i && !StringUtils.isEmpty(stickers.get(i))) {
                    stickerName = stickers.get(i);
                    view.setVisibility(View.VISIBLE);
                    ((View) view.getParent()).setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    ((View) view.getParent()).setVisibility(View.GONE);
                    continue;
                }

                Uri uri;
                // Local paths load straight from the file. Other names are resolved through
                // StickerPackLoader.
                if (FileUtils.isLocalPath(stickerName)) {
                    uri = Uri.fromFile(new File(stickerName));
                } else {
                    uri = StickerPackLoader.getStickerFileUri(stickerName);
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int width = layoutParams.width;
                int height = layoutParams.height;
                ImageLoader.setFrescoImage(stickerViews[i], uri, width, height, i == 0, null);
            }
            String countText;
            // The count is the list size, including empty names, capped for display: 12 gives "12"
            // and 45 gives "30+".
            if (stickers.size() > 30) {
                countText = "30+";
            } else {
                countText = String.valueOf(stickers.size());
            }
            descView.setText(getResources().getString(R.string.sticker_float_desc, countText));
        }
    }

    public void scheduleAutoHide(Runnable hideRunnable, long delay) {
        // Cancelling first keeps only the most recent hide runnable queued. The delay is in
        // milliseconds.
        cancelAutoHide();
        pendingHide = hideRunnable;
        postDelayed(pendingHide, delay);
    }

    public void postSlideOut() {
        post(this::slideOut);
    }

    public void cancelAutoHide() {
        if (pendingHide != null) {
            removeCallbacks(pendingHide);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Subtracting the current offset lets a new drag continue from where the panel
                // sits. With translationY 50 and raw Y 400 the start is 350, so a move to raw Y
                // 420 gives 70.
                touchStartY = event.getRawY() - getTranslationY();
                touchTracker = new Stopwatch();
                touchTracker.start();
                break;
            case MotionEvent.ACTION_MOVE:
                postSlideIn();
                float diffY = event.getRawY() - touchStartY;
                // Moves outside the range from -40 dp to 300 dp are ignored, and the panel stays
                // at its last allowed position.
                if (diffY < IoUtils.dpToPx(300f) && diffY > IoUtils.dpToPx(-40f)) {
                    setTranslationY(diffY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 200,000,000 ns is 200 ms. A cancelled gesture falls through to default, so it
                // schedules no auto-hide.
                scheduleAutoHide(this::postSlideOut, 3000);
                // A short touch counts as a click
                if (clickRunnable != null && touchTracker.elapsedNanos() < 200000000) {
                    clickRunnable.run();
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event delivered to the content view.
        return true;
    }

    public void setClickRunnable(Runnable runnable) {
        this.clickRunnable = runnable;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener goes to the inner content view, not to this frame.
        contentView.setOnClickListener(l);
    }
}
