/*
 * Carries the output of one segmentation call: a list of masks plus an optional confidence buffer
 * and bitmap, all fixed at construction.
 */
package segmentation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.FloatBuffer;
import java.util.List;

public class SegmentationResult {

	private final @NonNull List masks;

	private final @Nullable FloatBuffer confidenceBuffer;

	private final @Nullable Bitmap bitmap;

	/**
	 * Returns the constructor's list itself, not a copy, cast unchecked from the raw List.
	 */
	public @NonNull List<SegmentationMask> getMasks() {
		return masks;
	}

	public SegmentationResult(
			@NonNull List masks,
			@Nullable FloatBuffer confidenceBuffer,
			@Nullable Bitmap bitmap) {
		this.masks = masks;
		this.confidenceBuffer = confidenceBuffer;
		this.bitmap = bitmap;
	}

}
