/*
 * Runs a three-step flow for making a sticker pack. A selection fragment is shown first. Its
 * callback stores the chosen stickers in the view model and opens a create-pack sheet. The sheet's
 * add callback opens a progress dialog. That dialog generates the pack through the view model flow
 * and asks ObservableHelper to edit or install it. Every end of the install hands control to
 * finishWithPack. The view model, `portal` and `simulateDialog` are shared by these steps, and the
 * steps must run in that order because the pack is built from the stickers stored first.
 */
package com.bratelio.sticker.pack.update.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import sticker.cloud.PackListener
import com.style.sticker.R
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import app.content.ContentOpener
import app.core.BaseActivity
import app.createpack.CreatePackSheetDialogFragment
import sticker.helper.RedDotHelper
import app.sticker3.ObservableHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.sticker.pack.MakePackViewModel
import app.util2.Logger

class MakePackActivity : BaseActivity(){
    private val viewModel: MakePackViewModel by viewModels()

    /**
     * Kept so onActivityResult can forward results to the selection fragment; it is created in
     * onCreate.
     */
    private var garroBexDialog: GarroBexFragment? = null

    /**
     * Replaced on each showSimulateDownload call, and cleared by the dialog's close callback and
     * by onDestroy.
     */
    private var simulateDialog: SimulateDownloadDialog? = null

    /**
     * Read from the "portal" extra in onCreate and null when that extra is absent; it is passed to
     * the fragments and to ContentOpener.
     */
    private var portal: String? = null

    companion object{
        /**
         * Stores the portal under the "portal" key, which onCreate reads back.
         */
        fun start(context: Context, portal: String) {
            val intent = Intent(context, MakePackActivity::class.java)
            intent.putExtra("portal", portal)
            context.startActivity(intent)
        }
    }


