/*
 * Holds the state of an emotion sticker editor. Text styling and panel visibility live in LiveData
 * that the update methods replace as whole snapshots. Asset names under "emotion" are read once on
 * the IO dispatcher and kept in a list. A paged sticker flow is built from the repository and the
 * current keyword, cached in the view model scope, and then given an "Add" header.
 */
package com.bratelio.sticker.moudle.maker.emotion

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import com.bratelio.sticker.pojo.OnlineSticker
import emotion.EmotionDiyPagingSource
import emotion.EmotionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import sticker.style.BackgroundColor
import sticker.style.ColorSpec
import sticker.style.StrokeStyle
import sticker.style.TextColor
import app.AppContext

class EmotionViewModel : ViewModel() {
    val textState = MutableLiveData(
        EditorState.TextState(
            0, "",
            TextColor(ColorSpec.BLACK),
            StrokeStyle.WHITE_OUTLINE,
            BackgroundColor.NONE
        )
    )
    val panelState = MutableLiveData(EditorState.PanelState(0, false))

    /**
     * Setting LiveData.value must happen on the main thread, so call this from UI code only.
     */
    fun updateTextState(position:Int, text: String, color: TextColor, strokeColor: StrokeStyle, bgColor: BackgroundColor) {
        textState.value = EditorState.TextState(position, text, color, strokeColor, bgColor)
    }

    fun updatePanelState(index: Int, visible: Boolean) {
        panelState.value = EditorState.PanelState(index, visible)
    }

    sealed class EditorState {
        class TextState(
            val position: Int,
            val text: String,
            val color: TextColor,
            val strokeColor: StrokeStyle,
            val bgColor: BackgroundColor,
        ) : EditorState()

        class PanelState(
            val index: Int,
            val visible: Boolean
        )
    }

    val stickerRepository = EmotionRepository()

    /**
     * The builder runs when the LiveData first becomes active and emits the list a single time.
     */
    val stickers = liveData<List<String>> {
        emit(loadEmotionStickers())
    }

    private val loadedEmotions = ArrayList<String>()

    /**
     * Later calls return the cached list instance itself, while the first call returns a separate
     * list. Any failure from assets.list is swallowed and leaves the result empty.
     */
    suspend fun loadEmotionStickers(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            if (loadedEmotions.isNotEmpty()) return@withContext loadedEmotions
            val result = ArrayList<String>()
            try {
                AppContext.get().assets.list("emotion")?.let {
                    if (it.isNotEmpty()) {
                        result.addAll(it)
                    }
                }
            } catch (e: Throwable) {

            }
            // An empty cache is not treated as loaded, so a failed or empty listing is tried again
            // on the next call.
            loadedEmotions.addAll(result)
            return@withContext result
        }
    }

    /**
     * Each new paging source receives this keyword, and its callback can overwrite it. The pager
     * loads pages of 18 items.
     */
    var keyword: String? = null

    var isEdited = false

    // Paged stickers with an "Add" entry prepended as the first item
    val liveData: Flow<PagingData<OnlineSticker>> = Pager(
        config = PagingConfig(
            pageSize = 6 * 3,
        ),
        pagingSourceFactory = { EmotionDiyPagingSource(stickerRepository, keyword){ keyword=it } }
    ).flow
        .cachedIn(viewModelScope)
        .map { t -> t.insertHeaderItem(item = OnlineSticker().apply { id="Add" }) }
}
