/*
 * Holds a section's title and description resources, tag and bold flag.
 */
package report

data class ReportSectionData(val titleId: Int, val descId: Int = 0, val tag: String, val isBold: Boolean = false)
