/*
 * Hosts the search screen and swaps three child panes inside R.id.container: an input pane, a
 * suggestion pane, and a results pane that is rebuilt for every search. curFragment records which
 * pane is showing, and it drives back handling, the cancel button and reactions to the keyboard.
 * It lives in the companion, so every instance shares it. Editor actions, suggestion taps and
 * input-pane callbacks all lead into startSearch. When the keyboard hides, hideReason,
 * keyboardWasShown and keyboardFlag together decide whether to click cancel and leave the current
 * pane.
 */
package app.search.ui

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import analytics2.EventTracker
import app.base.BaseFragment
import app.binding.StyleSearchContainerBinding
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.search.SearchCombineFragment
import com.bratelio.sticker.widgets.SimpleTextWatcher
import keyboard.KeyboardWatcher
import app.util2.Logger
import app.util.StringUtils
import app.util.InputMethodUtils

@StabilityInferred(parameters = 0)
class StyleSearchContainerFragment : BaseFragment() {
    private var binding: StyleSearchContainerBinding? = null
    /**
     * Recomputed in every onResume: true only when the host StyleActivity reports selectedPosition
     * 1.
     */
    private var keyboardWasShown = false //接受键盘弹出通知是否应该显示键盘
    /**
     * This is null until the first onResume, which sets it to true; the second onResume sets it to
     * false, and it stays false after that.
     */
    private var keyboardFlag: Boolean? = null //接受键盘弹出通知是否应该显示键盘
    /**
     * Records why the keyboard is about to hide; restoreFocusOrHide consumes START_SEARCH and
     * CANCEL once and resets the value to NONE.
     */
    private var hideReason = HideReason.NONE
    /**
     * Assigned in initFragments, which runs from onViewCreated; any access before that throws.
     */
    private lateinit var inputCombineFragment: SearchInputCombineFragment
    private var suggestFragment: StyleSearchSuggestFragment? = null
    /**
     * A new instance replaces this on every search; the previous one is removed and its ad
     * destroyed first.
     */
    private var combineFragment: SearchCombineFragment? = null

    private fun isFragmentAdded(fragment: Fragment?): Boolean {
        return fragment != null && fragment.isAdded
    }

