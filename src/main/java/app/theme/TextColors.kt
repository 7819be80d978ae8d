package app.theme

import androidx.compose.ui.graphics.Color

/** Text colours of the compose feed cards, the same values as home_text_primary/secondary. */
fun textColorPrimary(): Color = Color(0xFF212121)

fun textColorSecondary(): Color = Color(0xFF757575)
