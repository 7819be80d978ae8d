/*
 * Stores up to ten integer protocol settings by id and tracks which ids were given in a bit mask,
 * so an unset slot can be told apart from a stored zero. Values arrive through set or merge. The
 * getters return a stored value only when its bit is present, and otherwise a fixed or
 * caller-given default.
 */
package protocol

class Settings {
    private val values = IntArray(SETTINGS_COUNT)

    // Bit set of the setting ids that currently hold a value.
    private var presentMask = 0

    /**
     * Copies only the ids set in other, so ids that other leaves unset keep their current value
     * here.
     */
    fun merge(other: Settings) {
        for (id in 0 until SETTINGS_COUNT) {
            if (other.isSet(id)) {
                set(id, other[id])
            }
        }
    }

    operator fun set(id: Int, value: Int): Settings {
        // Ids outside 0..9 are dropped without error, and this is still returned for chaining.
        if (id >= 0 && id < values.size) {
            presentMask = presentMask or (1 shl id)
            values[id] = value
        }
        return this
    }

    /**
     * Reads the slot without checking presentMask, so an unset id gives 0, and an id outside 0..9
     * throws.
     */
    operator fun get(id: Int): Int = values[id]

    /**
     * Gives -1 when the header table size was never set.
     */
    fun getPushValue(): Int =
        if ((presentMask and (1 shl SETTINGS_HEADER_TABLE_SIZE)) != 0) {
            values[SETTINGS_HEADER_TABLE_SIZE]
        } else {
            -1
        }

    fun getWindowValue(): Int =
        if ((presentMask and (1 shl SETTINGS_WINDOW_SIZE_UNSIGNED)) != 0) {
            values[SETTINGS_WINDOW_SIZE_UNSIGNED]
        } else {
            65535
        }

    fun getStreamLimit(): Int =
        if ((presentMask and (1 shl SETTINGS_MAX_CONCURRENT_STREAMS)) != 0) {
            values[SETTINGS_MAX_CONCURRENT_STREAMS]
        } else {
            Int.MAX_VALUE
        }

    fun getFrameLimit(defaultValue: Int): Int =
        if ((presentMask and (1 shl SETTINGS_MAX_FRAME_SIZE)) != 0) {
            values[SETTINGS_MAX_FRAME_SIZE]
        } else {
            defaultValue
        }

    fun isSet(id: Int): Boolean = (presentMask and (1 shl id)) != 0

    /**
     * Counts the set ids: setting ids 1 and 4 gives mask 0b10010 and size 2.
     */
    fun size(): Int = presentMask.countOneBits()

    companion object {
        const val SETTINGS_HEADER_TABLE_SIZE: Int = 1
        const val SETTINGS_MAX_CONCURRENT_STREAMS: Int = 4
        const val SETTINGS_WINDOW_SIZE_UNSIGNED: Int = 7
        const val SETTINGS_MAX_FRAME_SIZE: Int = 5
        private const val SETTINGS_COUNT: Int = 10
    }
}
