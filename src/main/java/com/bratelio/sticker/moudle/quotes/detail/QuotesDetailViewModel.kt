/*
 * Mode and selected function are StateFlows, so a collector receives the current value when it
 * subscribes. Text and background edits are SharedFlows with no replay: only collectors active
 * when an edit is sent receive it, and an edit sent with no collector is lost.
 */
package com.bratelio.sticker.moudle.quotes.detail

import android.net.Uri
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the quote detail screen: viewing or editing, the selected edit function, and the text
 * and background changes the editor panels send, which the activity applies to the edit card.
 */
class QuotesDetailViewModel : ViewModel() {

    enum class UiMode { Viewing, Editing }

    enum class EditFunc { Size, Color, Font, Align, Solid, Gradient, ChangeImage, Opacity }

    sealed class TextState {
        data class Size(val size: Int) : TextState()
        data class Color(val color: Int) : TextState()
        data class Font(val font: Int) : TextState()
        data class Align(val align: Int) : TextState()
    }

    sealed class BackgroundState {
        data class Image(val uri: Uri) : BackgroundState()
        data class Solid(val bgRes: Int) : BackgroundState()
        data class Gradient(val gradientColors: List<Int>) : BackgroundState()
        data class Opacity(val alpha: Float) : BackgroundState()
    }

    /**
     * The screen starts in viewing mode with Size as the selected function.
     */
    private val _uiMode = MutableStateFlow(UiMode.Viewing)
    val uiMode: StateFlow<UiMode> = _uiMode

    private val _editFunc = MutableStateFlow(EditFunc.Size)
    val editFunc: StateFlow<EditFunc> = _editFunc

    /**
     * The extra buffer lets tryEmit succeed without suspending while up to 16 edits wait for a
     * slow collector. Once the buffer is full, tryEmit returns false and the edit is dropped.
     */
    private val _textState = MutableSharedFlow<TextState>(extraBufferCapacity = 16)
    val textState: SharedFlow<TextState> = _textState

    private val _backgroundState = MutableSharedFlow<BackgroundState>(extraBufferCapacity = 16)
    val backgroundState: SharedFlow<BackgroundState> = _backgroundState

    fun setUiMode(mode: UiMode) {
        _uiMode.value = mode
    }

    fun selectEditFunc(func: EditFunc) {
        _editFunc.value = func
    }

    fun sendText(state: TextState) {
        // The tryEmit result is ignored, so a dropped edit is never retried. The same holds for
        // sendBackground.
        _textState.tryEmit(state)
    }

    fun sendBackground(state: BackgroundState) {
        _backgroundState.tryEmit(state)
    }
}
