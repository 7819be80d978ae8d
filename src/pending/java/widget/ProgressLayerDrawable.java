/*
 * Combines a drawable with a spinning circular progress indicator in one LayerDrawable. The
 * constructor tags each CircularProgressDrawable layer with layer id 100, and startProgress later
 * looks up that id to start the spin. wrapWithScale builds the usual pair: the given drawable
 * inside a ScaleDrawable as the first layer, with the spinner drawn above it as the second.
 */
package widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.calrolin.uikit.widget.progressbar.CircularProgressDrawable;
import com.style.sticker.R;

public class ProgressLayerDrawable extends LayerDrawable {
    /**
     * Bare constructor.
     *
     * @param layers a list of drawables to use as layers in this new drawable,
     *               must be non-null
     */
    public ProgressLayerDrawable(@NonNull Drawable[] layers) {
        super(layers);
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] instanceof CircularProgressDrawable) {
                // Layer id 100 is the key that startProgress uses to find the spinner.
                setId(i, 100);
            }
        }
    }

    public static CircularProgressDrawable createProgressDrawable(Context context, int colorRes) {
        // colorRes acts only as a flag: 0 picks white and any other value picks the dark accent
        // color. The value itself is never used as a resource id.
        int color = colorRes == 0 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.colorAccentDark);
        final float strokeWidth = context.getResources().getDimension(R.dimen.common_1);
        // Speeds are stored as string resources and parsed here, so a non-numeric string throws
        // NumberFormatException.
        final float sweepSpeed = Float.parseFloat(context.getResources().getString(R.string.uikit_cpb_default_sweep_speed));
        final float rotationSpeed = Float.parseFloat(context.getResources().getString(R.string.uikit_cpb_default_rotation_speed));
        final int minSweepAngle = context.getResources().getInteger(R.integer.uikit_cpb_default_min_sweep_angle);
        final int maxSweepAngle = context.getResources().getInteger(R.integer.uikit_cpb_default_max_sweep_angle);
        return new CircularProgressDrawable.Builder(context)
                .sweepSpeed(sweepSpeed)
                .rotationSpeed(rotationSpeed)
                .strokeWidth(strokeWidth)
                .minSweepAngle(minSweepAngle)
                .maxSweepAngle(maxSweepAngle)
                .color(color)
                .build();
    }

    public static ProgressLayerDrawable wrapWithScale(Context context, int colorRes, Drawable drawable) {

        // Centered scaling with 0.2 on both axes, placed in the lower layer so the spinner is
        // drawn over it.
        ScaleDrawable scaleDrawable = new ScaleDrawable(drawable, Gravity.CENTER, 0.2f, 0.2f);
        scaleDrawable.getDrawable().setLevel(1);

        CircularProgressDrawable progressDrawable = createProgressDrawable(context, colorRes);


        return ProgressLayerDrawable.of(scaleDrawable, progressDrawable);
    }

    public void startProgress() {
        // Uses the id set in the constructor. If no layer was a CircularProgressDrawable, the
        // lookup finds nothing, the instanceof check fails and nothing starts.
        Drawable drawable = findDrawableByLayerId(100);
        if (drawable instanceof CircularProgressDrawable) {
            ((CircularProgressDrawable) drawable).start();
        }
    }


    public static ProgressLayerDrawable of(Drawable... layers) {
        return new ProgressLayerDrawable(layers);
    }
}