    /**
     * Each attached fragment found by tag gets its own coroutine that dismisses it and then
     * finishes. If neither tag is attached, nothing is dismissed and the activity stays open.
     */
    fun close() {
        supportFragmentManager.findFragmentByTag("GarroBexDialogFragment")?.let { fragment ->
            lifecycleScope.launch {
                (fragment as? GarroBexFragment)?.dismissAllowingStateLoss()
                // Gives the dismissal 300 ms to run before the activity finishes.
                delay(300)
                finish()
            }
        }
        supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment")?.let { fragment ->
            lifecycleScope.launch {
                (fragment as? CreatePackSheetDialogFragment)?.dismissAllowingStateLoss()
                delay(300)
                finish()
            }
        }
    }

    /**
     * Both branches finish the activity. Only when goToMain is false is the pack then opened
     * through ContentOpener, with the current portal.
     */
    fun finishWithPack(stickerPack: StickerPack, goToMain: Boolean) {
        if (goToMain) {
            finish()
        } else {
            finish()
            ContentOpener.openStylePack(this, stickerPack, null, portal)
        }
    }

    /**
     * Removes any dialog already under the "SimulateDownloadDialog" tag first, so repeated calls
     * leave one dialog. The primary click calls this method again with the same arguments, which
     * rebuilds the dialog and restarts generation.
     */
    fun showSimulateDownload(goToMain: Boolean, packName: String) {
        supportFragmentManager.findFragmentByTag("SimulateDownloadDialog")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        simulateDialog = SimulateDownloadDialog.create(SimulateDownloadDialog.Type2.PACK)
        simulateDialog?.setOnPrimaryClick {
            showSimulateDownload(goToMain, packName)
        }
        simulateDialog?.setOnCloseCallback {
            simulateDialog = null;
            finish()
        }
        // Captured by the "later" lambda and null until the flow emits a non-null pack, so tapping
        // later before that does nothing.
        var pack: StickerPack? = null
        simulateDialog?.setOnLaterClick {
            pack?.let { pack ->
                RedDotHelper.instance.markNavMineRedDot()
                if (!goToMain) {
                    ContentOpener.openPack(
                        this@MakePackActivity,
                        pack,
                        portal ?: ""
                    )
                } else {
                    val mainIntent = Intent(
                        this@MakePackActivity,
                        MainActivity::class.java
                    )
                    // CLEAR_TOP means that if MainActivity is already in the task, the activities
                    // above it are removed instead of a new copy being stacked.
                    mainIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    this.startActivity(mainIntent)
                    finish()
                }
            }
        }
        // Generation starts only once the dialog is shown, so showPreparing and the later state
        // calls reach a dialog that is attached.
        simulateDialog?.setOnShownCallback {
            simulateDialog?.showPreparing()
            lifecycleScope.launch {
                viewModel.generatePack(packName)
                    .catch { simulateDialog?.showFail() }
                    .collect { stickerPack ->
                        Logger.log("MakePackActivity", "onCreate: ${stickerPack?.toString()}")
                        if (stickerPack != null) {
                            pack = stickerPack
                            simulateDialog?.showConnecting()
                            RedDotHelper.instance.markNavMineRedDot()
                            // Sharing happens only on the go-to-main path.
                            if (goToMain) {
                                viewModel.shareStickerPack(this@MakePackActivity, stickerPack , portal ?: "")
                            }
                            Logger.log("MakePackActivity", "onCreate: begin installPack")
                            // onSuccess, onError and onCancel all act alike: each dismisses the
                            // dialog and calls finishWithPack, so a failed or cancelled install
                            // still leaves the activity the same way. Each is wrapped in
                            // lifecycleScope.launch, which runs on the main dispatcher whatever
                            // thread the listener uses.
                            ObservableHelper.requestEditStickerPack(
                                this@MakePackActivity,
                                stickerPack,
                                object :
                                    PackListener.TransferListener {
                                    override fun onStart() {
                                    }

                                    override fun onProgress(
                                        currentBytes: Long,
                                        totalBytes: Long
                                    ) {
                                    }

                                    override fun onSuccess() {
                                        lifecycleScope.launch {
                                            Logger.log("MakePackActivity", "onSuccess: ")
                                            simulateDialog?.dismissAllowingStateLoss()
                                            finishWithPack(stickerPack, goToMain)
                                        }
                                    }

                                    override fun onError(errCode: Int, msg: String) {
                                        lifecycleScope.launch {
                                            Logger.log("MakePackActivity", "onFailed: ")
                                            simulateDialog?.dismissAllowingStateLoss()
                                            finishWithPack(stickerPack, goToMain)
                                        }
                                    }

                                    override fun onCancel() {
                                        lifecycleScope.launch {
                                            Logger.log("MakePackActivity", "onCancel: ")
                                            simulateDialog?.dismissAllowingStateLoss()
                                            finishWithPack(stickerPack, goToMain)
                                        }
                                    }

                                    override fun onComplete() {
                                    }
                                })

                            // Logged as soon as the request call returns, which can come before
                            // any listener callback.
                            Logger.log("MakePackActivity", "onCreate: finshied installPack")
                        } else {
                            simulateDialog?.showFail()
                        }
                    }
            }
        }
        // commitNow attaches the dialog at once. Unlike the removal above, this commit does not
        // allow state loss.
        simulateDialog?.let {
            supportFragmentManager.beginTransaction().add(it, "SimulateDownloadDialog").commitNow()
        }
    }

    override fun finish() {
        super.finish()
        // Turns off the transition animation for every finish path, close and finishWithPack
        // included.
        overridePendingTransition(0,0)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onActivityResult(requestCode, resultCode, data)"))
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The selection fragment relies on this forwarding to receive activity results.
        garroBexDialog?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_pack)
        portal = intent.getStringExtra("portal")

        // The sheet's back callback posts "needFinish" with an empty string. That value is
        // non-null, so the check below is true and the activity finishes. The listener is tied to
        // this activity's lifecycle.
        supportFragmentManager.setFragmentResultListener(
            "activityNeedFinish", this
        ) { key, bundle ->
            Logger.log(
                "MakePackActivity",
                "fragment result: $key ${bundle.keySet()}"
            )

            if (bundle.get("needFinish") != null) {
                finish()
            }
        }
        // Runs when the selection is confirmed. It stores the stickers and the touched flag in the
        // view model, then adds the create sheet in a disabled state.
        garroBexDialog = GarroBexFragment.newCreateInstance(portal) { selectedStickers: List<Sticker>, touched: Boolean ->
            viewModel.stickers = selectedStickers
            viewModel.canGenerate = touched
            supportFragmentManager.beginTransaction().add(
                CreatePackSheetDialogFragment().apply {
                    enabled = false
                    onAddCallback = { goToMain, packName ->
                        showSimulateDownload(goToMain, packName)
                    }
                    onBackCallback = {
                        setFragmentResult("activityNeedFinish", bundleOf("needFinish" to ""))
                    }
                    this.portal = this@MakePackActivity.portal
                }, "CreatePackSheetDialogFragment").commitNow()
        }
        // Removes any fragment already under the "GarroBexDialogFragment" tag before adding the
        // new one, so only one selection fragment is attached after the activity is recreated.
        lifecycleScope.launch {
            supportFragmentManager.findFragmentByTag("GarroBexDialogFragment")?.let {
                supportFragmentManager.beginTransaction().remove(it).commitNow()
            }
            supportFragmentManager.beginTransaction()
                .add(garroBexDialog!!, "GarroBexDialogFragment").commitNow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the dialog reference so its callbacks no longer reach it through this field.
        simulateDialog = null
    }


}
