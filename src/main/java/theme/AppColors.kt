package theme

import androidx.compose.ui.graphics.Color

/** The app's accent colour in Compose pages: primary buttons and selected tabs. */
val PrimaryColor = Color(0xFF1E88E5)

/** Border drawn around the selected thumbnail of a preview row. */
val SelectedBorderColor = Color(0xFF1E88E5)
