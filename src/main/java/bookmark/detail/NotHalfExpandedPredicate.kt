/*
 * Singleton predicate that returns true for every sheet value except HalfExpanded, so Hidden and
 * Expanded pass.
 */
package bookmark.detail

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue

@OptIn(ExperimentalMaterialApi::class)
internal object NotHalfExpandedPredicate : (ModalBottomSheetValue) -> Boolean {
  override fun invoke(it: ModalBottomSheetValue): Boolean {
    return it != ModalBottomSheetValue.HalfExpanded
  }
}
