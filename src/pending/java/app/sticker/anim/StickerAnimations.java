/*
 * Static helpers that animate an upload or download icon on an ImageView and hide a progress view.
 * setTransferIcon wraps the chosen icon in a ProgressLayerDrawable and starts its progress.
 * showIconWithAnimation swaps in the plain icon with a scale pop. updateIconAnimated combines
 * setTransferIcon with a shrink to 0.8, the scale at which the pop and hideWithAnimation begin.
 */
package app.sticker.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.calrolin.uikit.widget.progressbar.SimpleAnimatorListener;
import com.style.sticker.R;

import widget.ProgressLayerDrawable;

public class StickerAnimations {

    public enum TransferType {
        UPLOAD,
        DOWNLOAD
    }

    public static void setTransferIcon(ImageView iconView, boolean topThree, TransferType type) {
        if (iconView == null) {
            return;
        }
        // topThree picks the dark icon variants: topThree with UPLOAD gives upload_dark, otherwise
        // upload.
        int iconRes = topThree ?
                (type == TransferType.UPLOAD ? R.drawable.upload_dark : R.drawable.download_dark) :
                (type == TransferType.UPLOAD ? R.drawable.upload : R.drawable.download);
        // topThree is passed on as scale argument 1, otherwise 0.
        ProgressLayerDrawable d = ProgressLayerDrawable.wrapWithScale(iconView.getContext(),
                topThree ? 1 : 0, iconView.getResources().getDrawable(iconRes));
        iconView.setImageDrawable(d);
        d.startProgress();
    }

    public static void showIconWithAnimation(ImageView iconView, boolean topThree, TransferType type) {
        if (iconView == null) {
            return;
        }
        int iconRes = topThree ?
                (type == TransferType.UPLOAD ? R.drawable.upload_dark : R.drawable.download_dark) :
                (type == TransferType.UPLOAD ? R.drawable.upload : R.drawable.download);
        AnimatorSet set = new AnimatorSet();
        // Keyframes 0.8, 0, 1 first collapse the icon to nothing and then grow it to full size
        // over 500 ms.
        ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(iconView, "scaleX", 0.8F, 0, 1);
        ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(iconView, "scaleY", 0.8F, 0, 1);

        iconView.setImageDrawable(iconView.getResources().getDrawable(iconRes));

        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(objAnim1).with(objAnim2);
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });
        set.start();
    }

    public static void updateIconAnimated(ImageView iconView, boolean topThree, final TransferType type) {
        setTransferIcon(iconView, topThree, type);

        AnimatorSet set = new AnimatorSet();
        // Ends at 0.8 scale and stays there, which is the starting scale of the hide and show
        // animations.
        ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(iconView, "scaleX", 1, 0.8F);
        ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(iconView, "scaleY", 1, 0.8F);

        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(objAnim1).with(objAnim2);
        set.start();
    }

    /**
     * Shrinks the view from 0.8 to zero over 300 ms and then sets it GONE.
     */
    public static void hideWithAnimation(final View progressView) {
        if (progressView == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(progressView, "scaleX", 0.8F, 0);
        ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(progressView, "scaleY", 0.8F, 0);

        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(objAnim1).with(objAnim2);
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // The view keeps scale 0 after hiding, so making it visible again needs its scale
                // reset, as the show animation does.
                progressView.setVisibility(View.GONE);
            }
        });
        set.start();
    }
}
