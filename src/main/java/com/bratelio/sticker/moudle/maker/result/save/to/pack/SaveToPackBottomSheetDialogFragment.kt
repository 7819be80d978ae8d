/*
 * Lists packs from the SaveToPackViewModel it shares with the host activity, and lets the user
 * save to one or create one. Two collectors tied to the view lifecycle redraw the list and the
 * done button whenever legalPacks or selectedPack changes. The adapter reads its rows from the
 * same view model, and picking, saving and creating all go through it.
 */
package com.bratelio.sticker.moudle.maker.result.save.to.pack

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics2.EventTracker
import app.binding.SaveToPackBottomSheetBinding
import app.config.ConfigLoader
import app.createpack.CreatePackSheetDialogFragment
import app.localdb.MineDataSource
import app.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pack.save.SaveToPackViewModel
import sticker.helper.PackHelper

/**
 * The sheet SaveToPackActivity shows when there are local packs the stickers can go into: the
 * packs of the same kind (animated or static) as the stickers, one of which is picked, and Done
 * saves the stickers into it. "New pack" makes a local pack and picks it. Closing the sheet calls
 * onDismissCallback.
 */
class SaveToPackBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * This is a plain field, so a sheet recreated by the system starts with it null and calls
     * nothing on dismiss.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * Cleared in onDestroyView, so the views are not held after the view is gone.
     */
    private var binding: SaveToPackBottomSheetBinding? = null
    private val viewModel by activityViewModels<SaveToPackViewModel>()

    private val portal: String
        get() = arguments?.getString("portal") ?: "unknown"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SaveToPackBottomSheetBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        EventTracker.logEventWithParams("SaveToPack_Dlg_Show", hashMapOf("portal" to portal))
        val adapter = SaveToPackAdapter(viewModel)
        binding.packList.layoutManager = LinearLayoutManager(requireContext())
        binding.packList.adapter = adapter
        binding.back.setOnClickListener { dismissAllowingStateLoss() }
        binding.done.setOnClickListener { savePicked() }
        binding.newPack.setOnClickListener { createPack() }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops the handling of an older list when a newer one arrives. The
            // empty view shows only for an empty list.
            viewModel.legalPacks.collectLatest { packs ->
                binding.empty.visibility = if (packs.isEmpty()) View.VISIBLE else View.GONE
                adapter.notifyDataSetChanged()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedPack.collectLatest { pack ->
                binding.done.isEnabled = pack != null
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun savePicked() {
        val activity = activity ?: return
        // Guards the same case as the disabled button.
        if (viewModel.selectedPack.value == null) return
        EventTracker.logEventWithParams("SaveToPack_Done_Click", hashMapOf("portal" to portal))
        // The save goes to the activity from SaveToPackActivity.activityGetter while it is neither
        // finishing nor destroyed, and otherwise to this sheet's host.
        viewModel.savePack(
            SaveToPackActivity.activityGetter?.invoke()?.takeIf { !it.isFinishing && !it.isDestroyed }
                ?: activity
        )
        ToastUtils.showShortText(activity, getString(R.string.save_success))
        MineDataSource.Marked.CreatePack.markChange()
        if (ConfigLoader.instance.isSaveToPackInDiy) {
            activity.setResult(Activity.RESULT_OK)
        }
        dismissAllowingStateLoss()
    }

    private fun createPack() {
        CreatePackSheetDialogFragment.show(parentFragmentManager, portal, onAddCallback = { _, name ->
            lifecycleScope.launch {
                val pack = withContext(Dispatchers.IO) {
                    PackHelper.createLocalPack(name, "TAP VIEW MORE ⬇️", viewModel.hasTrayImage())
                }
                viewModel.getLocalPacks()
                viewModel.selectPack(pack)
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
