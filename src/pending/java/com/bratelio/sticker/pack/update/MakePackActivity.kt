/*
 * Runs a sticker-pack creation flow. In onCreate, a GarroBexDialogFactory fragment's callback
 * stores the chosen stickers and preview flag in the activity's PackViewModel, then adds a naming
 * sheet. Naming a pack calls startPackFlow, which shows a progress sheet. That sheet's save action
 * loads the pack by name, optionally saves it, and hands it to PackInstaller. When installation
 * ends, finishWithPack closes the activity, and the naming sheet can also close it through the
 * "activityNeedFinish" fragment result.
 */
package com.bratelio.sticker.pack.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.style.sticker.R
import com.bratelio.sticker.moudle.detail.DownloadProgressSheet
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.pojo.StickerPack
import app.core.BaseActivity
import app.util2.Logger
import nj.PackInstallCallback
import app.sticker3.PackInstaller
import rd.StickerShareUtil
import uf.CreatePackSheetDialogFragment
import wj.PackViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch

class MakePackActivity : BaseActivity() {

    companion object {

        /**
         * 启动 MakePackActivity
         *
         * @param context 上下文
         * @param portal  跳转入口标识
         */
        fun launch(context: Context, portal: String) {
            // The "portal" extra key must match the one read in onCreate; it is the only input
            // this activity takes from its intent.
            val intent = Intent(context, MakePackActivity::class.java).apply {
                putExtra("portal", portal)
            }
            context.startActivity(intent)
        }
    }


    /**
     * Entry tag from the launching intent; it is null when the extra is absent, so most uses call
     * orEmpty(), but finishWithPack passes it as is.
     */
    private var portal: String? = null
    /**
     * The progress sheet built by startPackFlow; it is cleared on dismissal and in onDestroy, so
     * later callbacks see null and skip their calls.
     */
    private var downloadDialog: com.bratelio.sticker.moudle.detail.DownloadProgressSheet? = null

