/*
 * Carries a DownloadHelper operate type together with the noWaterMaker flag.
 */
package app.download

import sticker.helper.DownloadHelper

data class DownloadParams(
    val oprate: DownloadHelper.OperateType,
    val noWaterMaker: Boolean,
)
