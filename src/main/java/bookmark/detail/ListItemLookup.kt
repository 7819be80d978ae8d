package bookmark.detail

// Content type for list items: the item is read, but every item shares the same (null) type.
class ListItemLookup(private val list: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws for an out-of-range index before returning null.
        list[index]
        return null
    }

}
