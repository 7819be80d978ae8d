package app.sharesheet

import androidx.annotation.DrawableRes

/**
 * A share target shown by ShareAdapter. icon must be a drawable resource id.
 */
data class ShareItem(val key:String,@DrawableRes val icon:Int,val title:String)
