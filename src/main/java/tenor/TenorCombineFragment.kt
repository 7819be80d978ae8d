/*
 * Hosts a search box above one container whose child fragment is swapped between trending
 * categories, suggestions, auto-keyword matches and search results. Each text change is pushed
 * into the activity-scoped view model's keyword flow. The change also picks the pane while the box
 * has focus. Keywords arriving on selectedKeyword fill the box and open results. The mode field
 * records which pane back handling treats as current, so back steps from results to suggestions to
 * trending. A cancel button animates its width open and shut, and the running animator is kept in
 * the button's tag.
 */
package tenor

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import analytics2.EventTracker
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ui.item.BaseItemView
import com.style.sticker.R
import app.binding.FragmentTenorCombineBinding
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.setInvisible
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.util.InputMethodUtils
import app.util.ViewUtils

class TenorCombineFragment: BaseItemView() {

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for this view
     * model gets the same instance.
     */
    private val viewModel: AutoKeywordViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window.
     */
    private var _binding: FragmentTenorCombineBinding? = null

    private val binding: FragmentTenorCombineBinding
        get() = _binding!!

    /**
     * Set in initView. The show methods force-unwrap it, so none of them may run before initView.
     */
    private var trendingFragment: TenorTrendingCategoriesFragment? = null

    private var suggestionFragment: TenorSearchSuggestionFragment? = null

    private var searchFragment: TenorAutoKeywordFragment? = null

    /**
     * A new result fragment is built for each search, and the previous one is removed rather than
     * hidden.
     */
    private var resultFragment: TenorSearchResultFragment? = null

    /**
     * showSearchFragment leaves this unchanged, so while typing it still holds whatever the last
     * suggestion, trending or result switch set.
     */
    private var mode = SearchMode.SUGGESTION

    private enum class SearchMode {
        SUGGESTION, TRENDING, RESULT;
    }

