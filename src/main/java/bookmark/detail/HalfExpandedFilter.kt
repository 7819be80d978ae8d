package bookmark.detail

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue

// Rejects any change to the half-expanded state
@ExperimentalMaterialApi
private val HalfExpandedFilter = { value: ModalBottomSheetValue ->
    value != ModalBottomSheetValue.HalfExpanded
}
