package com.bratelio.sticker.utils

import java.util.UUID

object FileNameUtils {
    /** A new unique file name without extension. */
    @JvmStatic
    fun randomName(): String = UUID.randomUUID().toString().replace("-", "")
}
