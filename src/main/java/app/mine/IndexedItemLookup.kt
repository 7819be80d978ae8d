package app.mine

class IndexedItemLookup(
    private val list: List<MineDownloadStickerUIData>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up, but no content type is given for it
        list[index]
        return null
    }
}
