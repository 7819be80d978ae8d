/*
 * Lists the menu actions; MenuItem gives each constant its icon and label.
 */
package menu.more

enum class MoreMenuItem {
        SHARE,
        REPORT,
        BLOCK,
        DELETE,
        TURN_PRIVATE,
        TURN_PUBLIC
}
