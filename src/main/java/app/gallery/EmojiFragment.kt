/*
 * Hosts an EmojiAdapter in a five-column grid and forwards each sticker the adapter produces to
 * its own stickerListener. The binding exists only between onCreateView and onDestroyView, and it
 * is nulled afterwards. setupRecycler therefore runs from onViewCreated, while the binding is
 * present.
 */
package app.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.binding.AnimMakerEmojiBinding
import com.bratelio.sticker.moudle.maker.StickerBitmap

class EmojiFragment : BaseFragment() {

    private var binding: AnimMakerEmojiBinding? = null
    var stickerListener: ((StickerBitmap) -> Unit)? = null

    private fun setupRecycler() {
        val adapter = EmojiAdapter()
        // Reads this fragment's listener when the tap happens, not at setup, so a listener
        // assigned later is still reached.
        adapter.stickerListener = {
            stickerListener?.invoke(it)
        }
        binding?.recyclerview?.run {
            layoutManager = GridLayoutManager(requireContext(), 5)
            setAdapter(adapter)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = AnimMakerEmojiBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

}
