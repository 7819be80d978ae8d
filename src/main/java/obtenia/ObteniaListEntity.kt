/*
 * Image entry; url and id just return imgUri and style.
 */
package obtenia

data class ObteniaListEntity(val imgUri: String, val style: Int) {
    val url: String get() = imgUri
    val id: Int get() = style
}
