package com.bratelio.sticker.moudle.flash

/**
 * Remote setting of the flash screen's notification-permission step: [style] 0 asks the system
 * dialog at once, any other value shows the in-app explanation (DraraTixFragment) first.
 */
data class DraraTixRequestConfig(val num: Int, val style: Int)
