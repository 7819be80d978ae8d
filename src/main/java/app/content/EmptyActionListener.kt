/*
 * No-op ActionListener whose three callbacks all return Unit, so open subclasses override only the
 * events they need.
 */
package app.content

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
open class EmptyActionListener : ActionListener {
    override fun onTypeSelected(type: String) = Unit
    override fun onFlagChanged(isActive: Boolean) = Unit
    override fun onIndexChanged(index: Int) = Unit
}
