package app.mine

import androidx.compose.material.ModalBottomSheetValue

/**
 * A predicate that is true for every bottom sheet value except HalfExpanded.
 */
object NotHalfExpandedPredicate : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(it: ModalBottomSheetValue): Boolean = it != ModalBottomSheetValue.HalfExpanded
}
