/*
 * Shows a gallery picker. It swaps between an empty view with an allow button and the gallery
 * content, depending on the media permission. On view creation it wires the buttons and adds a
 * lazily built GalleryEditorFragment as a child. It then logs open events and requests the
 * permission through PermissionRequester, whose results update visibility and refresh the child
 * gallery.
 */
package app.gallery2

import analytics2.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.MakePackGalleryBinding
import app.ui.item.BaseItemView
import app.util2.Logger
import com.style.sticker.R

class MakePackGalleryFragment : BaseItemView() {
	init {
        Logger.logd("TAG","GalleryContentFragment has been created code = ${hashCode()}")
	}

	/**
	 * Non-null only between onCreateView and onDestroyView; every use goes through binding?.let,
	 * so calls outside that window do nothing.
	 */
	private var binding: MakePackGalleryBinding? = null

	private val noOpCallback: () -> Unit by lazy {
		fun() {}
	}

	private var portal: String = "Unknown"

	/**
	 * The gallery fragment is created on first access via [galleryFragment].
	 */
	private val galleryFragmentLazy: Lazy<GalleryEditorFragment> = lazy {
		GalleryEditorFragment().apply {
			cutCompleteCallback = noOpCallback
			sourceType = -1
			makerProcess.addFlag(2)
		}
	}

	private val galleryFragment: GalleryEditorFragment
		get() = galleryFragmentLazy.value

	/**
	 * Built as a field initializer so its result launchers are registered while the fragment is
	 * constructed, before it starts, as the Activity Result API requires; the getters defer
	 * requireContext and the others until a request actually runs.
	 */
	private val permissionRequester = PermissionRequester(
		{ requireContext() },
		{ requireActivity() },
		{ childFragmentManager },
		this
	)

	/**
	 * Helper function to update visibility based on permission state
	 */
	private fun updatePermissionVisibility() {
		binding?.let { binding ->
			// Show the content only when permission is granted
			if (PermissionRequester.hasPermissions(requireContext())) {
				// INVISIBLE rather than GONE keeps both views' space in the layout.
				binding.empty.visibility = View.INVISIBLE
				binding.contentLayout.visibility = View.VISIBLE
			} else {
				binding.empty.visibility = View.VISIBLE
				binding.contentLayout.visibility = View.INVISIBLE
			}
		}
	}

	private fun setupViews() {
		binding?.let { binding ->
			binding.linearLayout.setOnClickListener(null)
			binding.allowButton.setOnClickListener(::onAllowClicked)
			binding.galleryClose.setOnClickListener(::onBackClicked)

			updatePermissionVisibility()
			// Adds the child gallery into content_layout; galleryFragment creates it on first
			// access here.
			childFragmentManager.beginTransaction()
				.add(R.id.content_layout, galleryFragment)
				.commit()
		}
	}

	private fun onAllowClicked(view: View) {
		EventTracker.sendEvent("NGallery_Permission_Allow_Click")
		requestPermission(false) {
			if (it) {
				// The success event always reports portal NGallery, not the portal argument.
				EventTracker.logEventWithParams("NGallery_Permission_Succ", mapOf("portal" to "NGallery"))
			}
		}
	}

	private fun onBackClicked(view: View) {
		activity?.onBackPressed()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = MakePackGalleryBinding.inflate(
			inflater,
			container,
			false
		)
		return binding?.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun setLoading(isLoading: Boolean) {
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViews()

		// Read after setupViews; a missing argument, as when create gets null, falls back to
		// Unknown.
		portal = arguments?.getString("portal") ?: "Unknown"
		EventTracker.logEventWithParams("NGallery_Open", mapOf("portal" to portal))
		EventTracker.sendEvent("NGallery_Dlg_Show")

		// Mode 0 on open, so a permanent denial leaves the empty view shown without leaving the
		// app; the allow button uses mode 2 instead.
		requestPermission(true) {
			if (it) {
				EventTracker.logEventWithParams("NGallery_Permission_Succ", mapOf("portal" to "NGallery"))
			}
		}
	}

	/**
	 * Request gallery permission from the user
	 * @param anonymity If true, a permanent denial is only reported; if false, app settings are opened
	 */
	private fun requestPermission(
		anonymity: Boolean,
		callback: (Boolean) -> Unit,
	) {
		val mode = if (anonymity) {
			0
		} else {
			2
		}

		permissionRequester.requestPermissionWithCallback(
			mode,
			{
				// The result can arrive after the view is destroyed or the fragment detached; then
				// nothing runs, including the caller's callback.
				if (view != null && isAdded) {
					updatePermissionVisibility()

					if (it) {
						// Reloads the child gallery now that media can be read.
						galleryFragment.refreshAdapter()
					}

					callback(it)
				}
			}
		)
	}

	companion object {
		@JvmStatic
		fun create(portal: String?): MakePackGalleryFragment {
			return MakePackGalleryFragment().apply {
				arguments = Bundle().apply {
					portal?.let { putString("portal", it) }
				}
			}
		}
	}
}
