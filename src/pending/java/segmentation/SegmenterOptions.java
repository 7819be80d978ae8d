/*
 * Holds an immutable set of segmentation switches and an optional executor, and converts them into
 * the internal options that zzrx builds. Builder collects the values, and build passes the builder
 * to the private constructor, which copies each field through package-level static readers.
 * DetectorConfig is a smaller value object whose two flags setConfig copies into the outer
 * builder. equals and hashCode cover the same six values, so equal options hash alike.
 */
package segmentation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzrx;
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzrz;

import java.util.concurrent.Executor;

public class SegmenterOptions {

	/**
	 * Taken from the builder; may be null, and equals compares it null-safely.
	 */
	private final @Nullable Executor executor;

	private final boolean enableMask;

	private final boolean enableBitmap;

	private final boolean enableConfidence;

	private final boolean enableMultiSubject;

	private final boolean enableRawSize;

	/**
	 * Feeds each flag to its own zzrx setter and returns the zzrz built by zzf; the executor is
	 * not passed on.
	 */
	@NonNull
	public final zzrz toInternalOptions() {
		zzrx optionsBuilder = new zzrx();
		optionsBuilder.zzb(enableMask);
		optionsBuilder.zza(enableBitmap);
		optionsBuilder.zzc(enableConfidence);
		optionsBuilder.zze(enableMultiSubject);
		optionsBuilder.zzd(enableRawSize);
		return optionsBuilder.zzf();
	}

	@Override
	public boolean equals(@Nullable Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof SegmenterOptions)) {
			return false;
		}
		SegmenterOptions segmenterOptions = (SegmenterOptions)other;
		// Flags are compared by value and the executor by null-safe equality, so two options with
		// the same flags but different executor instances are unequal.
		return (enableMask == segmenterOptions.enableMask)
				&& (enableBitmap == segmenterOptions.enableBitmap)
				&& (enableConfidence == segmenterOptions.enableConfidence)
				&& (enableMultiSubject == segmenterOptions.enableMultiSubject)
				&& (enableRawSize == segmenterOptions.enableRawSize)
				&& Objects.equal(executor, segmenterOptions.executor);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, autoboxing the booleans, so equal
		// options get equal hash codes.
		return Objects.hashCode(
				new Object[] {
						enableMask, enableBitmap, enableConfidence, enableMultiSubject, enableRawSize, executor });
	}

	/**
	 * Copies the builder's values at build time, so later changes to that builder don't affect
	 * options already built.
	 */
	private SegmenterOptions(SegmenterOptions.Builder builder) {
		enableMask = SegmenterOptions.Builder.enableMaskOf(builder);
		enableBitmap = SegmenterOptions.Builder.enableBitmapOf(builder);
		enableConfidence = SegmenterOptions.Builder.enableConfidenceOf(builder);
		enableMultiSubject = SegmenterOptions.Builder.enableMultiSubjectOf(builder);
		enableRawSize = SegmenterOptions.Builder.enableRawSizeOf(builder);
		executor = SegmenterOptions.Builder.executorOf(builder);
	}

	public final @Nullable Executor getExecutor() {
		return executor;
	}

	public final boolean isBitmapEnabled() {
		return enableBitmap;
	}

	public final boolean isMaskEnabled() {
		return enableMask;
	}

	public final boolean isConfidenceEnabled() {
		return enableConfidence;
	}

	public final boolean isRawSizeEnabled() {
		return enableRawSize;
	}

	public final boolean isMultiSubjectEnabled() {
		return enableMultiSubject;
	}

	public static class Builder {

		private @Nullable Executor executor;

		/**
		 * Every flag starts false, so a builder used without setConfig yields options with all
		 * switches off and no executor.
		 */
		private boolean enableMask = false;

		private boolean enableBitmap = false;

		private boolean enableConfidence = false;

		private boolean enableMultiSubject = false;

		private boolean enableRawSize = false;

		@NonNull
		public SegmenterOptions build() {
			return new SegmenterOptions(this);
		}

		/**
		 * Always turns confidence on, then takes multi-subject from the config's mask flag and
		 * raw-size from its bitmap flag; for example, a config built with enableBitmap() gives
		 * confidence true, multi-subject false and raw-size true.
		 */
		@NonNull
		public Builder setConfig(@NonNull SegmenterOptions.DetectorConfig config) {
			enableConfidence = true;
			enableMultiSubject = SegmenterOptions.DetectorConfig.configEnableMaskOf(config);
			enableRawSize = SegmenterOptions.DetectorConfig.configEnableBitmapOf(config);
			return this;
		}

		/**
		 * These package-level static readers let the outer constructor copy the private builder
		 * fields.
		 */
		static boolean enableMaskOf(SegmenterOptions.Builder builder) {
			return builder.enableMask;
		}

		static boolean enableBitmapOf(SegmenterOptions.Builder builder) {
			return builder.enableBitmap;
		}

		static Executor executorOf(SegmenterOptions.Builder builder) {
			return builder.executor;
		}

		static boolean enableConfidenceOf(SegmenterOptions.Builder builder) {
			return builder.enableConfidence;
		}

		static boolean enableMultiSubjectOf(SegmenterOptions.Builder builder) {
			return builder.enableMultiSubject;
		}

		static boolean enableRawSizeOf(SegmenterOptions.Builder builder) {
			return builder.enableRawSize;
		}

	}

	/**
	 * A value object with two flags that are compared and hashed together; it is created only
	 * through its Builder.
	 */
	public static class DetectorConfig {

		private boolean enableMask = false;

		private boolean enableBitmap = false;

		@Override
		public boolean equals(@Nullable Object other) {
			if (other == this) {
				return true;
			}
			if (!(other instanceof SegmenterOptions.DetectorConfig)) {
				return false;
			}
			SegmenterOptions.DetectorConfig detectorConfig = (SegmenterOptions.DetectorConfig)other;
			return (enableMask == detectorConfig.enableMask) && (enableBitmap == detectorConfig.enableBitmap);
		}

		/**
		 * Snapshots the builder's two flags, so later calls on that builder leave the built config
		 * unchanged.
		 */
		private DetectorConfig(SegmenterOptions.DetectorConfig.Builder builder) {
			enableMask = SegmenterOptions.DetectorConfig.Builder.builderEnableMaskOf(builder);
			enableBitmap = SegmenterOptions.DetectorConfig.Builder.builderEnableBitmapOf(builder);
		}

		static boolean configEnableMaskOf(SegmenterOptions.DetectorConfig detectorConfig) {
			return detectorConfig.enableMask;
		}

		static boolean configEnableBitmapOf(SegmenterOptions.DetectorConfig detectorConfig) {
			return detectorConfig.enableBitmap;
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(new Object[] { enableMask, enableBitmap });
		}

		public static class Builder {

			private boolean enableMask = false;

			private boolean enableBitmap = false;

			public @NonNull
			SegmenterOptions.DetectorConfig build() {
				return new SegmenterOptions.DetectorConfig(this);
			}

			/**
			 * Sets only the bitmap flag and returns this builder for chaining; the mask flag keeps
			 * its false default.
			 */
			@NonNull
			public SegmenterOptions.DetectorConfig.Builder enableBitmap() {
				enableBitmap = true;
				return this;
			}

			static boolean builderEnableMaskOf(SegmenterOptions.DetectorConfig.Builder builder) {
				return builder.enableMask;
			}

			static boolean builderEnableBitmapOf(SegmenterOptions.DetectorConfig.Builder builder) {
				return builder.enableBitmap;
			}
		}
	}

}
