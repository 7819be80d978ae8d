package adapter

/**
 * One swatch of a colour list: a colour resource id and whether it is the selected one.
 */
data class ColorItem(val color: Int, var selected: Boolean)
