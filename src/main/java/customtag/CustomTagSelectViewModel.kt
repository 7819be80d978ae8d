package customtag

import androidx.lifecycle.ViewModel
import app.tags.TagsRepository
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/** The tag names to choose from, the chosen ones, and the list position each toggle changed. */
class CustomTagSelectViewModel : ViewModel() {
    private val items = MutableStateFlow<List<String>>(emptyList())
    private val selected = MutableStateFlow<Set<String>>(emptySet())
    private val positions = MutableSharedFlow<Int>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun tagItems(): StateFlow<List<String>> = items

    fun selectedTags(): StateFlow<Set<String>> = selected

    fun changedPosition(): SharedFlow<Int> = positions

    /** The tags offered are the configured new-user tags. */
    fun loadTags() {
        items.value = TagsRepository.newUserTags.map { it.name }
    }

    /** Selects the tag, or unselects it when it is selected, and reports its position. */
    fun toggleTag(tag: String, position: Int) {
        val current = selected.value
        selected.value = if (tag in current) current - tag else current + tag
        positions.tryEmit(position)
    }
}
