/*
 * Holds style values read from JSON: a size, corner, elevation, text and background-color set,
 * plus a parallel set of the same fields with the small prefix.
 */
package com.bratelio.sticker.ads.base

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter gives any field missing from the JSON the default shown here, so a
 * zero size or a -1 corner or elevation appears when the JSON leaves that field out.
 */
@JsonClass(generateAdapter = true)
data class AdStyleConfig(
    val widthDp: Float = 0f,
    val heightDp: Float = 0f,
    val cornerDp: Float = -1f,
    val elevationDp: Float = -1f,
    val textColor: String? = null,
    val textSizeSp: Float = 0f,
    val backgroundColors: List<String>? = null,
    val backgroundOrientation: String? = "left_right",
    val smallWidthDp: Float = 0f,
    val smallHeightDp: Float = 0f,
    val smallCornerDp: Float = -1f,
    val smallElevationDp: Float = -1f,
    val smallTextSizeSp: Float = 0f,
    val smallTextColor: String? = null,
    val smallBackgroundColors: List<String>? = null,
    val smallBackgroundOrientation: String? = "left_right",
)
