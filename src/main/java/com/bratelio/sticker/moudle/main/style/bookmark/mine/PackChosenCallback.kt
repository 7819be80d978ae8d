/*
 * Acts as a function value that forwards each chosen pack and its white flag to the activity's
 * addStickers, always passing true first.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

class PackChosenCallback(private val activity: MineBookmarkDetailActivity) : (Boolean, String) -> Unit {
    override fun invoke(isWhite: Boolean, packName: String) {
        onPackChosen(isWhite, packName)
    }

    private fun onPackChosen(isWhite: Boolean, packName: String) {
        MineBookmarkDetailActivity.addStickers(activity,true, isWhite, packName)
    }
}
