/*
 * Shows a bottom sheet with two buttons whose click handlers each run a caller-supplied callback
 * and then close the sheet. Callers register the callbacks through the two setters, and they live
 * only in fields, so a sheet the system recreates comes back without them and a tap just dismisses
 * it.
 */
package app.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CollectEditDialogBinding
import app.content.BaseBottomSheetDialog

class ActionDialog : BaseBottomSheetDialog() {
  private var onPrimaryAction: (() -> Unit)? = null
  private var onSecondaryAction: (() -> Unit)? = null

  /**
   * Inflated on first access from onCreateView, so onViewCreated attaches listeners to that same
   * view tree.
   */
  private val bind: CollectEditDialogBinding by lazy {
    CollectEditDialogBinding.inflate(layoutInflater)
  }

  override fun onViewCreated(
      view: View, savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    bind.edit.setOnClickListener {
      onPrimaryAction?.invoke()
      dismissAllowingStateLoss()
    }
    bind.del.setOnClickListener {
      onSecondaryAction?.invoke()
      dismissAllowingStateLoss()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View = bind.root

  fun setOnSecondaryAction(listener: (() -> Unit)?) {
    onSecondaryAction = listener
  }

  fun setOnPrimaryAction(listener: (() -> Unit)?) {
    onPrimaryAction = listener
  }
}
