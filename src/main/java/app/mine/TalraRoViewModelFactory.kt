package app.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Every request gets a TalraRoViewModel of the given type. The cast assumes callers ask for that
 * class.
 */
class TalraRoViewModelFactory(private val withCreate: PackType) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TalraRoViewModel(withCreate) as T
    }
}
