/*
 * Shows a promotional card whose visible container depends on a CardStyle, and handles its
 * install, view and join buttons. When the view is created, it binds the click listeners and
 * switches to TEXT_JSON if StickerConfig's default style is a text style. It then calls updateUI.
 * setStyle can change the style later and also goes through updateUI. Each click is debounced
 * through ViewUtils and tracked. Install then opens a store URL, join opens a WhatsApp group link
 * from UserCenter, and view only tracks.
 */
package com.bratelio.sticker.moudle.main.pop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics2.EventTracker
import app.sticker2.StoreNavigator
import app.util.ViewUtils
import app.util2.Logger
import app.binding.PopCardBinding
import app.core.StickerConfig
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import sticker.helper.WhatsAppHelper

class PopCardFragment : Fragment() {
    companion object {
    }

    /**
     * JOIN has no branch of its own in updateUI, so it falls into the else branch and shows
     * joinContainer.
     */
    private var style: CardStyle = CardStyle.JOIN
    private var _binding: PopCardBinding? = null

    /**
     * The non-null assertion throws if the binding is read before onCreateView or after onDestroy
     * has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PopCardBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        // A text or textV2 default replaces whatever style is current with TEXT_JSON before the
        // first updateUI.
        val default = StickerConfig.defaultStyle
        if (default.isTextV2 || default.isText){
            style = CardStyle.TEXT_JSON
        }

        updateUI()
    }
    /**
     * bind the click listener
     */
    private fun setupListeners() {
        with(binding) {
            installBtn.setOnClickListener(this@PopCardFragment::onInstallClick)
            viewBtn.setOnClickListener(this@PopCardFragment::onViewClick)
            joinBtn.setOnClickListener(this@PopCardFragment::onJoinClick)
            textJoinBtn.setOnClickListener(this@PopCardFragment::onJoinButtonClick)
        }
    }

    /**
     * install handle
     */
    private fun onInstallClick(v: View) {
        // A rapid repeat tap returns here, before any tracking or navigation.
        if (ViewUtils.isDebouncedClick(v)) return
        EventTracker.track("MainPop_Install_Click")
        // The builder chain produces a URL string, which is logged and then passed to
        // StoreNavigator.open.
        val url = StoreNavigator.capabilities()
            .fromPackage("com.style.personal")
            .packageCategory("menu")
            .packageName(getString(R.string.app_key))
            .referrer("main_menu")
            .navigate()
        Logger.debug("PopCardFragment", url)
        StoreNavigator.open(url)
    }

    /**
     * view handle
     */
    private fun onViewClick(v: View) {
        if (ViewUtils.isDebouncedClick(v)) return
        // The view button records the event and does nothing else.
        EventTracker.track("MainPop_View_Click")
    }

    /**
     * join handle
     */
    private fun onJoinClick(v: View) {
        if (ViewUtils.isDebouncedClick(v)) return
        EventTracker.track("MainPop_Join_Click")
        // onJoinClick and onJoinButtonClick track the same event name and open the same link, so
        // analytics cannot tell the two buttons apart.
        WhatsAppHelper.openWhatsAppGroup(
            requireActivity(),
            UserCenter.getInstance().validWaLink
        )
    }

    private fun onJoinButtonClick(v: View) {
        if (ViewUtils.isDebouncedClick(v)) return
        EventTracker.track("MainPop_Join_Click")
        WhatsAppHelper.openWhatsAppGroup(
            requireActivity(),
            UserCenter.getInstance().validWaLink
        )
    }


    /**
     * The style is stored first and then applied, and applying it reads binding. Calling this
     * before the view exists therefore throws, while calling it afterwards takes effect at once.
     */
    fun setStyle(style: CardStyle) {
        this.style = style
        updateUI()
    }

    /**
     * textJoinContainer is hidden first; only the TEXT_JSON branch shows it again.
     */
    private fun updateUI() {
        binding.textJoinContainer.visibility = View.GONE
        // Every branch sets all three other containers, so switching from any earlier style leaves
        // exactly one container visible. For example, VIEW shows only weekContainer.
        when (style) {
            CardStyle.INSTALL -> {
                binding.weekContainer.visibility = View.GONE
                binding.joinContainer.visibility = View.GONE
                binding.animContainer.visibility = View.VISIBLE
            }

            CardStyle.VIEW -> {
                binding.weekContainer.visibility = View.VISIBLE
                binding.joinContainer.visibility = View.GONE
                binding.animContainer.visibility = View.GONE
            }

            CardStyle.TEXT_JSON -> {
                binding.textJoinContainer.visibility = View.VISIBLE
                binding.weekContainer.visibility = View.GONE
                binding.joinContainer.visibility = View.GONE
                binding.animContainer.visibility = View.GONE
            }

            else -> {
                binding.weekContainer.visibility = View.GONE
                binding.joinContainer.visibility = View.VISIBLE
                binding.animContainer.visibility = View.GONE
            }
        }
    }

    /**
     * The values are matched by the when in updateUI, and JOIN is reached through its else branch.
     */
    enum class CardStyle {
        INSTALL, VIEW, JOIN, TEXT_JSON
    }

}
