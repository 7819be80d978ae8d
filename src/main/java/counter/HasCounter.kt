package counter

/**
 * The icon a share target shows in the share lists.
 */
interface HasCounter {
    val iconRes: Int
}
