/*
 * Builds a MineStickerViewModel for the given tab type, ignoring which class is requested.
 */
package app.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MineViewModelFactory(private val mineStickerPageType: MineTabType) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MineStickerViewModel(mineStickerPageType) as T
    }
}
