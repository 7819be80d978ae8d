/*
 * Shows a tag editor for one photo by nesting a PhotoTagFragment. newInstance stores the url and
 * tags under "url" and "tags", and onCreate reads them back. onViewCreated passes them on under
 * "photo_url" and "photo_tags" and wires the Done and Back buttons. In onStop the nested
 * fragment's current tags go to the activity-scoped StickerListViewModel, so the host's other
 * fragments can read them.
 */
package com.bratelio.sticker.moudle.maker.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import analytics2.EventTracker
import com.style.sticker.R
import app.binding.FragmentEditorSaveTagBinding
import sticker.editor.StickerListViewModel
import sticker.style.PhotoTagFragment

class TagsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws when used
     * outside that window.
     */
    private var _binding: FragmentEditorSaveTagBinding? = null
    private var url: String? = null
    private var tags: ArrayList<String>? = null
    /**
     * Scoped to the host activity, so it is the same instance that other fragments of that
     * activity get.
     */
    private val viewModel: StickerListViewModel by activityViewModels()
    private var tagFragment: PhotoTagFragment? = null
    private val binding: FragmentEditorSaveTagBinding
        get() = _binding!!

    private fun setupTagFragment() {
        tagFragment = PhotoTagFragment().also { photoTagFragment ->
            val args = Bundle().apply {
                putString("photo_url", url)
                putStringArrayList("photo_tags", tags)
            }
            photoTagFragment.arguments = args
        }
        childFragmentManager.beginTransaction().apply {
            // Goes through childFragmentManager, so the nested fragment's lifecycle follows this
            // fragment's.
            replace(R.id.container, tagFragment!!)
            commit()
        }
        binding.doneBtn.setOnClickListener {
            onTagDoneClick(it)
        }
        binding.backBtn.setOnClickListener {
            onBackClick(it)
        }
    }

    private fun onTagDoneClick(v: View) {
        // Done only adds a new line in the nested editor and logs the event; it does not close
        // this screen.
        tagFragment?.appendNewLine()
        EventTracker.logEvent("EditorSave_Tag_Done")
    }

    private fun onBackClick(v: View) {
        // Goes through the activity's back handling, which pops the back-stack entry that
        // EditorSaveActivity.openTagEditor added.
        requireActivity().onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString("url")
            tags = it.getStringArrayList("tags")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentEditorSaveTagBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Tags are saved when the fragment stops, which happens both when the user leaves via Back and
     * when the app goes to the background.
     */
    override fun onStop() {
        super.onStop()
        tagFragment?.let {
            viewModel.setItems(it.getTags())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTagFragment()
        EventTracker.logEvent("EditorSave_Tag_Open")
    }

    companion object Factory {
        /**
         * param1 is the photo url and param2 its current tags; they are read back in onCreate.
         */
        fun newInstance(param1: String, param2: ArrayList<String>): TagsFragment =
            TagsFragment().apply {
                val args = Bundle().apply {
                    putString("url", param1)
                    putStringArrayList("tags", param2)
                }
                this.arguments = args
            }
    }
}
