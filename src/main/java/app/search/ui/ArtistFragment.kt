/*
 * Shows a horizontal list of suggested artists that is requested once the view has been created.
 * onViewCreated passes the listener to SearchApi.loadSuggestedUsers. onSuccess switches to the
 * main thread through lifecycleScope, builds the RecyclerView on the first result, then fills the
 * adapter and shows the artist view. onError only logs. Binding and adapter stay null until set
 * and are always reached through safe calls.
 */
package app.search.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ArtistFragmentBinding
import app.extensions.dpToPx
import app.search.adapter.SearchArtistAdapter
import app.sticker.api.SearchApi
import app.util.GridSpacingDecoration
import app.util2.Logger
import com.bratelio.sticker.pojo.SearchArtistEntity
import app.artist.ArtistListCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArtistFragment : Fragment(){
    private var binding: ArtistFragmentBinding? = null
    private var adapter: SearchArtistAdapter? = null
    private val listener = object : ArtistListCallback() {
        override fun onError() {
            Logger.log("ArtistFragment", "error")
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onSuccess(data: List<SearchArtistEntity>?) {
            lifecycleScope.launch(Dispatchers.Main) {
                // The adapter is built only on the first success, so a later success reuses it and
                // the spacing decoration is added just once.
                if(adapter == null) {
                    setupRecyclerView()
                }
                // A null or empty list leaves the adapter contents and the artist view's
                // visibility as they were.
                if (!data.isNullOrEmpty()){
                    adapter?.setArtists(data)
                    adapter?.notifyDataSetChanged()
                    binding?.artist?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = SearchArtistAdapter()
        binding?.rv?.addItemDecoration(GridSpacingDecoration(dpToPx(8f), 1))
        binding?.rv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.rv?.adapter = adapter
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ArtistFragmentBinding.inflate(inflater)
        return binding?.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        Logger.log("ArtistFragment", "onResume")
        // Does nothing until the first successful result has created the adapter.
        adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 请求数据
        SearchApi.loadSuggestedUsers(listener)
    }
}
