/*
 * Reports whether the named sticker is saved, as StickerHelper answers.
 */
package bookmark.detail

import sticker.cloud.StickerHelper

private fun blankCheck(stickerName: String): Boolean = StickerHelper.isStickerSaved(stickerName)
