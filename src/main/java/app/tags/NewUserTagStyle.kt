/*
 * The three styles that NewUserTagConfigs picks from the config's numeric style.
 */
package app.tags

enum class NewUserTagStyle {
    STYLE_A,
    STYLE_B,
    STYLE_C
}
