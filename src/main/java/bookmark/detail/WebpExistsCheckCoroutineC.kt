/*
 * Checks whether the sticker's ".webp" file is boxed, as PackBoxHelper answers.
 */
package bookmark.detail

import sticker.helper.PackBoxHelper

private fun webpExistsCheckC(stickerName: String): Boolean = PackBoxHelper.isStickerBoxed("$stickerName.webp")
