package bookmark.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkNameChangeHandler(
	val scope: CoroutineScope,
	val name: String,
	val state: MutableState<Boolean>
) : (String) -> Unit {
	// The changed value is ignored; the check always runs on the stored name.
	override fun invoke(value: String) {
		scope.launch {
			// The existence check runs on the IO dispatcher; setBusy then runs back in the scope's
			// own context.
			val busy = withContext(Dispatchers.IO) {
				name.webpExists()
			}
			setBusy(state, busy)
		}
	}
}
