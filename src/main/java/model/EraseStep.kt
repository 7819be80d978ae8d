package model

/** Steps of the erase-account dialog, in the order the dialog walks them. */
enum class EraseStep {
    START,
    CONTINUE,
    DELETE,
    END
}
