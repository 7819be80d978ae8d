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
            cache.clearAll()
            return cache.size + HttpApiHelper.getCacheSize()
        }
    }
}
