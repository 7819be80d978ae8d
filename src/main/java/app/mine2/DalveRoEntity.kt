package app.mine2

import android.net.Uri
import com.bratelio.sticker.pojo.DalveRo

/**
 * Every field has a default, so DalveRoEntity() has no uri or sticker.
 */
data class DalveRoEntity(
    val isAboveQ: Boolean = false,
    val uri: Uri? = null,
    val dalveRo: DalveRo? = null,
    val isAnim: Boolean = false,
)