    /**
     * Usable only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private fun getBinding() = binding!!

    /**
     * Returning true consumes back. On the suggestion pane, back goes to the host. On the input
     * pane, clicking cancel runs onClearClick, which switches to suggestions. On the results pane,
     * the input pane returns with the keyboard and its history cleared, but only once a results
     * pane has been created.
     */
    override fun isBackEnabled() = when (curFragment) {
        CurrentFragment.SUGGEST_FRAGMENT -> {
            false
        }

        CurrentFragment.INPUT_FRAGMENT -> {
            getBinding().cancel.performClick()
            curFragment = CurrentFragment.SUGGEST_FRAGMENT
            true
        }

        CurrentFragment.COMBINE_FRAGMENT -> {
            if (combineFragment != null) {
                // Each of these calls commits its own transaction, queued before the one that
                // shows the input pane.
                hideFragmentIfAdded(suggestFragment)
                hideFragmentIfAdded(combineFragment)
                childFragmentManager.beginTransaction().apply {
                    if (!inputCombineFragment.isAdded) add(R.id.container, inputCombineFragment)
                    show(inputCombineFragment)
                }.commit()
                InputMethodUtils.showSoftKeyboard(context, getBinding().searchInput)
                curFragment = CurrentFragment.INPUT_FRAGMENT
                inputCombineFragment.clearHistory()
                true
            } else {
                false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = StyleSearchContainerBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs before toggleKeyboardFlag, so both flags are current before any keyboard event that
        // follows this resume.
        updateSingleMode()
        toggleKeyboardFlag()
        Logger.debug(TAG, "onResume")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragments()
        observeKeyboard(view)
    }

    private fun initFragments() {
        // A fresh input pane is built each time the view is created.
        inputCombineFragment = SearchInputCombineFragment()
        // A search from the input pane copies the keyword into the field, drops focus and hides
        // the keyboard before searching.
        inputCombineFragment.searchCallback = { keyword, portal ->
            getBinding().searchInput.setText(keyword)
            getBinding().searchInput.clearFocus()
            InputMethodUtils.hideKeyboard(
                inputCombineFragment.activity, listOf(getBinding().searchInput)
            )
            startSearch(keyword, portal)
        }

        suggestFragment = StyleSearchSuggestFragment()
        // Tapping a top word swaps the placeholder bar for the real field, then searches the same
        // way the input pane does.
        suggestFragment?.setOnTopWordClickListener { keyword, portal ->
            getBinding().fakeSearchBar.visibility = View.GONE
            getBinding().searchBar.visibility = View.VISIBLE
            getBinding().searchInput.setText(keyword)
            getBinding().searchInput.clearFocus()
            InputMethodUtils.hideKeyboard(suggestFragment?.activity, listOf(getBinding().searchInput))
            startSearch(keyword, portal)
        }

        childFragmentManager
            .beginTransaction()
            .replace(R.id.container, inputCombineFragment)
            .also {
                // curFragment changes right away, while the commit runs asynchronously later.
                curFragment = CurrentFragment.INPUT_FRAGMENT
            }
            .commit()

        getBinding().searchInput.let { text ->
            text.setOnEditorActionListener(::onEditorAction)
            text.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {

                    // Blank text hides the clear icon; INVISIBLE keeps its layout space, so the
                    // field does not shift.
                    if (getBinding().searchInput.text == null || StringUtils.isBlank(getBinding().searchInput.text)) {
                        getBinding().searchInputClear.visibility = View.INVISIBLE
                    } else {
                        getBinding().searchInputClear.visibility = View.VISIBLE
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        getBinding().searchInputClear.setOnClickListener(::clearSearchText)
        getBinding().fakeSearchBar.setOnClickListener { onFakeSearchBarClick(it) }
        getBinding().cancel.setOnClickListener(::onClearClick)
    }

    /**
     * Swaps the placeholder bar for the real field, focuses it, opens the keyboard with the caret
     * at the end, then shows the input pane, adding it first if needed. hideReason returns to NONE
     * so later keyboard hides are handled.
     */
    private fun onFakeSearchBarClick(view: View) {
        getBinding().searchBar.visibility = View.VISIBLE
        getBinding().fakeSearchBar.visibility = View.GONE
        val searchInput = getBinding().searchInput
        searchInput.requestFocus()
        // 手动弹出键盘
        InputMethodUtils.showSoftKeyboard(searchInput.context, searchInput)

        selectEnd(searchInput)
        val fragmentTransaction = childFragmentManager.beginTransaction()
        suggestFragment?.let { fragmentTransaction.hide(it) }
        if (!inputCombineFragment.isAdded) {
            fragmentTransaction.add(R.id.container, inputCombineFragment)
        }
        hideFragmentIfAdded(suggestFragment)
        hideFragmentIfAdded(combineFragment)
        fragmentTransaction.show(inputCombineFragment).also {
            curFragment = CurrentFragment.INPUT_FRAGMENT
            setHideReason(HideReason.NONE)
            (view.context as? StyleActivity)?.showBottomBar()
        }.commit()
    }

    /**
     * Always empties the field and hides the keyboard. From results it returns to input; from
     * input it goes to suggestions; from suggestions it opens input.
     */
    private fun onClearClick(it: View) {
        getBinding().searchInput.let { view ->
            view.setText("")
            view.clearFocus()
            InputMethodUtils.hideKeyboard(activity, listOf(view))
        }
        when (curFragment) {
            CurrentFragment.COMBINE_FRAGMENT -> {
                showInputFragment()
            }

            CurrentFragment.INPUT_FRAGMENT -> {
                showSuggestFragment()
            }

            else -> {
                showInputFragment()
            }
        }
    }

    private fun showInputFragment() {
        // BACK is not one of the reasons restoreFocusOrHide consumes, so the keyboard logic still
        // acts on later hides.
        setHideReason(HideReason.BACK)
        childFragmentManager.beginTransaction().apply {
            suggestFragment?.let { hide(it) }
            combineFragment?.let { hide(it) }
            // The results pane stays in the manager hidden, but its ad is released.
            combineFragment?.destroyAd()
            if (!inputCombineFragment.isAdded) add(R.id.container, inputCombineFragment)
            show(inputCombineFragment)
            curFragment = CurrentFragment.INPUT_FRAGMENT
        }.commit()

        InputMethodUtils.showSoftKeyboard(context, getBinding().searchInput)
        inputCombineFragment.clearHistory()
        (context as? StyleActivity)?.showBottomBar()
    }

    private fun showSuggestFragment() {
        // CANCEL makes the next delayed keyboard check return early, so hiding the keyboard here
        // does not click cancel again.
        setHideReason(HideReason.CANCEL)
        childFragmentManager.beginTransaction().apply {
            // Results and input panes are removed, not hidden; replace then leaves only the
            // suggestion pane. This relies on suggestFragment set by initFragments.
            combineFragment?.let { remove(it) }
            remove(inputCombineFragment)
            show(suggestFragment!!)
            replace(R.id.container, suggestFragment!!)
            curFragment = CurrentFragment.SUGGEST_FRAGMENT
        }.commit()

        getBinding().fakeSearchBar.visibility = View.VISIBLE
        getBinding().searchBar.visibility = View.GONE
        (context as? StyleActivity)?.showBottomBar()
    }

    private fun clearSearchText(view: View) {
        getBinding().searchInput.setText("")
    }

    private fun selectEnd(text: EditText?) {
        // Puts the caret after the last character; for "cat" that is index 3.
        text?.setSelection(text.text.toString().length)
    }

    private fun clickFakeSearchBar() {
        getBinding().fakeSearchBar.performClick()
    }

    private fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        // Any IME action searches the current text under the "active" portal; blank text returns
        // false, so the action counts as not handled.
        return startSearch(getBinding().searchInput.text.toString(), "active")
    }

    private fun observeKeyboard(view: View) {
        // Registration is tied to the activity, and every callback passes the root view along for
        // delayed posting.
        activity?.let { it -> KeyboardWatcher.register(it) { isVisible -> onKeyboardChanged(view, isVisible) } }
    }

    private fun startSearch(keyword: String?, portal: String?): Boolean {
        // Null or blank keywords change nothing and return false.
        return if (keyword == null || StringUtils.isBlank(keyword)) {
            return false
        } else {
            // Set before the keyboard is hidden, so the resulting hide event is consumed instead
            // of clicking cancel.
            setHideReason(HideReason.START_SEARCH)
            EventTracker.logEventWithParams(
                "Search_Input_Action", mapOf("portal" to (portal ?: "unknown"))
            )
            childFragmentManager.beginTransaction().apply {
                getBinding().searchInput.clearFocus()
                InputMethodUtils.hideKeyboard(activity, listOf(getBinding().searchInput))
                // Any earlier results pane is removed and its ad destroyed before a new pane for
                // this keyword is added.
                combineFragment?.let {
                    if (it.isAdded) {
                        remove(it)
                    }
                }
                combineFragment?.destroyAd()
                hide(suggestFragment!!)
                hide(inputCombineFragment)
                val fragment = SearchCombineFragment.newInstance(keyword)
                combineFragment = fragment
                add(R.id.container, combineFragment!!)
                curFragment = CurrentFragment.COMBINE_FRAGMENT
            }.commit()
            true
        }
    }

    private fun onKeyboardChanged(view: View, it: Boolean) {
        Logger.debug(TAG, "is keyboard show $it")
        // Only hide events matter here; show events return.
        if (it) {
            return
        }
        // Skips one hide while on the input pane. Example: after a second resume with
        // selectedPosition 1, keyboardWasShown is true and keyboardFlag false, so the first hide
        // is ignored and keyboardWasShown resets; later hides go on to the delayed check.
        if (keyboardWasShown && keyboardFlag == false) {
            if (curFragment == CurrentFragment.INPUT_FRAGMENT) {
                keyboardWasShown = false
                keyboardFlag = false
                Logger.debug(TAG, "open keyboard")
                return
            }
        }
        // The 300 ms delay lets transactions and hideReason updates from the same action settle
        // first.
        view.postDelayed({ restoreFocusOrHide() }, 300L)
    }

    private fun restoreFocusOrHide() {
        // START_SEARCH and CANCEL hides come from this fragment itself, so they are consumed once
        // and nothing else happens.
        if (hideReason == HideReason.START_SEARCH || hideReason == HideReason.CANCEL) {
            Logger.debug(TAG, "hideKeyboardReason = $hideReason")
            setHideReason(HideReason.NONE)
            return
        }

        if (activity !is StyleActivity) {
            Logger.debug(TAG, "page is not StyleActivity")
            return
        }
        try {
            // With the host on position 1, a user-driven hide clicks cancel and moves one pane
            // back. The catch also covers getBinding throwing if the view was destroyed during the
            // delay.
            if ((activity as StyleActivity).selectedPosition == 1) {
                Logger.debug(TAG, "cancel perform click")
                getBinding().cancel.performClick()
            }
        } catch (e: Exception) {
            Logger.error(TAG, e)
        }
    }

    private fun toggleKeyboardFlag() {
        // Moves null to true, then true to false; false stays false.
        if (keyboardFlag == null) {
            keyboardFlag = true
        } else if (true == keyboardFlag) {
            keyboardFlag = false
        }
    }

    private fun updateSingleMode() {
        // A non-StyleActivity host leaves keyboardWasShown unchanged.
        if (activity !is StyleActivity) return
        var selected = false
        try {
            val activity = activity as StyleActivity
            selected = activity.selectedPosition == 1
        } catch (e: Exception) {
            Logger.error(TAG, e)
        }
        keyboardWasShown = selected
    }

    /**
     * The check skips null or detached fragments; otherwise it commits a separate hide
     * transaction.
     */
    private fun hideFragmentIfAdded(fragment: Fragment?) {
        if (isFragmentAdded(fragment)) {
            childFragmentManager.beginTransaction().apply {
                fragment?.let { hide(it) }
            }.commit()
        }
    }

    private fun setHideReason(reason: HideReason) {
        hideReason = reason
        Logger.debug(TAG, "hideKeyboardReason changed = $reason")
    }

    /**
     * Called by the host each time its search tab is entered: focuses the search field.
     */
    fun onTabEnter() = focusSearch()

    fun focusSearch() {
        // Posting defers the click until the bar's queued work has run; the click then runs
        // onFakeSearchBarClick.
        getBinding().fakeSearchBar.post {
            clickFakeSearchBar()
        }
    }

    enum class HideReason {
        /**
         * BACK is set by showInputFragment, and restoreFocusOrHide treats it the same as NONE.
         */
        NONE, START_SEARCH, CANCEL, BACK
    }

    companion object {
        private const val TAG = "StyleSearchContainerFragment"

        /**
         * Starts as INPUT_FRAGMENT and, being in the companion, keeps its value across view
         * recreation and instances.
         */
        var curFragment = CurrentFragment.INPUT_FRAGMENT
            set(value) {
                field = value
                Logger.debug(TAG, "curFragment =$field")
            }
    }

    enum class CurrentFragment {
        COMBINE_FRAGMENT, INPUT_FRAGMENT, SUGGEST_FRAGMENT
    }
}
