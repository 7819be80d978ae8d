/*
 * Each call launches a coroutine in scope that checks whether the sticker is saved and passes the
 * answer to onResult.
 */
package bookmark.detail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sticker.cloud.StickerHelper

class BookmarkValidationLambda(
    private val scope: CoroutineScope,
    private val stickerName: String?,
    private val onResult: ((Boolean) -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // A null or blank name ends the coroutine without calling onResult.
            if (stickerName.isNullOrBlank()) return@launch
            onResult?.invoke(StickerHelper.isStickerSaved(stickerName))
        }
    }
}
