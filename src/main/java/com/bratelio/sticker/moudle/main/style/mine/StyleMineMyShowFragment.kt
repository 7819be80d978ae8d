/*
 * Shows the user's own stickers in a three-column grid with pull-to-refresh, filled from
 * MyStickersViewModel. onCreateView creates the view binding and adapter, onViewCreated connects
 * the list, the refresh listener and the LiveData observer, and onDestroyView releases the
 * binding. Each onResume starts a load and subscribes to RefreshEvent on the event bus. onStop
 * clears that subscription. An event with code 1100 shows a toast and reloads the list.
 */
package com.bratelio.sticker.moudle.main.style.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.binding.StickerListBinding
import app.content.ContentOpener
import app.extensions.lifeSafeLaunch
import app.style.pack.MyStickersViewModel
import app.style.pack.StickerAdapter
import app.util.ToastUtils
import app.util2.Logger
import analytics2.EventTracker
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import event.EventBus
import bus.EventObserver
import event.RefreshEvent
import app.AppContext

class StyleMineMyShowFragment : BaseFragment() {

    companion object {

        fun create2(): StyleMineMyShowFragment {
            return StyleMineMyShowFragment()
        }
    }

    /**
     * Nullable so the view tree is not kept after onDestroyView; requireBinding throws if it is
     * used outside the view's lifetime.
     */
    private var binding: StickerListBinding? = null

    private lateinit var styleMineStickerAdapter: StickerAdapter

    private val viewModel by viewModels<MyStickersViewModel>()

    val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StickerListBinding.inflate(inflater, container, false)
        // A new adapter is made for each new view, so setupRecyclerView must run after this, which
        // onViewCreated ensures.
        styleMineStickerAdapter = StickerAdapter(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs in the view's lifecycle scope, so the load is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            refreshData()
        }
        // Runs on every resume. The method clears old subscriptions first, so repeated resumes
        // keep at most one bus observer.
        subscribeNewShowMeStickerEvent()
    }

    override fun onStop() {
        super.onStop()
        // Stops event delivery while the fragment is hidden; the next onResume subscribes again.
        clearDisposables()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeStickers()
    }

    // 刷新
    private suspend fun refreshData() {
        // Runs on the main thread because it shows the refresh spinner, which stays on until
        // filesLiveData emits.
        withContext(Dispatchers.Main) {
            requireBinding().refreshContainer.isRefreshing = true
            viewModel.loadData()
        }
    }

    private fun clearDisposables() {
        disposables.clear()
    }

    private fun requireBinding(): StickerListBinding {
        return binding!!
    }

    private fun setupRecyclerView() {
        val recyclerView = requireBinding().stickerList
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = styleMineStickerAdapter
        requireBinding().refreshContainer.setOnRefreshListener {
            viewModel.loadData()
        }
        styleMineStickerAdapter.setOnItemClickListener {
            // 我的贴图点击
            EventTracker.logEventWithParams("Mine_Show_Item_Click")
            ContentOpener.openSticker(requireContext(), it, "style_mine_sticker")
        }
    }

    private fun observeStickers() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.filesLiveData.observe(this.viewLifecycleOwner, Observer { options ->
            requireBinding().refreshContainer.isRefreshing = false
            // A null list from the view model throws here.
            styleMineStickerAdapter.setFiles(options!!)
        })
    }

    private fun subscribeNewShowMeStickerEvent() {
        disposables.clear()
        EventBus.getInstance().register(RefreshEvent::class.java).subscribe(object :
            EventObserver<RefreshEvent>() {
            override fun onNext(msgEvent: RefreshEvent) {
                Logger.log(
                    "StyleMineMyShowFragment",
                    "onNext: code=${msgEvent.code}; msg=${msgEvent.msg}"
                )
                when (msgEvent.code) {
                    1100 -> {
                        // The toast and reload run on the main thread, tied to this fragment.
                        lifeSafeLaunch(this@StyleMineMyShowFragment, Dispatchers.Main) {
                            ToastUtils.showLongText(
                                AppContext.get(),
                                AppContext.get().getString(R.string.publish_show_sticker_success_hint)
                            )
                            refreshData()
                        }
                    }
                }

            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                // Storing the Disposable lets clearDisposables end this subscription.
                disposables.add(d)
            }

        })
    }

}
