/*
 * Creates the three-column equal-spacing decoration with fixed dp spacings.
 */
package app.util

fun createDecoration() = EqualGridSpacingDecoration(8, 8, 20, 16, 3)
