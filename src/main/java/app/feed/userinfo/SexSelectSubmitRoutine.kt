/*
 * Runs the blocking upload on the IO dispatcher and suspends until it returns.
 */
package app.feed.userinfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SexSelectSubmitRoutine(index: Int) {
    withContext(Dispatchers.IO) {
        SexSelectUploadRoutine(index)
    }
}
