/*
 * Enum of page kinds with one constant, COMMENT.
 */
package app.decor

enum class PageType {
    COMMENT,
}
