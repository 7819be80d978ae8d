/*
 * Hosts the pack list for one type in a full-size LazyColumn that is linked to a parent's nested
 * scroll connection. All list content comes from a TalraRoListContent built from the same
 * constructor values, so the column holds no state beyond what callers pass in.
 */
package app.mine

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack

/**
 * Full-size, nested-scrolling column that lists the packs of one type.
 */
class TalraRoPageContent(
    private val connection: NestedScrollConnection,
    private val type: PackType,
    private val isLimited: Boolean,
    private val packs: State<List<StickerPack>>,
    private val onlinePack: MutableState<OnlineStickerPack?>,
    private val activity: Activity?,
    private val expanded: MutableState<Boolean>,
    private val viewModel: TalraRoViewModel,
    private val onButtonClick: () -> Unit
) {
    @Composable
    fun Content() {
        // nestedScroll sends this column's scroll deltas to the given connection, so an enclosing
        // layout can react as the list scrolls.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(connection),
            content = TalraRoListContent(
                type,
                isLimited,
                packs,
                onlinePack,
                activity,
                expanded,
                viewModel,
                onButtonClick
            )
        )
    }
}
