package app.util

import app.image.ControllerBuilderFactory
import com.bratelio.sticker.http.HttpApiHelper

class CacheController {
    companion object {
        /**
         * Clears both the HTTP cache and the image controller cache.
         */
        fun clearCaches() {
            HttpApiHelper.clearCache()
            ControllerBuilderFactory.get().clear()
        }

        fun getCacheSize(): Long {
            ControllerBuilderFactory.getFactory().cache().clear()
            return ControllerBuilderFactory.getFactory().cache().size + HttpApiHelper.getCacheSize()
        }
    }
}
