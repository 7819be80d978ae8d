/*
 * Builds a string-to-string map of event parameters, either empty from create() and then filled
 * with put, or seeded with one key/value pair, a "portal" value or a copy of an existing map. Null
 * keys are skipped and null values are stored as empty strings. getParams and build both return
 * the live backing map, so a put made after handing it out still shows up in it.
 */
package analytics2

/**
 * The constructor is private, so every instance comes from one of the Factory methods.
 */
class EventParams private constructor() {

    private val params: HashMap<String, String> = HashMap()

    /**
     * Returns the same instance for chaining; a second put with the same key overwrites the first
     * value.
     */
    fun put(key: String?, value: String?): EventParams {
        if (key != null) {
            params[key] = value ?: ""
        }
        return this
    }

    fun getParams(): HashMap<String, String> = params

    /** The params as built so far. */
    fun build(): HashMap<String, String> = params

    companion object Factory {
        @JvmStatic
        fun create(): EventParams = EventParams()

        /** One value under "portal". */
        @JvmStatic
        fun create(portal: String?): EventParams = createPortal(portal)

        /**
         * create(portal), of(portal), ofPortal and forPortal all delegate to createPortal, so the
         * result is always a map with the single key "portal".
         */
        @JvmStatic
        fun of(portal: String?): EventParams = createPortal(portal)

        @JvmStatic
        fun of(key: String?, value: String?): EventParams = create(key, value)

        @JvmStatic
        fun ofPortal(portal: String?): EventParams = createPortal(portal)

        @JvmStatic
        fun forPortal(portal: String?): EventParams = createPortal(portal)

        @JvmStatic
        fun ofMap(map: Map<String, String>): EventParams = createFrom(map)

        /** A duration in ms as its seconds bucket ("=3s", "<25s", ...). */
        @JvmStatic
        fun timeValue(millis: Long): String = app.analytics3.Analytics.formatSecondsBucket(millis)

        /**
         * Same null rules as put: a null key gives an empty map, and a null value becomes "".
         */
        @JvmStatic
        fun create(key: String?, value: String?): EventParams {
            val eventParams = EventParams()
            if (key != null) {
                eventParams.params[key] = value ?: ""
            }
            return eventParams
        }

        @JvmStatic
        fun createFrom(map: Map<String, String>): EventParams {
            val eventParams = EventParams()
            // Entries are copied into a new map, so later changes to the source map don't reach
            // this instance.
            eventParams.params.putAll(map)
            return eventParams
        }

        @JvmStatic
        fun createPortal(portal: String?): EventParams {
            val eventParams = EventParams()
            eventParams.params["portal"] = portal ?: ""
            return eventParams
        }
    }
}