    private val viewModel by viewModels<PackViewModel>()


    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the exit transition; it must follow super.finish()
        // to apply to this close.
        overridePendingTransition(0,0)
    }

    /**
     * 处理 Fragment result 的监听回调
     */
    private fun handleFragmentResult(requestKey: String, bundle: Bundle) {
        Logger.log("MakePackActivity", "fragment result: $requestKey ${bundle.keySet()}")
        // 判断 bundle 是否包含 needFinish 参数
        if (bundle.get("needFinish") != null) {
           finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_pack)
        portal = intent.getStringExtra("portal")

        // This listener is registered before any sheet is added, with the activity as lifecycle
        // owner, so a result posted later is delivered only while the activity is at least
        // started.
        supportFragmentManager.setFragmentResultListener(
            "activityNeedFinish",
            this
        ) { requestKey, bundle -> handleFragmentResult(requestKey, bundle) }


        // The naming sheet is added only after the factory callback delivers stickers, and those
        // stickers are stored in the view model before the sheet is created.
        lifecycleScope.launch {
            val fragment = GarroBexDialogFactory.create(portal) { stickers, showPreview ->
                viewModel.setStickers(stickers)
                viewModel.setShowPreview(showPreview)
                supportFragmentManager.beginTransaction()
                    .add(
                        CreatePackSheetDialogFragment().apply {
                            setDismissible(false)
                            setOnPackNamed { addToWA, name ->
                                startPackFlow(addToWA, name)
                            }
                            setOnNeedFinish {
                                // This is called on the sheet itself, so the result goes to its
                                // parent manager, supportFragmentManager, whose listener then
                                // calls finish.
                                setFragmentResult("activityNeedFinish", bundleOf("needFinish" to ""))
                            }
                            setPortal(portal)
                        }, "CreatePackSheetDialogFragment"
                    ).commitNow()
            }
            supportFragmentManager.beginTransaction()
                .add(fragment, "GarroBexDialogFragment")
                .commitNow()
        }
    }


    /**
     * 显示下载进度控制 Dialog
     */
    fun startPackFlow(openWhatsAppAfterSuccess: Boolean, packName: String) {
        // Removing any leftover sheet under the same tag keeps a retry from stacking a second
        // progress sheet on top of the first.
        val old = supportFragmentManager.findFragmentByTag("SimulateDownloadDialog")
        if (old != null) {
            supportFragmentManager.beginTransaction().remove(old).commitNowAllowingStateLoss()
        }
        downloadDialog = DownloadProgressSheet.create(DownloadProgressSheet.SheetType.PACK)
        // This is local to each run and set only by a non-null load, so onDone does nothing until
        // save has produced a pack.
        var pack: StickerPack? = null
        downloadDialog?.setOnRetry {
            // Retry rebuilds the whole flow with the same arguments, and the tag check above
            // replaces the current sheet.
            startPackFlow(openWhatsAppAfterSuccess, packName)
        }
        downloadDialog?.setOnDismiss {
            downloadDialog = null
            // Every dismissal reported through this callback ends the activity.
            finish()
        }
        downloadDialog?.setOnDone {
            pack?.let {
                // Without the open flag the pack is shared; with it, MainActivity is brought
                // forward, the activities above it are cleared, and this one finishes.
                if (!openWhatsAppAfterSuccess) {
                    StickerShareUtil.sharePack(this, it, portal.orEmpty())
                } else {
                    val intent = Intent(this, com.bratelio.sticker.moudle.main.MainActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP // clear the activity stack above MainActivity
                    startActivity(intent)
                    finish()
                }
            }
        }

        downloadDialog?.setOnSave {
            downloadDialog?.showSaving()
            lifecycleScope.launch {
                // A failing flow and a null emission both end in showLoadFailed; only a non-null
                // pack goes on to saving and installation.
                viewModel.loadPack(packName).catch {
                    downloadDialog?.showLoadFailed()
                }.collect {
                    Logger.log("MakePackActivity", "onCreate: $it")
                    if (it != null) {
                        pack = it
                        downloadDialog?.showLoaded()
                        if (openWhatsAppAfterSuccess) {
                            // Saving happens only when the open flag is set, and always before
                            // installation starts.
                            viewModel.savePack(this@MakePackActivity,it, portal.orEmpty())
                        }
                        Logger.log("MakePackActivity", "onCreate: begin installPack")
                        // Each terminal callback relaunches on lifecycleScope, so the dismissal
                        // and finish run on the main dispatcher and are dropped once the activity
                        // is destroyed.
                        PackInstaller.install(
                            this@MakePackActivity,
                            it,
                            object : PackInstallCallback {
                                override fun onStart() {

                                }

                                override fun onProgress(current: Long, total: Long) {

                                }

                                override fun onSuccess() {
                                    lifecycleScope.launch {
                                        Logger.log("MakePackActivity", "onSuccess: ")
                                        downloadDialog?.dismissAllowingStateLoss()
                                        // Here, it is the pack emitted by collect, because these
                                        // callback methods have no parameter of that name.
                                        finishWithPack(it, openWhatsAppAfterSuccess)
                                    }
                                }

                                // Failure takes the same exit as success: dismiss the sheet, then
                                // finishWithPack.
                                override fun onFailed(code: Int, msg: String) {
                                    lifecycleScope.launch {
                                        Logger.log("MakePackActivity", "onFailed: ")
                                        downloadDialog?.dismissAllowingStateLoss()
                                        finishWithPack(it, openWhatsAppAfterSuccess)
                                    }
                                }

                                // Cancel also dismisses the sheet and goes through finishWithPack.
                                override fun onCancel() {
                                    lifecycleScope.launch {
                                        Logger.log("MakePackActivity", "onCancel: ")
                                        downloadDialog?.dismissAllowingStateLoss()
                                        finishWithPack(it, openWhatsAppAfterSuccess)
                                    }
                                }

                                override fun onComplete() {

                                }
                            }
                        )
                        Logger.log("MakePackActivity", "onCreate: finshied installPack")

                    } else {
                        downloadDialog?.showLoadFailed()
                    }
                }
            }

        }

        // The sheet is added only after all its callbacks are set, so none can fire while it is
        // only partly wired.
        downloadDialog?.let {
            supportFragmentManager.beginTransaction()
                .add(it, "SimulateDownloadDialog")
                .commitNow()
        }
    }

    /**
     * 安装结束后关闭页面；不跳转 WhatsApp 时再打开分享
     */
    fun finishWithPack(pack: StickerPack, openWhatsAppAfterSuccess: Boolean) {

        // Both branches finish; the share branch still uses this activity as context afterwards.
        if (openWhatsAppAfterSuccess) {
            finish()
        } else {
            finish()
            StickerShareUtil.share(this, pack, null, portal)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference keeps callbacks that outlive the activity from reaching the old
        // sheet.
        downloadDialog = null
    }
}
