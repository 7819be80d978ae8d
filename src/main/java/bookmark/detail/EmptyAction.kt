package bookmark.detail

/**
 * A shared handler that does nothing when it is invoked.
 */
val EmptyAction: () -> Unit = {}
