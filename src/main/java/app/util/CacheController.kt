package app.util

import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.bratelio.sticker.http.HttpApiHelper

class CacheController {
    companion object {
        /**
         * Clears both the HTTP cache and the image controller cache.
         */
        fun clearCache() {
            HttpApiHelper.clearCache()
            ImageLoader.clearCaches()
        }

        fun getTotalSize(): Long {
            val cache = ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().mainFileCache
            // Trimming re-reads the cache folder's size (and trims it to its minimum limit), so
            // the size read next is current.
            cache.trimToMinimum()
            return cache.size + HttpApiHelper.getCacheSize()
        }
    }
}
