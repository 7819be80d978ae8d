/*
 * Hosts a tabbed pager and an overlay child fragment that slides in over it. onViewCreated calls
 * initViews, which attaches the pager adapter and page listener, builds the custom tab views, and
 * wires the overlay's open button and back callback. The overlay starts hidden. showFragment and
 * hideFragment run child transactions and also switch the container's visibility. isBackEnabled
 * uses the same hide path, and tabAnimators tracks each icon's running bounce until the view is
 * destroyed.
 */
package com.bratelio.sticker.moudle.main.style.mine

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import androidx.fragment.app.Fragment
import analytics2.EventTracker
import app.base.BaseFragment
import app.binding.FragmentStyleMineBinding
import app.binding.TabPackIconBinding
import app.binding.TabShowIconBinding
import app.core.StickerConfig
import app.extensions.dpToPx
import app.extensions.setGone
import app.superman.config.ConfigProvider
import app.util.DebugUtils
import com.google.android.material.tabs.TabLayout
import com.style.sticker.R
import com.bratelio.sticker.base.SuperManActivity

class StyleMineTabsFragment : BaseFragment() {

    private var binding: FragmentStyleMineBinding? = null

    private var downloadFragment: StyleMineDownloadFragment? = null

    /**
     * At most one running bounce per tab icon, so a new selection can cancel the previous one
     * before starting another.
     */
    private val tabAnimators = mutableMapOf<ImageView, ValueAnimator>()

    /**
     * 初始化视图
     */
    private fun initViews() {
        // The overlay is declared in the layout, so it is looked up by id; the nullable cast gives
        // null if nothing is found.
        downloadFragment =
            childFragmentManager.findFragmentById(R.id.download_fragment) as StyleMineDownloadFragment?
        binding?.viewPager?.run {
            adapter = StylePagerAdapter(childFragmentManager)
            addOnPageChangeListener(StylePageChangeListener())
        }
        binding?.tabLayout?.run {
            // Tabs are hidden when the default style is not a style, which matches the adapter's
            // single page in that case.
            this.setGone(!StickerConfig.defaultStyle.isStyle())
            // This builds the tabs from the adapter, so the custom views below have to be attached
            // after it.
            setupWithViewPager(binding?.viewPager)
            if (StickerConfig.defaultStyle.isStyle()) {
                val packBinding = TabPackIconBinding.inflate(layoutInflater)
                val showBinding = TabShowIconBinding.inflate(layoutInflater)
                // Position 0 gets the pack icon, matching the adapter's first page and the "pack"
                // analytics name.
                getTabAt(0)?.run {
                    customView = packBinding.root
                    customView!!.layoutParams =
                        TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.MATCH_PARENT
                        )

                }

                getTabAt(1)?.run {
                    customView = showBinding.root
                    customView!!.layoutParams =
                        TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.MATCH_PARENT
                        )
                }
                // Sets the starting shadows from the current selection, since the listener only
                // reacts to later changes.
                packBinding.tabPackShadow.setGone(selectedTabPosition != 0)
                showBinding.tabShowShadow.setGone(selectedTabPosition != 1)
                addOnTabSelectedListener(object :
                    TabLayout.OnTabSelectedListener {
                    // Both tabs are updated on every selection. For example, selecting position 1
                    // calls animateTab(pack, false), which hides its shadow and resets its offset,
                    // and animateTab(show, true), which shows its shadow and bounces it.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        animateTab(
                            packBinding.tabPackIcon,
                            packBinding.tabPackShadow,
                            tab?.position == 0
                        )
                        animateTab(
                            showBinding.tabShowIcon,
                            showBinding.tabShowShadow,
                            tab?.position == 1
                        )
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                })
            }
        }

        binding?.mineAddedBtn?.setOnClickListener {
            EventTracker.sendEvent("Style_Mine_Added_Show")
            showFragment(downloadFragment!!)
        }

        downloadFragment?.setBackListener {
            EventTracker.sendEvent("Style_Mine_Added_Hide")
            hideFragment(downloadFragment!!)
        }
        // The overlay starts hidden and its container is left invisible.
        hideFragment(downloadFragment!!)
    }

    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.slide_right_in, 0)
            show(fragment)
            // Back-stack entry so that popping it reverses the show.
            addToBackStack(null)
            commit()
        }
        // Container visibility is set directly, separately from the fragment transaction.
        binding?.downloadFragmentContainer?.visibility = View.VISIBLE
    }


    private fun hideFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            // Only an exit animation is set, and this hide is not added to the back stack.
            setCustomAnimations(0, R.anim.slide_right_out)
            hide(fragment)
            commit()
        }
        // INVISIBLE keeps the container's layout space, unlike GONE.
        binding?.downloadFragmentContainer?.visibility = View.INVISIBLE

    }


    fun showDownloadFragment() {
        showFragment(downloadFragment!!)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        FragmentStyleMineBinding.inflate(inflater, container, false).also {
            binding = it
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Forgets animators that belong to the old view's icons.
        tabAnimators.clear()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        DebugUtils.bindDebugTap(requireActivity(), binding!!.mySuperBtn)

        binding?.supermanBtn?.run {
            // Checked on every resume, so a change to test mode shows up when the screen returns.
            visibility = if (ConfigProvider.isTestMode) View.VISIBLE else View.GONE
            setOnClickListener {
                requireActivity().startActivity(Intent(requireActivity(), SuperManActivity::class.java))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun isBackEnabled(): Boolean {
        // Returns true when back was consumed by hiding the overlay; returns false so the caller
        // handles back otherwise.
        return if (!downloadFragment!!.isHidden) {
            EventTracker.sendEvent("Style_Mine_Added_Hide")
            hideFragment(downloadFragment!!)
            true
        } else {
            false
        }
    }

    /**
     * 选中指定页面
     */
    fun selectPage(page: Int) {
        // Does nothing when no view exists, before onCreateView or after onDestroyView.
        if (binding?.tabLayout == null) return
        binding?.viewPager?.currentItem = page
    }

    private fun animateTab(icon: ImageView, shadow: ImageView, selected: Boolean) {
        shadow.setGone(!selected)
        // Stops any earlier bounce and resets the offset, so the new one starts from rest and an
        // unselected icon settles at zero.
        tabAnimators.remove(icon)?.cancel()
        icon.translationY = 0f

        if (selected) {
            // The keyframes are scaled by -6dp: the icon rises 8.4dp, drops back to 2.4dp, and
            // ends 6dp above rest over 1000 ms.
            ValueAnimator.ofFloat(0f, 1.4f, 0.4f, 1f).apply {
                addUpdateListener {
                    icon.translationY = (it.animatedValue as Float * -dpToPx(6f))
                }
                duration = 1000
                tabAnimators[icon] = this
                start()

            }
        }
    }

    companion object
}
