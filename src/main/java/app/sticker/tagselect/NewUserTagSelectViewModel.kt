/*
 * Keeps the tag list and the selected-tag list for a tag selection screen as state flows, and
 * reports the row position of each selection change through a shared flow. loadTags fills tags
 * from TagsRepository, filtered by NewUserTagConfigs.defaultStyle. Adding or removing a tag copies
 * the current selection, changes the copy and emits it. Only after that does it launch a second
 * coroutine to emit the position.
 */
package app.sticker.tagselect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.tags.NewUserTagConfigs
import app.tags.NewUserTagStyle
import app.tags.TagsRepository
import com.bratelio.sticker.moudle.tag.data.NewUserTag
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NewUserTagSelectViewModel() : ViewModel() {

    val tags = MutableStateFlow<List<NewUserTag>>(mutableListOf())
    val selectedTags = MutableStateFlow<List<NewUserTag>>(mutableListOf())
    /**
     * Replay is 1, and DROP_OLDEST means emit never suspends, so a collector that starts late
     * receives only the most recent position.
     */
    val positionChanges = MutableSharedFlow<Int>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private fun emitChangePosition(position: Int){
        viewModelScope.launch {
            positionChanges.emit(position)
        }
    }

    fun loadTags() {
        viewModelScope.launch {
            if (NewUserTagConfigs.defaultStyle != NewUserTagStyle.STYLE_B) {
                tags.emit(TagsRepository.newUserTags)
            } else {
                // Style B only shows tags that carry exactly five images
                tags.emit(TagsRepository.newUserTags.filter { it.imageUrls?.size == 5 })
            }
        }
    }

    fun removeSelectedTag(tag: NewUserTag, position: Int) {
        viewModelScope.launch {
            // A fresh list is needed because StateFlow skips values equal to the current one, so
            // emitting the same mutated instance would notify nobody. If tag is absent, the list
            // stays equal and no update goes out, but the position is still emitted.
            val list = selectedTags.value
                .toMutableList().apply { remove(tag) }
            selectedTags.emit(list)
            emitChangePosition(position)
        }
    }

    fun addSelectedTag(tag: NewUserTag, position: Int) {
        viewModelScope.launch {
            // No duplicate check: adding a tag that is already selected stores it twice.
            val list = selectedTags.value
                .toMutableList().apply { add(tag) }
            selectedTags.emit(list)
            emitChangePosition(position)
        }
    }
}
