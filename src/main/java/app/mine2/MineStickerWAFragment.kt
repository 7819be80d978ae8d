/*
 * Shows the user's WhatsApp stickers in a three-column staggered grid and lets the user grant
 * storage access, open a sticker, or start making a pack. The view model's items flow drives the
 * adapter, and its state flow toggles the connect, loading and empty views. On devices above Q,
 * access comes from a document-tree grant whose result arrives in onActivityResult under request
 * code 2333. Below that, gallery permission is requested and a fetch runs once it is granted. A
 * RefreshEvent with code 200004 also reloads, and paging past the end of the list happens only
 * below Q.
 */
package app.mine2

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.FragmentDalveRoNewBinding
import app.binding.PictureItemBinding
import app.sticker.holder.NumberedStickerAltHolder
import app.util.SafHelper
import app.util.ToastUtils
import app.util2.Logger
import app.util.ImageLoader
import app.util.createDecoration
import app.content.ContentOpener
import app.sticker.wa.WAStickersSelectViewModel as WAStickersViewModel
import analytics2.EventTracker
import io.reactivex.disposables.Disposable
import sticker.helper.GalleryPermission
import sticker.helper.LocalStickerHelper
import sticker.cloud.StickerSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.style.sticker.R
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity
import com.bratelio.sticker.pack.update.ui.MakePackActivity
import app.AppContext
import event.EventBus
import bus.EventObserver
import event.RefreshEvent

class MineStickerWAFragment : Fragment() {

    private val viewModelLazy = viewModels<WAStickersViewModel>()
    /**
     * True only when SDK_INT is strictly greater than Q, so a device on Q itself takes the
     * gallery-permission branch everywhere checkAboveAndroidQ is consulted.
     */
    private val sdkAboveNineLazy = lazy { Build.VERSION.SDK_INT > Build.VERSION_CODES.Q }

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * a flow, listener or resume callback that arrives late does nothing once the view is gone.
     */
    private var binding: FragmentDalveRoNewBinding? = null
    private var resumeCount: Int = 0
    /**
     * Holds the RefreshEvent subscription so that onDestroyView, or the first matching event, can
     * dispose it.
     */
    private var eventDisposable: Disposable? = null

    private val viewModel: WAStickersViewModel by viewModelLazy

