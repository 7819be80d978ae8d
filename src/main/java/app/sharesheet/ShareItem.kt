package app.sharesheet

import androidx.annotation.DrawableRes

/**
 * A share target shown by ShareAdapter. iconRes must be a drawable resource id.
 */
data class ShareItem(val key:String,@DrawableRes val iconRes:Int,val name:String)
