package com.bratelio.sticker.helper.ui

/**
 * The "smooth_2_recommend" remote setting: in mode 1 a pack page scrolls to its recommendations
 * once the add dialog closes.
 */
class Smooth2Recommend(val mode: Int) {
    val value: Int
        get() = mode
}