    /**
     * Keeps no copy of the data: count and bind both read viewModel.items.value, so they stay in
     * step only because the items collector calls notifyDataSetChanged after each emission.
     */
    private val stickerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return NumberedStickerAltHolder(
                PictureItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ).root
            )
        }

        override fun getItemCount(): Int {
            return viewModel.items.value.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val mineStickerInfos = viewModel.items.value
            val holder = holder as NumberedStickerAltHolder
            val fragment = this@MineStickerWAFragment
            // Reset on every bind because holders are recycled, so no earlier visibility carries
            // over.
            holder.binding.multiBox.visibility = View.GONE
            val stickInfo = mineStickerInfos[position]
            // Above-Q entries load from their content URI string; the others load from the dalveRo
            // file path, with a fallback when dalveRo is null.
            val path = if (stickInfo.isAboveQ) {
                stickInfo.uri.toString()
            } else {
                stickInfo.dalveRo?.path ?: ""
            }
            ImageLoader.loadUrlWithPlaceholderAndRadius(
                holder.binding.preview,
                path,
                R.drawable.sticker_placeholder,
                8,
            )
            // The listener captures the stickInfo of this bind, and a later rebind replaces it.
            holder.itemView.setOnClickListener {
                if (stickInfo.isAboveQ) {
                    // Runs in the view's lifecycle scope, so leaving the view cancels the copy.
                    // The URI is first cached to a file on the IO dispatcher, and a null URI or a
                    // failed cache leaves the click without effect.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            val uri = stickInfo.uri
                            if (uri != null) {
                                val file = SafHelper.cacheDalveRoFile(uri)
                                if (file != null) {
                                    ContentOpener.openStickerWithTags(
                                        fragment.activity,
                                        file.absolutePath,
                                        null,
                                        uri.toString(),
                                        null,
                                        false,
                                        "FromWA",
                                        null
                                    )
                                }
                            }
                        }
                    }
                } else {
                    val dalveRo = stickInfo.dalveRo
                    if (dalveRo != null) {
                        // Below Q the stored file path is opened directly, with no copy step.
                        ContentOpener.openStickerDefault(
                            holder.itemView.context,
                            dalveRo.path,
                            false,
                            "FromWA",
                        )
                    }
                }
            }
        }

    }

    private fun checkAboveAndroidQ() = sdkAboveNineLazy.value

    fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return stickerAdapter
    }

    /**
     * The click is logged with portal MineStickers before the pack maker starts.
     */
    private fun onCreatePackClick(view: View) {
        EventTracker.logEventWithParams(
            "Mine_CreatePack_Click",
            hashMapOf("portal" to "MineStickers")
        )
        MakePackActivity.start(requireContext(), "MineStickers")
        LocalStickerHelper.clearNewStickerFlags()
    }


    private fun onConnectWaClick(view: View) {
        connectWhatsApp()
    }

    private fun onDismissBannerClick(view: View) {
        binding?.waTip?.visibility = View.GONE
    }

    /**
     * Handles only request code 2333 on above-Q devices. The tree result goes to SafHelper, and
     * the success event is logged whatever resultCode is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info("WAStickersFragment", "onActivityResult: ")
        if (requestCode == 2333 && checkAboveAndroidQ()) {
            SafHelper.onTreeResult(resultCode, data)
            EventTracker.logEventWithParams(
                "Stickers_ConnectWA_Success",
                hashMapOf("portal" to "MineStickers")
            )
            // parentFragmentManager throws when the fragment is not attached, so the permission
            // recheck and reload run only while it is attached; otherwise the stack trace is
            // printed.
            runCatching {
                parentFragmentManager
            }.onFailure {
                it.printStackTrace()
            }.onSuccess {
                viewModel.checkPermission()
                viewModel.fetch()
            }
        }
    }

    private fun openSafHintActivity() {
        startActivity(Intent(activity, SAFHintActivity::class.java))
    }

    /**
     * Enables local stickers, launches the tree picker, and after 1000 ms opens the SAF hint
     * screen above it. The delay runs in the view's lifecycle scope, so the hint is skipped if the
     * view is destroyed within that second. Any throwable is logged, not rethrown.
     */
    private fun startAuth() {
        ToastUtils.showLongText(AppContext.get(), "Select the document")
        EventTracker.logEvent("StickerList_WA_Doc_Auth_Start")
        // If the fragment has no activity, nothing further happens, although the toast and start
        // event have already fired.
        activity?.apply {
            try {
                StickerSettings.enableStickerLocal()
                SafHelper.requestTreeAccess(this)

                viewLifecycleOwner.lifecycleScope.launch {
                    delay(1000)
                    openSafHintActivity()
                }

            } catch (e: Throwable) {
                Logger.error("WAStickersFragment", "startAuth: ${e.message}")
            }
        }
    }

    @SuppressLint("CheckResult")
    fun connectWhatsApp() {
        EventTracker.logEventWithParams(
            "Stickers_ConnectWA_Click",
            hashMapOf("portal" to "MineStickers")
        )
        if (checkAboveAndroidQ()) {
            startAuth()
        } else {
            GalleryPermission.request(requireActivity())
                .subscribe { _ ->
                    if (!GalleryPermission.isGranted()) return@subscribe
                    lifecycleScope.launch {
                        StickerSettings.enableStickerLocal()
                        viewModel.fetch()
                    }
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is stored before the root is returned, so onViewCreated can use it.
        return FragmentDalveRoNewBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The event subscription is disposed before the binding is cleared.
        eventDisposable?.dispose()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
        val hasNew = LocalStickerHelper.hasNewStickers()
        // The create button's dot stays visible only while new-sticker flags are set.
        // onCreatePackClick clears them, so the dot is hidden on the next resume.
        binding?.emptyCreateButtonDot2?.visibility = if (hasNew) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same checkPermission-then-fetch pair follows a tree result and a matching
        // RefreshEvent.
        viewModel.checkPermission()
        viewModel.fetch()

        binding?.let { vb ->
            vb.recyclerViewContent.apply {
                layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                addItemDecoration(createDecoration())
                adapter = stickerAdapter

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // canScrollVertically(1) is false once the bottom is reached. This can
                        // fire on several scroll callbacks in a row, each asking below Q for the
                        // next page with isRefresh false.
                        if (!recyclerView.canScrollVertically(1)) {
                            if (!checkAboveAndroidQ()) {
                                viewModel.fetch(isRefresh = false)
                            }
                        }
                    }
                })
            }
            vb.connectNowBtn.setOnClickListener { onConnectWaClick(it) }
            vb.waTipClose.setOnClickListener { onDismissBannerClick(it) }
            vb.createHeader.setOnClickListener { onCreatePackClick(it) }
        }

        lifecycleScope.launch {
            // Every emitted list triggers a full notifyDataSetChanged, since the adapter has no
            // diffing and reads items.value directly.
            viewModel.items.collect {
                Logger.info("WAStickersFragment", "onViewCreated: $it")
                stickerAdapter.notifyDataSetChanged()
            }
        }

        lifecycleScope.launch {
            // collectLatest drops the handling of an older state when a newer one arrives. The
            // connect container shows while permission is missing, and the empty container shows
            // only when isEmpty is set.
            viewModel.state.collectLatest { uiState ->
                binding?.let {
                    Logger.info("WAStickersFragment", "onViewCreated: uiState $uiState")
                    it.connectWaContainer.isVisible = !uiState.isPermissionGranted
                    it.loading.isVisible = uiState.isLoading
                    it.emptyStickerContainer.isGone = !uiState.isEmpty
                }
            }
        }

        // Only code 200004 acts. After reloading, the observer disposes its own subscription, so
        // it responds at most once per created view.
        EventBus.getDefault()
            .observe(RefreshEvent::class.java)
            .subscribe(object : EventObserver<RefreshEvent>() {
                // The disposable is saved at subscription time so that onDestroyView can cancel it
                // even if no matching event ever arrives.
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                    eventDisposable = disposable
                }

                override fun onNext(t: RefreshEvent) {
                    super.onNext(t)
                    if (t.code == 200004) {
                        viewModel.checkPermission()
                        viewModel.fetch()
                        eventDisposable?.dispose()
                    }
                }
            })
    }

}
