package app.mine

/**
 * The Mine sticker lists: downloaded, created, made with the DIY editor, and packs not yet added
 * to WhatsApp. Launchers pass the constant by its name.
 */
enum class MineTabType {
    DOWNLOAD, CREATE, UN_ACTIVE, DIY
}
