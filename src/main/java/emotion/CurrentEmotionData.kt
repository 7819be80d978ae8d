/*
 * Immutable value pairing a Uri with a template id that may be null.
 */
package emotion

import android.net.Uri

data class CurrentEmotionData(
    val uri: Uri,
    val templateId: String?
)
