/*
 * Implements the three-argument inflate function type by forwarding each call to the generated
 * AnimateAdBinding.inflate, so it can be passed wherever such a factory is expected.
 */
package kit.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.AnimateAdBinding as ItemAnimateAdBinding

/**
 * Function reference to [ItemAnimateAdBinding.inflate].
 */
internal object AdBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> ItemAnimateAdBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemAnimateAdBinding =
        ItemAnimateAdBinding.inflate(inflater, parent, attachToParent)
}
