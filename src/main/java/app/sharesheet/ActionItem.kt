/*
 * Immutable row data for ActionAdapter; isShowAd defaults to false.
 */
package app.sharesheet

import androidx.annotation.DrawableRes

data class ActionItem(val key: String, @DrawableRes val iconRes: Int, val name: String, val isShowAd:Boolean = false)