    /**
     * commitNow adds the trending pane at once, so later transactions can hide or show it safely.
     */
    private fun initView() {
        val trending = TenorTrendingCategoriesFragment.newInstance()
        trendingFragment = trending
        childFragmentManager.beginTransaction().apply {
            replace(R.id.content_container, trending)
        }.commitNow()
        binding.editText.apply {
            addTextChangedListener(object:
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // emit is a suspend call, so it runs in the view lifecycle scope and is
                    // cancelled when the view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.keyword.emit(s.toString())
                    }
                    binding.searchInputClear.setInvisible(s.isNullOrBlank())
                    // Non-blank text opens the cancel button, but blank text does not close it
                    // here.
                    if (!s.isNullOrBlank()) {
                        animateCancelButton(true)
                    }
                    // Without focus, for example during a programmatic setText, the keyword is
                    // still emitted but no pane switch happens.
                    if (isFocused) {
                        if (s.isNullOrBlank()) {
                            showSuggestions()
                        } else {
                            showSearchFragment()
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) = Unit

            })
            setOnFocusChangeListener { view, hasFocus ->
                onFocusChanged(this, this@TenorCombineFragment, view, hasFocus)
            }
            setOnEditorActionListener { v, actionId, event ->
                onEditorAction(this@TenorCombineFragment, v, actionId, event)
            }

        }
        binding.searchInputClear.setOnClickListener { view ->
            onClearClicked(this@TenorCombineFragment, view)
        }
        binding.cancelButton.setOnClickListener { view ->
            onCancelClicked(this@TenorCombineFragment, view)
        }
    }

    /**
     * isEnabled doubles as the open or closed flag, so a call that asks for the current state does
     * nothing. For example, on a screen where 60dp is 180px, opening animates the width from its
     * current value up to 180 over 300 ms.
     */
    private fun animateCancelButton(visible: Boolean) {
        val cancelBtn = binding.cancelButton
        if (cancelBtn.isEnabled && !visible) {
            cancelBtn.isEnabled = false
            // Stops any animator still running, so two animators never write the width at once.
            cancelPendingAnimation()
            ValueAnimator.ofInt(cancelBtn.width, 0).apply {
                addUpdateListener { animation ->
                    applyCancelWidthCollapse(cancelBtn, animation)
                }
                duration = 300
                // The running animator is kept in the tag so it can be cancelled later.
                cancelBtn.tag = this
                start()
            }
        } else if (!cancelBtn.isEnabled && visible) {
            cancelBtn.isEnabled = true
            cancelPendingAnimation()
            ValueAnimator.ofInt(cancelBtn.width, 60f.dpToPx()).apply {
                addUpdateListener { animation ->
                    applyCancelWidthExpand(cancelBtn, animation)
                }
                duration = 300
                cancelBtn.tag = this
                start()
            }
        }
    }

    /**
     * Any exception thrown by cancel is swallowed by runCatching.
     */
    private fun cancelPendingAnimation() {
        _binding?.cancelButton?.apply {
            if (tag is ValueAnimator) {
                runCatching {
                    (tag as ValueAnimator).cancel()
                }
            }
        }
    }

    /**
     * The auto-keyword pane is created lazily and added only once, then reshown. The result pane
     * is removed instead of hidden. Unlike the other switches, this one commits with commitNow.
     */
    private fun showSearchFragment() {
        if (null == searchFragment) {
            searchFragment = TenorAutoKeywordFragment()
        }
        childFragmentManager.beginTransaction().apply {
            suggestionFragment?.let { hide(it) }
            resultFragment?.let { remove(it) }
            hide(trendingFragment!!)
            suggestionFragment?.let { hide(it) }
            searchFragment?.let {
                if (!it.isAdded) {
                    add(R.id.content_container, it)
                }
                show(it)
            }
        }.commitNow()
    }

    /**
     * Commits with state loss allowed, because this can be reached from the keyword collector at
     * any time during the view's life.
     */
    private fun showResult(keyword: String) {
        childFragmentManager.beginTransaction().apply {
            suggestionFragment?.let { hide(it) }
            searchFragment?.let { hide(it) }
            trendingFragment?.let { hide(it) }
            resultFragment?.let { remove(it)}
            val fragment = TenorSearchResultFragment.newInstance(keyword)
            resultFragment = fragment
            add(R.id.content_container, fragment)
            show(fragment)
        }.commitNowAllowingStateLoss()
        mode = SearchMode.RESULT
        // The keyboard is hidden only while the activity context is still valid.
        if (!ViewUtils.isContextInvalid(activity)) {
            InputMethodUtils.hideKeyboard(requireContext(), listOf(binding.editText))
        }
        EventTracker.sendEvent("TenorSearch_Result_Show")
    }

    /**
     * Mode is set before the transaction, and the pane is created lazily and added at most once.
     */
    private fun showSuggestions() {
        if (null == suggestionFragment) {
            suggestionFragment = TenorSearchSuggestionFragment()
        }
        mode = SearchMode.SUGGESTION
        childFragmentManager.beginTransaction().apply {
            hide(trendingFragment!!)
            searchFragment?.let { hide(it) }
            resultFragment?.let { remove(it) }
            suggestionFragment?.let {
                if (!it.isAdded) {
                    add(R.id.content_container, it)
                }
                show(it)
            }
        }.commitNowAllowingStateLoss()
        EventTracker.sendEvent("TenorSearch_Sugg_Show")
    }

    private fun showTrending() {
        childFragmentManager.beginTransaction().apply {
            suggestionFragment?.let { hide(it) }
            searchFragment?.let { hide(it) }
            resultFragment?.let { remove(it) }
            show(trendingFragment!!)
        }.commitNowAllowingStateLoss()
        mode = SearchMode.TRENDING
        EventTracker.sendEvent("TenorSearch_Trend_Show")
    }

    /**
     * Returns true when the back press was handled here. Results step back to suggestions,
     * suggestions step back to trending, and from trending the press is passed on.
     */
    override fun isBackEnabled(): Boolean {
        if (mode == SearchMode.RESULT) {
            showSuggestions()
            return true
        }
        if (mode == SearchMode.SUGGESTION) {
            // While the box is focused, clearing the text shows suggestions through the watcher.
            // Clearing focus then reaches onFocusChanged, which shows trending unless results are
            // visible. showTrending finally sets the mode.
            binding.editText.setText("")
            binding.editText.clearFocus()
            showTrending()
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTenorCombineBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        EventTracker.sendEvent("Main_Animate_Open")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first, so the trending pane exists before any collected keyword
        // triggers showResult.
        initView()
        initData()
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedKeyword.collect(SuggestionCollector(this@TenorCombineFragment))
        }
    }

    override fun onVisibleChanged(visible: Boolean) = Unit

    /**
     * Fills the box with the selected keyword and moves the cursor to its end, then opens results.
     * Because setText fires the text watcher, the keyword is also emitted, and the search pane
     * shows briefly if the box is focused. Blank values are ignored.
     */
    private class SuggestionCollector(
        private val fragment: TenorCombineFragment
    ): FlowCollector<String> {
        override suspend fun emit(value: String) {
            if (value.isBlank()) {
                return
            }
            fragment.binding.apply {
                editText.setText(value)
                editText.setSelection(value.length)
            }
            fragment.showResult(value)
        }
    }

    private companion object {
        fun onFocusChanged(v: EditText, fragment: TenorCombineFragment, view: View, hasFocus: Boolean) {
            // Skips the whole handler, including pane switches and the event, when the context is
            // invalid, the fragment is detached or its state is saved.
            if (ViewUtils.isContextInvalid(v.context) || !fragment.isAdded || fragment.isStateSaved) return
            // There are three cases. Gaining focus with empty text opens cancel and shows
            // suggestions. Losing focus while no result is visible closes cancel and shows
            // trending. Any other combination, such as losing focus over visible results, only
            // reports On or Off.
            val eventName =
                if (hasFocus && v.text.isNullOrBlank()) {
                    fragment.animateCancelButton(true)
                    fragment.showSuggestions()
                    "On"
                } else if (!hasFocus && fragment.resultFragment?.isVisible != true) {
                    fragment.animateCancelButton(false)
                    fragment.showTrending()
                    "Off"
                }  else  {
                    if (hasFocus) "On" else "Off"
                }
            EventTracker.sendEvent("TenorSearch_Focus_$eventName")
        }
        /**
         * Any action id counts as a submit. Non-blank text opens results and consumes the action,
         * while blank text returns false so default handling runs.
         */
        fun onEditorAction(fragment: TenorCombineFragment, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            val query = fragment.binding.editText.text
            if (!query.isBlank()) {
                EventTracker.sendEvent("TenorSearch_Keyword_Submit")
                fragment.showResult(fragment.binding.editText.text.toString())
                return true
            }
            return false
        }

        fun onClearClicked(fragment: TenorCombineFragment, view: View) {
            if (!view.isViewShown()) {
                EventTracker.sendEvent("TenorSearch_Clear_Click")
                // The text watcher then emits an empty keyword and, if the box is focused, shows
                // suggestions.
                fragment.binding.editText.setText("")
            }
        }

        fun onCancelClicked(fragment: TenorCombineFragment, view: View) {
            if (!view.isViewShown()) {
                EventTracker.sendEvent("TenorSearch_Cancel_Click")
                fragment.animateCancelButton(false)
                // Clearing the text while focused first shows suggestions, and clearFocus then
                // triggers onFocusChanged. The explicit showTrending afterwards makes sure the
                // mode ends as TRENDING.
                fragment.binding.editText.text.clear()
                fragment.binding.editText.clearFocus()
                fragment.showTrending()
                InputMethodUtils.hideKeyboard(fragment.requireContext(), listOf(fragment.binding.editText))
            }
        }

        /**
         * Writes each animated integer value as the button's pixel width. requestLayout makes the
         * new width take effect on the next layout pass.
         */
        fun applyCancelWidthExpand(
            cancelBtn: TextView,
            animation: ValueAnimator
        ) {
            cancelBtn.layoutParams.width = animation.animatedValue as Int
            cancelBtn.requestLayout()
        }

        fun applyCancelWidthCollapse(
            cancelBtn: TextView,
            animation: ValueAnimator
        ) {
            cancelBtn.layoutParams.width = animation.animatedValue as Int
            cancelBtn.requestLayout()
        }

    }
}
