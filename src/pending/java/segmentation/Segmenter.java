/*
 * segment returns a Task that completes with a SegmentationResult for the given image.
 */
package segmentation;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.image.BitmapInputImage;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;

public interface Segmenter extends Closeable, LifecycleObserver, OptionalModuleApi {

	@NonNull
	Task<SegmentationResult> segment(@NonNull BitmapInputImage bitmapInputImage);

	/**
	 * Bound to ON_DESTROY, so an instance registered as a lifecycle observer is closed when its
	 * owner is destroyed.
	 */
	@Override
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	void close();

}
