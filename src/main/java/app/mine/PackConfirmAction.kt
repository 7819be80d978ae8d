/*
 * Confirms a pack choice. In that order, it turns on the loading flag, collapses the menu and
 * stores the pack as the view model's selected pack.
 */
package app.mine

import androidx.compose.runtime.MutableState

import com.bratelio.sticker.pojo.StickerPack

// 用于确认选择
internal class PackConfirmAction(
    private val loading: MutableState<Boolean>,
    private val viewModel: TalraRoViewModel,
    private val pack: StickerPack,
    private val menuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        loading.value = true
        menuExpanded.value = false
        viewModel.selectedPack = pack
    }
}
