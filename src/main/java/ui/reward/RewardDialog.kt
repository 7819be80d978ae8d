/*
 * Non-cancelable dialog with a login button, a tip toggle, and close and reward buttons whose
 * handlers come from the caller. initViews inflates the binding and wires the login and tip
 * buttons. The two setters reach the views through safe calls, so they do nothing until the
 * binding has been created.
 */
package ui.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.binding.RewardTipDialogBinding
import app.dialog2.BaseDialog
import exposure.ExposureTracker
import com.calrolin.uc.UserCenter
import com.style.sticker.R

class RewardDialog(private val ctx: Context, private val hideReward: Boolean, private val loginPortal: String) :
    BaseDialog(ctx, R.style.Base_DialogTheme) {

    private var binding: RewardTipDialogBinding? = null

    init {
        // Back presses and outside taps cannot close the dialog, so it only goes away through its
        // buttons or a dismiss call.
        setCancelable(false)
        binding?.loginButton?.apply {
            visibility = if (UserCenter.getInstance().isLoggedIn() || hideReward) View.GONE else View.VISIBLE
            setOnClickListener {
                if(ctx is FragmentActivity) {
                    dismiss()
                    UserCenter.showLoginDialog(ctx.supportFragmentManager, 0, loginPortal, null)
                }
            }
        }

    }

    override fun initViews() {
        binding = RewardTipDialogBinding.inflate(LayoutInflater.from(context), null, false)
        contentView = binding!!.root

        binding!!.loginButton.apply {
            // Visibility is decided once, when the views are inflated. The button is hidden if the
            // user is already logged in or the caller passed hideReward as true.
            visibility = if (UserCenter.getInstance().isLoggedIn() || hideReward) View.GONE else View.VISIBLE
            setOnClickListener {
                // The login dialog needs supportFragmentManager, so it only opens when ctx is a
                // FragmentActivity. Otherwise the click does nothing and this dialog stays open.
                if(ctx is FragmentActivity) {
                    dismiss()
                    UserCenter.showLoginDialog(ctx.supportFragmentManager, 0, loginPortal, null)
                }
            }
        }

        binding!!.tipButton.setOnClickListener { view ->
            view.apply {
                // The selected state tracks whether the tip is showing. The first tap shows
                // rewardTip and the next tap hides it again.
                isSelected = !isSelected
                if (isSelected) {
                    ExposureTracker.show(binding!!.rewardTip, 1, 400, 0L, null)
                } else {
                    ExposureTracker.hide(binding!!.rewardTip, 3, 400, 0L, null)
                }
            }
        }
    }

    /**
     * Has to be called after initViews, because a null binding makes this call silently do
     * nothing.
     */
    fun setCloseClickListener(onCloseClick: View.OnClickListener) {
        binding?.closeButton?.setOnClickListener(onCloseClick)
    }

    fun setRewardClickListener(onRewardClick: View.OnClickListener) {
        binding?.rewardButton?.setOnClickListener(onRewardClick)
    }
}
