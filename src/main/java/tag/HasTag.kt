package tag

/**
 * The short code (config queue code, analytics key) and the display name of a share target.
 */
interface HasTag {
    val shortName: String
    val displayName: String
}
