/*
 * Obtains a Segmenter by fetching the internal class b from the MlKitContext singleton and passing
 * the options to its a method.
 */
package segmentation;

import androidx.annotation.NonNull;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class SubjectSegmentation {

	@NonNull
	public static Segmenter getSegmenter(@NonNull SegmenterOptions segmenterOptions) {
		return MlKitContext.getInstance().get(com.google.mlkit.vision.segmentation.subject.internal.b.class).a(segmenterOptions);
	}

}
