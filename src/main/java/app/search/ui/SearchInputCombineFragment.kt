/*
 * Hosts three child panels on the search input screen (history, top words and artists). Word
 * clicks from the first two are passed into one searchCallback, tagged "history" or "topword". The
 * children are created and attached in onViewCreated. historyFragment is kept in a field so that
 * clearHistory reaches the instance that is on screen.
 */
package app.search.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics2.EventTracker
import app.binding.FragmentSearchInputCombineBinding
import app.util2.Logger
import com.style.sticker.R

class SearchInputCombineFragment : Fragment() {
    private var binding: FragmentSearchInputCombineBinding? = null
    /**
     * Takes the chosen word and its source tag. It is read when a click happens, so it can be set
     * after setup, and while it is null clicks are still tracked but go nowhere.
     */
    var searchCallback: ((String, from: String) -> Unit)? = null
    private val fragments: ArrayList<Fragment> = ArrayList()
    private var historyFragment: SearchHistoryFragment = SearchHistoryFragment()

    private fun setupChildFragments() {
        // Use the single historyFragment here
        historyFragment.historyClickListener = { word ->
            EventTracker.trackEvent("Search_Suggest_History_Click")
            searchCallback?.invoke(word, "history")
        }
        val topWords = TopWordsFragment().apply {
            onWordSelected = { word ->
                EventTracker.trackEvent("Search_Suggest_Item_Click")
                searchCallback?.invoke(word, "topword")
            }
        }
        val artist = ArtistFragment()
        fragments.add(historyFragment)
        fragments.add(topWords)
        fragments.add(artist)
        // Each container gets its own asynchronous commit. Because replace is used, attaching
        // again into the same container swaps the fragment rather than stacking a second one.
        childFragmentManager.beginTransaction().replace(R.id.container_history, historyFragment).commit()
        childFragmentManager.beginTransaction().replace(R.id.container_top_words, topWords).commit()
        childFragmentManager.beginTransaction().replace(R.id.container_artist, artist).commit()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSearchInputCombineBinding.inflate(inflater)
        Logger.log("SearchInputCombineFragment", "fragment lifecycle = onCreateView")
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChildFragments()
    }

    fun clearHistory() {
        // Delegates to the history panel that is already attached. Nothing is rebuilt here.
        historyFragment.refreshHistory()
    }
}
