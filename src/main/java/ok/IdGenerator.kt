package ok

import java.util.UUID

/**
 * Ids for messages made on the device (local IM messages); unique per call.
 */
object IdGenerator {
    @JvmStatic
    fun newId(): String = UUID.randomUUID().toString()
}
