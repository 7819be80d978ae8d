/*
 * Full-screen confirmation dialog with cancel and delete buttons, where each button runs its
 * callback before dismissing. Opening it logs an analytics event. The style is set in onCreate,
 * before any view exists, and the binding is created lazily when onCreateView first returns its
 * root.
 */
package app.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import analytics2.EventTracker
import app.binding.DelCollectBinding
import com.style.sticker.R
import app.dialog.BaseDialogFragment

class BookmarkDetailDialog : BaseDialogFragment() {
  private var onConfirm: (() -> Unit)? = null
  private var onCancel: (() -> Unit)? = null
  /**
   * Prefix for the open event name, giving "BookmarkDetail_DeleteDlg_Open".
   */
  private val logTag: String = "BookmarkDetail"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(
        DialogFragment.STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment
    )
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    // This runs on every onCreateView call, so a view rebuilt after a configuration change logs
    // the open event again.
    EventTracker.logEvent("${logTag}_DeleteDlg_Open")
    return bind.root
  }

  private val bind: DelCollectBinding by lazy {
    DelCollectBinding.inflate(layoutInflater)
  }

  override fun onViewCreated(
      view: View, savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    bind.cancel.setOnClickListener {
      onCancel?.invoke()
      dismissAllowingStateLoss()
    }
    bind.del.setOnClickListener {
      onConfirm?.invoke()
      dismissAllowingStateLoss()
    }
  }

  fun setOnConfirm(listener: (() -> Unit)?) {
    onConfirm = listener
  }

  fun setOnCancel(listener: (() -> Unit)?) {
    onCancel = listener
  }
}
