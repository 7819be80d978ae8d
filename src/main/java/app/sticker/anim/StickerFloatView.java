/*
 * Floating panel that previews up to three stickers and slides horizontally in and out. It can be
 * dragged vertically and reports short taps. Touches on the content layout drive everything: a
 * move slides the panel in and moves it vertically, and a release schedules a slide-out three
 * seconds later. A release under 200 ms also runs the click runnable. slideIn and slideOut are
 * posted to the view's message queue and share the animating flag.
 */
package app.sticker.anim;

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

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.CollectionUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.UriUtils;

import app.util2.Stopwatch;

public class StickerFloatView extends FrameLayout implements View.OnTouchListener {
    private View contentLayout;
    private TextView descView;
    private View makerButton;

    /**
     * Sticker views
     */
    private SimpleDraweeView[] stickerViews = new SimpleDraweeView[3];

    /**
     * Set while a slide-in runs, so repeated move events start only one slide-in animation.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);

    /**
     * Distance between the finger's raw Y and the panel's translationY at touch-down, kept so
     * dragging does not make the panel jump.
     */
    private float touchOffsetY;
    /**
     * pendingAction is the last delayed action posted by scheduleAction. clickRunnable runs on a
     * quick tap.
     */
    private Runnable pendingAction, clickRunnable;
    /**
     * Started on each ACTION_DOWN and read on ACTION_UP to time the press.
     */
    private Stopwatch gestureTracker;

    public StickerFloatView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_float_view, this);
        contentLayout = findViewById(R.id.content_layout);
        descView = findViewById(R.id.sticker_desc);
        makerButton = findViewById(R.id.maker_btn);
        stickerViews[0] = findViewById(R.id.sticker_1);
        stickerViews[1] = findViewById(R.id.sticker_2);
        stickerViews[2] = findViewById(R.id.sticker_3);

        // The listener is on the content layout but translates this whole view.
        contentLayout.setOnTouchListener(this);
    }

    private void slideIn() {
        // compareAndSet lets only one caller start the animation while the flag is clear.
        if (!animating.compareAndSet(false, true)) {
            return;
        }

        ObjectAnimator aniTranslationX = ObjectAnimator.ofFloat(this, "translationX",
                getTranslationX(), 0);
        aniTranslationX.setDuration(300);
        aniTranslationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating.set(false);
            }
        });
        aniTranslationX.start();
    }

    private void slideOut() {
        // Clearing the flag here lets the next drag start a slide-in even while this slide-out is
        // still running.
        animating.set(false);
        ObjectAnimator aniTranslationX = ObjectAnimator.ofFloat(this, "translationX",
                getTranslationX(),
                getTextWidth());
        aniTranslationX.setDuration(300);
        aniTranslationX.start();
    }

    public void setStickers(List<String> collection) {
        // With nothing to show, the sticker slots are hidden and the maker button with its prompt
        // text is shown instead.
        if (CollectionUtils.isNullOrEmpty(collection)) {
            for (SimpleDraweeView view : stickerViews) {
                view.setVisibility(View.GONE);
            }
            makerButton.setVisibility(View.VISIBLE);
            descView.setText(R.string.make_pack_btn);
            return;
        }

        makerButton.setVisibility(View.GONE);
        for (int i = 0; i < stickerViews.length; i++) {
            ImageView imageView = stickerViews[i];
            // Slot i is shown only when the list has a non-empty entry at i. For example, two
            // entries fill slots 0 and 1 and hide slot 2 together with its parent.
            if (collection.size() > i && !StringUtils.isEmpty(collection.get(i))) {
                String sticker = collection.get(i);
                imageView.setVisibility(View.VISIBLE);
                ((View) imageView.getParent()).setVisibility(View.VISIBLE);
                // An sdcard path is loaded as a file URI, and anything else is resolved by
                // StickerPackLoader.
                final Uri uri = UriUtils.isSdcardPath(sticker) ? Uri.fromFile(new File(sticker)) :
                        StickerPackLoader.getStickerFileUri(sticker);

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                ImageLoader.setFrescoImage(stickerViews[i], uri,
                        layoutParams.width, layoutParams.height, i == 0,
                        null);
            } else {
                imageView.setVisibility(View.GONE);
                ((View) imageView.getParent()).setVisibility(View.GONE);
            }
        }

        // Counts above 30 show as "30+": 45 gives "30+" and 7 gives "7".
        String d = collection.size() > 30 ? "30+" : String.valueOf(collection.size());
        descView.setText(getResources().getString(R.string.sticker_float_desc, d));
    }

    public void scheduleAction(Runnable action, long delayMillis) {
        // The previous pending action is removed first, so at most one scheduled action is waiting
        // at a time.
        cancelScheduled();
        pendingAction = action;
        postDelayed(action, delayMillis);
    }

    public void cancelScheduled() {
        if (pendingAction != null) {
            removeCallbacks(pendingAction);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the panel moves under the finger, which would shift
                // view-relative coordinates.
                touchOffsetY = event.getRawY() - getTranslationY();
                gestureTracker = new Stopwatch();
                gestureTracker.start();
                break;
            case MotionEvent.ACTION_UP:
                // Each release restarts the three-second countdown to slide out, replacing any
                // earlier one.
                scheduleAction(this::slideOutLater, 3000);

                // 0.2e9 ns is 200 ms, so only a short press counts as a click.
                if (clickRunnable != null && gestureTracker.elapsedNanos() < 0.2e9) {
                    clickRunnable.run();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                slideInLater();

                float translationY = event.getRawY() - touchOffsetY;
                // Moves are applied only while the target stays between -40 dp and 300 dp; beyond
                // that the panel stays at its last position.
                if (translationY < IoUtils.dpToPx(300) && translationY > IoUtils.dpToPx(-40)) {
                    setTranslationY(translationY);
                }
                break;
        }
        // Returning true consumes every event, so this listener sees the whole gesture.
        return true;
    }

    public void slideInLater() {
        // Posting defers the animation until the current touch event has been handled.
        post(() -> slideIn());
    }

    public int getTextWidth() {
        return descView.getWidth();
    }

    public void slideOutLater() {
        post(() -> slideOut());
    }

    public void setClickRunnable(Runnable clickRunnable) {
        this.clickRunnable = clickRunnable;
    }

    /**
     * Click listeners go to the content layout rather than this frame.
     */
    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener l) {
        contentLayout.setOnClickListener(l);
    }
}
