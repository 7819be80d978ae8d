/*
 * Callback contract for three UI events: a selected type string, a flag toggle and an index
 * change.
 */
package app.content

interface ActionListener {
    fun onTypeSelected(type: String)
    fun onFlagChanged(isActive: Boolean)
    fun onIndexChanged(index: Int)
}
