/*
 * Shows a multi-step confirmation dialog before user data is erased, and reports the final choice
 * through a listener. The current step lives in an observable property, and each change redraws
 * the message and button labels via showStep. Taps on the cancel and save views move to the next
 * declared EraseStep or close the dialog, depending on the step. Entering DELETE runs a ten-second
 * countdown on the confirm view, then advances so the view becomes tappable. Only confirmText
 * reports true; every other closing path through finishWith reports false.
 */
package ui.progress

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import analytics2.EventTracker
import app.dialog2.BaseDialog
import com.style.sticker.R
import app.binding.UserEraseDialogBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.EraseStep
import app.extensions.onSingleClick
import kotlin.properties.Delegates

/**
 * 删除用户数据确认弹框
 */
class UserEraseDialog(contextActivity: Context) : BaseDialog(
    contextActivity,
    R.style.Base_DialogTheme
) {

    /**
     * Stays null until initViews inflates the layout, so every view access uses safe calls.
     */
    private var binding: UserEraseDialogBinding? = null
    private var dismissListener: ((Boolean) -> Unit)? = null
    /**
     * Kept so a running countdown can be cancelled when a new one starts or the dialog stops.
     */
    private var countDownJob: Job? = null

    /**
     * Assigning a new step redraws the dialog only when the value differs from the old one. The
     * initial START never triggers the observer, which is why onCreate draws it explicitly.
     */
    private var userEraseViewEnum by Delegates.observable(EraseStep.START) { _, old, new ->
        if (old != new) showStep(new)
    }

    override fun initViews() {
        val bd = UserEraseDialogBinding.inflate(LayoutInflater.from(context))
        contentView = bd.root
        binding = bd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClicks()
        showStep(EraseStep.START)
    }

    override fun onStart() {
        super.onStart()
        EventTracker.logEvent("DeleteUser_Dlg_Show")
    }

    override fun onStop() {
        super.onStop()
        // Stops the countdown so it cannot keep updating the view or advance the step after the
        // dialog is gone.
        countDownJob?.cancel()
        EventTracker.logEvent("DeleteUser_Dlg_Close")
    }

    private fun finishWith(result: Boolean) {
        // The listener runs before dismiss. With no listener set, the dialog simply closes.
        dismissListener?.invoke(result)
        dismiss()
    }

    private fun setupClicks() {
        // In START this view is labelled delete, so a tap advances instead of closing. In any
        // later step it closes with false.
        binding?.cancelText?.onSingleClick {
            when (userEraseViewEnum) {
                EraseStep.START -> {
                    advanceStep()
                }

                else -> {
                    finishWith(false)
                    EventTracker.logEventWithParams(
                        "DeleteUser_Dlg_Cancel_Click",
                        mapOf("portal" to "Step2")
                    )
                }
            }
        }
        // In START this view is labelled cancel and closes with false. Later it advances only from
        // CONTINUE and does nothing in other steps.
        binding?.saveText?.onSingleClick {
            when (userEraseViewEnum) {
                EraseStep.START -> {
                    finishWith(false)
                    EventTracker.logEventWithParams(
                        "DeleteUser_Dlg_Cancel_Click",
                        mapOf("portal" to "Step1")
                    )
                }

                else -> {
                    if (userEraseViewEnum == EraseStep.CONTINUE) advanceStep()
                }
            }
        }
        // Only enabled once END is shown, after the countdown finishes.
        binding?.confirmText?.onSingleClick {
            finishWith(true)
            EventTracker.logEventWithParams(
                "DeleteUser_Dlg_Next_Click",
                mapOf("portal" to "Step3")
            )
        }
    }

    private fun showStep(step: EraseStep) {
        when (step) {
            EraseStep.START -> {
                // 第一次确认
                binding?.messageText?.text = context.getString(R.string.user_erase_dialog_hint1)
                binding?.cancelText?.text = context.getString(R.string.delete)
                binding?.saveText?.text = context.getString(R.string.cancel)
            }

            EraseStep.CONTINUE -> {
                // 第二次确认
                binding?.messageText?.text = context.getString(R.string.user_erase_dialog_hint2)
                binding?.cancelText?.text = context.getString(R.string.cancel)
                binding?.saveText?.text = context.getString(R.string.continueT)
                EventTracker.logEventWithParams(
                    "DeleteUser_Dlg_Next_Click",
                    mapOf("portal" to "Step1")
                )
            }

            EraseStep.DELETE -> {
                // 最终确认增加倒计时
                binding?.messageText?.text = context.getString(R.string.user_erase_dialog_hint3)
                // The view starts disabled, so it cannot be tapped until the countdown ends and
                // END enables it.
                binding?.confirmText?.isEnabled = false
                binding?.confirmText?.visibility = View.VISIBLE
                binding?.confirmText?.let { startCountDown(it, 10) }
            }

            EraseStep.END -> {
                // 倒计时结束，允许确认删除
                binding?.messageText?.text = context.getString(R.string.user_erase_dialog_hint3)
                binding?.confirmText?.text = context.getString(R.string.confirm_delete)
                binding?.confirmText?.isEnabled = true
                EventTracker.logEventWithParams(
                    "DeleteUser_Dlg_Next_Click",
                    mapOf("portal" to "Step2")
                )
            }
        }
    }

    private fun advanceStep() {
        // This guard stops the last declared step from indexing past values(), so calling it there
        // does nothing.
        if (userEraseViewEnum.ordinal + 1 < EraseStep.values().size) {
            userEraseViewEnum = EraseStep.values()[userEraseViewEnum.ordinal + 1]
        }
    }

    private fun startCountDown(confirmBtn: TextView, seconds: Long) {
        countDownJob?.cancel()
        // MainScope runs on the main thread, so the label can be updated directly. With seconds =
        // 10, the suffix reads (10s) down to (1s), one second apart. After the tenth delay, remain
        // reaches 0 and advanceStep runs.
        countDownJob = MainScope().launch {
            var remain = seconds
            // A seconds value of 0 or less skips the loop and advances at once.
            while (remain > 0) {
                confirmBtn.text =
                    confirmBtn.context.getString(
                        R.string.confirm_delete,
                    ) + "（${remain}s）"
                delay(1000)
                remain--
            }
            advanceStep()
        }
    }

    /**
     * 设置弹窗关闭监听器，用于处理清除流程
     * @param listener 当弹窗被关闭时回调，参数true表示确认清除，false表示取消
     */
    fun setDismissListener(listener: ((Boolean) -> Unit)?) {
        this.dismissListener = listener
    }
}
