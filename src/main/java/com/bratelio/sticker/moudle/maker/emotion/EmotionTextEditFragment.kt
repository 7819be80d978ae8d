/*
 * Edits one text item on a full-screen page. The arguments supply the text, image uri and index.
 * setupEditor, run from onViewCreated, builds the color list and title bar, copies the styles of
 * the StyleEditText given through setStyleEditText (or uses a default font), then applies any text
 * state already saved in the shared EmotionViewModel, and mirrors the input field into the styled
 * preview as the user types. The enter transition is postponed in onViewCreated and started in
 * populateViews once the preview image and its transition name are set. Done stores the preview's
 * text and styles in the view model under the index, unless the text is blank, and then leaves
 * through the host activity's back handling.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import pickers.ColorAdapter
import sticker.style.BackgroundColor
import sticker.style.ColorSpec
import sticker.style.StrokeStyle
import sticker.style.TextColor
import ui.titlebar.TitleBar
import app.analytics3.Analytics
import analytics2.EventTracker
import app.util.InputMethodUtils
import app.extensions.isViewShown
import app.AppContext
import app.binding.EmotionTextFragmentBinding
import transition.SharedTransition

class EmotionTextEditFragment : Fragment() {
    
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes the view
     * exists.
     */
    private var binding: EmotionTextFragmentBinding? = null
    private var styleEditText: StyleEditText? = null
    private var imageUri: String? = null
    private var text: String? = null
    private var index = 0
    /**
     * Scoped to the activity, so other fragments of EmotionEditorActivity see the same state, and
     * it outlives this fragment.
     */
    private val viewModel by activityViewModels<EmotionViewModel>()

    private fun setupEditor() {
        val adapter = ColorAdapter(ColorAdapter.ColorItemStyle.ANIM)
        adapter.setItems(TextStyle.getTextColors())
        // index is the position in TextStyle.getTextColors(), and onTextColorSelected treats
        // positions 0 and 1 as fixed presets.
        adapter.setOnColorSelectedListener { spec, index ->
            onTextColorSelected(spec, index)
        }
        binding!!.textColorList.adapter = adapter
        binding!!.textColorList.layoutManager = LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.HORIZONTAL, false)
        val doneButton = TitleBar.TextMenuItem(requireContext(), this.getString(R.string.done))
        doneButton.setClickListener { view -> onDoneClick(view) }
        val v = doneButton.createView() as TextView
        v.typeface = Typeface.DEFAULT_BOLD
        v.setTextColor(ContextCompat.getColor(requireContext(), R.color.design_title))
        val conf = TitleBar.TitleConfig.Builder()
            .backgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            .clickListener { v -> onBackClick(v) }
            .titleText("Editor")
            .titleColor(ContextCompat.getColor(requireContext(), R.color.black))
            .addRightMenu(doneButton)
            .navIconRes(R.drawable.thin_back)
            .showTitle(true)
        binding!!.titleBar.setConfig(conf.build())
        binding!!.titleBar.resetPadding()
        binding!!.styleEditText.setFontSize(38f)
        binding!!.styleEditText.setStrokeWidth(10)
        // run returns Unit here, never null, so the default font branch runs only when no
        // StyleEditText was passed in.
        styleEditText?.run {
            binding!!.styleEditText.fontResId = this.fontResId
            binding!!.styleEditText.setStyles(this.textColor, this.textStrokeColor, this.textBgColor, this.textShadow)
        } ?: run {
            binding!!.styleEditText.fontResId = R.font.roboto_black
        }
        binding!!.textInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Copies the whole input on every change, and a null Editable clears the preview to
            // "".
            override fun afterTextChanged(editable: Editable?) {
                binding!!.styleEditText.setText(editable?.toString()?:"")
            }

        })
        // Applied after the passed-in styles, so saved colors override them; the shadow argument
        // is null.
        viewModel.textState.value?.let {
            binding!!.styleEditText.setStyles(it.color, it.strokeColor, it.bgColor, null)
        }
        populateViews()
    }

    private fun onTextColorSelected(spec: ColorSpec, index: Int) {
        EventTracker.logEventWithParams("EmotionText_Color_Select", Analytics.newParams()
            .param("index", index.toString())
            .build())
        // Starting from the preview's current styles keeps whatever the selected case does not
        // replace.
        var textColor = binding!!.styleEditText.textColor
        var textStrokeColor = binding!!.styleEditText.textStrokeColor
        var textBgColor = binding!!.styleEditText.textBgColor
        when (index) {
            0 -> {
                textColor = TextColor(ColorSpec.WHITE)
                // Keeps the current stroke width, which setupEditor sets to 10 unless the copied
                // styles changed it.
                textStrokeColor = StrokeStyle(ColorSpec.BLACK, textStrokeColor.width)
                textBgColor = BackgroundColor.NONE
            }
            1 -> {
                textColor = TextColor(ColorSpec.BLACK)
                textStrokeColor = StrokeStyle(ColorSpec.WHITE, textStrokeColor.width)
                textBgColor = BackgroundColor.NONE
            }
            else -> {
                // Background kinds 1 and 2 take the picked colors as fill, other kinds recolor the text
                if (textBgColor.kind == 1 || textBgColor.kind == 2) {
                    // All colors of the picked spec are spread into the vararg constructor, for
                    // example the two colors of a gradient.
                    textBgColor = BackgroundColor(*spec.colors)
                } else {
                    textColor = TextColor(*spec.colors)
                }
            }
        }
        binding!!.styleEditText.setStyles(textColor, textStrokeColor, textBgColor, null)
    }

    private fun onDoneClick(v: View) {
        if (v.isViewShown) return
        EventTracker.trackEvent("EmotionText_Done_Click")
        if (activity is EmotionEditorActivity) {
            val text = binding!!.styleEditText.text
            // Text that is null, empty or only whitespace leaves the view model unchanged, but the
            // page still closes below.
            if (!text.isNullOrBlank()) {
                val text = binding!!.styleEditText.text.toString()
                val textColor = binding!!.styleEditText.textColor
                val textStrokeColor = binding!!.styleEditText.textStrokeColor
                val textBgColor = binding!!.styleEditText.textBgColor
                viewModel.updateTextState(index, text, textColor, textStrokeColor, textBgColor)
            }
            (activity as EmotionEditorActivity).onBackPressed()
        }
    }

    private fun onBackClick(v: View) {
        requireActivity().onBackPressed()
    }

    private fun populateViews() {
        binding!!.styleEditText.text = text
        binding!!.textInput.setText(text?:"")
        // Puts the cursor at the end, for example at 5 for "hello", and at 0 when there is no
        // text.
        binding!!.textInput.setSelection(text?.length ?: 0)
        binding!!.previewImage.setImageURI(imageUri)
        // Matches the name startEdit gave the tapped view, which pairs the two views for the
        // shared element animation.
        ViewCompat.setTransitionName(binding!!.previewImage, imageUri + index.toString())
        // Releases the enter transition postponed in onViewCreated now that the image and name are
        // in place.
        startPostponedEnterTransition()
        InputMethodUtils.showKeyboard(requireContext(), binding!!.textInput)
        binding!!.textColorList.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageUri = it.getString("uri")
            text = it.getString("text")
            index = it.getInt("index")
        }
        // Lets popping this fragment animate the preview back onto the view it came from.
        sharedElementReturnTransition = SharedTransition()
        EventTracker.trackEvent("EmotionText_Open")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmotionTextFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        InputMethodUtils.hideKeyboard(requireContext(), listOf(binding?.textInput))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        InputMethodUtils.hideKeyboard(requireContext(), listOf(binding?.textInput))
        // Drops the view references once the view is gone; the fragment itself can live on in the
        // back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postponeEnterTransition()
        setupEditor()
    }

    /**
     * Kept only in a field, not in the arguments, so it must be set before the view is created. It
     * is also not restored after recreation, in which case the default font path is used.
     */
    fun setStyleEditText(styleEditText: StyleEditText) {
        this.styleEditText = styleEditText
    }
    companion object {
        /**
         * The keys written here are the ones onCreate reads back.
         */
        fun newInstance(text: String, uri: String, index: Int): EmotionTextEditFragment {
            val fragment = EmotionTextEditFragment()
            val args = Bundle()
            args.putString("uri", uri)
            args.putString("text", text)
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }
    }
}
