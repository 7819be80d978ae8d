/*
 * Pack categories the screens filter by, each with a label sent with analytics events.
 */
package app.mine

enum class PackType(val label: String) {
    DOWNLOAD("download"), CREATE("create"), UN_ACTIVE("unactive")
}
