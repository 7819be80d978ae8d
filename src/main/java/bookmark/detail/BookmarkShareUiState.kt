/*
 * Immutable bundle of bookmark share fields, each defaulted to empty, zero or null.
 */
package bookmark.detail

data class BookmarkShareUiState(
  val name: String = "",
  val count: Int = 0,
  val userName: String = "",
  val shortId: String = "",
  val link: String = "",
  val preview: String? = null,
)
