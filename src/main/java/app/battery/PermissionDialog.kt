package app.battery

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import analytics2.EventTracker
import app.AppContext
import binding.CardTextItemBinding
import com.calrolin.libs.stickerpackuser.R

/**
 * A dialog that sends the user to the app's settings page to grant a permission.
 */
class PermissionDialog : DialogFragment() {

  /**
   * Cleared in onDestroyView so the dialog does not hold the destroyed view hierarchy.
   */
  private var binding: CardTextItemBinding? = null

  /**
   * Callback invoked after the allow button has opened the app settings.
   */
  private var onConfirm: (() -> Unit)? = null

  /**
   * Callback invoked when user cancels the dialog.
   */
  private var onCancel: (() -> Unit)? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must be set in onCreate, before the dialog is built, to take effect.
    setStyle(STYLE_NO_TITLE, R.style.PermissionDialogStyle)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = CardTextItemBinding.inflate(inflater, container, false)
    return binding?.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindListeners()
    EventTracker.logEventSimple("Permission_ConfirmDlg_Show")
  }

  /**
   * Callbacks are plain fields and are not restored if the fragment is recreated.
   */
  fun setOnConfirm(onConfirm: (() -> Unit)?) {
    this.onConfirm = onConfirm
  }

  fun setOnCancel(onCancel: (() -> Unit)?) {
    this.onCancel = onCancel
  }

  /**
   * Binds click listeners to the dialog buttons.
   */
  private fun bindListeners() {
    // After onDestroyView the binding is null and no listeners are attached.
    binding?.apply {
      // Allow button - opens app settings and confirms
      cardView.setOnClickListener {
        onAllowClick(it)
      }
      // Cancel button - closes the dialog
      titleView.setOnClickListener {
        onCancelClick(it)
      }
    }
  }

  /**
   * Handles the Allow button click.
   * Opens app settings page and invokes confirm callback.
   */
  private fun onAllowClick(view: View) {
    // Log analytics event
    EventTracker.logEventSimple("Permission_ConfirmDlg_Allow")

    // Open app settings
    openAppSettings()

    // Dismiss the dialog
    dismissAllowingStateLoss()

    // Invoke confirm callback
    onConfirm?.invoke()
  }

  /**
   * Handles the Cancel button click.
   * Closes the dialog.
   */
  private fun onCancelClick(view: View) {
    // Dismiss the dialog
    dismissAllowingStateLoss()

    // Invoke cancel callback
    onCancel?.invoke()
  }

  /**
   * Opens the app settings page where users can enable permissions.
   */
  private fun openAppSettings() {
    // Any failure is swallowed, whether no activity handles the intent or the fragment is
    // detached. The caller still dismisses and runs onConfirm either way.
    try {
      val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        // A "package" URI naming this app selects its own details page.
        data = Uri.fromParts("package", AppContext.get().packageName, null)
      }
      requireActivity().startActivity(intent)
    } catch (e: Throwable) {
      // ignored
    }
  }
}
