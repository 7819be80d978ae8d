/*
 * Takes sticker paths and an entry label from the launching intent, then shows one of two bottom
 * sheets depending on the Boolean from the view model's local-pack check: the save-to-pack sheet,
 * or the create-pack sheet. Creating a pack runs pack creation and the preference update on the IO
 * dispatcher, then selects and saves that pack through the view model back in the lifecycle scope.
 * The companion holds a shared activity getter that createIntent or start sets before launching,
 * and that is cleared when this activity finishes; savePack uses it while that activity is still
 * alive. Each close path ends in dismissSheets, which removes both sheets and finishes.
 */
package com.bratelio.sticker.moudle.maker.result.save.to.pack

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.binding.SaveToPackBinding
import app.config.ConfigLoader
import app.createpack.CreatePackSheetDialogFragment
import app.localdb.MineDataSource
import prefs.Preferences
import app.util.ToastUtils
import com.style.sticker.R
import com.bratelio.sticker.pack.CreatedPackSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pack.save.SaveToPackViewModel
import sticker.helper.PackHelper

class SaveToPackActivity : AppCompatActivity() {

    companion object {
        /**
         * Static, so it is shared by every instance; each call to createIntent or start overwrites
         * it, and onDestroy nulls it only when the activity is finishing.
         */
        var activityGetter: (() -> FragmentActivity)? = null

        fun createIntent(
            context: Context,
            stickers: ArrayList<String>,
            portal: String,
            activityGetter: () -> FragmentActivity
        ): Intent {
            // Set before the intent is returned so onCreate can read it later; the extra keys
            // "stickers" and "portal" must match the ones onCreate reads.
            SaveToPackActivity.activityGetter = activityGetter
            return Intent(context, SaveToPackActivity::class.java).apply {
                putStringArrayListExtra("stickers", stickers)
                putExtra("portal", portal)
            }
        }

        fun start(
            context: Context,
            stickers: ArrayList<String>,
            portal: String,
            activityGetter: () -> FragmentActivity
        ) {
            SaveToPackActivity.activityGetter = activityGetter
            val intent = Intent(context, SaveToPackActivity::class.java).apply {
                putStringArrayListExtra("stickers", stickers)
                putExtra("portal", portal)
            }
            context.startActivity(intent)
        }

    }

    private lateinit var binding: SaveToPackBinding
    private val viewModel by viewModels<SaveToPackViewModel>()
    /**
     * Lazy, so the fragment is built only on the branch that shows it; its dismiss callback goes
     * through dismissSheets, so closing this sheet also finishes the activity.
     */
    private val saveSheet by lazy {
        SaveToPackBottomSheetDialogFragment().apply {
            onDismissCallback = {
                dismissSheets()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SaveToPackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Null when the extra is absent; the list is passed to the view model unchanged.
        viewModel.pendingPackNames = intent?.getStringArrayListExtra("stickers")

        lifecycleScope.launch {
            // getLocalPacks suspends, and its Boolean result decides which sheet appears.
            val empty = viewModel.getLocalPacks()
            val portal = intent?.getStringExtra("portal") ?: "unknown"

            if (empty) {
                // commitNow adds the sheet at once, under the same tag that dismissSheets looks
                // up.
                supportFragmentManager.beginTransaction().add(saveSheet.apply {
                    arguments = Bundle().apply {
                        putString("portal", portal)
                    }
                }, "SaveToPackBottomSheetDialogFragment").commitNow()
            } else {
                CreatePackSheetDialogFragment.show(
                    supportFragmentManager,
                    portal,
                    onAddCallback = { isSetUp, packName ->
                        lifecycleScope.launch {
                            // Pack creation and the preference write run off the main thread; the
                            // block returns the new pack, which is used after control comes back
                            // to the lifecycle scope.
                            val packPair = withContext(Dispatchers.IO) {
                                val pack = PackHelper.createLocalPack(
                                    packName, "TAP VIEW MORE ⬇️", viewModel.hasTrayImage()
                                )
                                // Only a pack created with isSetUp true is recorded in the stored
                                // set.
                                if (isSetUp) {
                                    val ss = Preferences.getInstance().getArray("key_created_new_pack_set")
                                    if (ss.isEmpty()) {
                                        Preferences.getInstance().putArray(
                                            "key_created_new_pack_set",
                                            LinkedHashSet<String>().apply {
                                                add(pack.identifier)
                                            }.toTypedArray()
                                        )
                                        CreatedPackSet.refresh()
                                    } else {
                                        // The stored identifiers go into a LinkedHashSet, which
                                        // keeps their order and drops repeats: stored a, b plus
                                        // new c gives a, b, c, while adding a again leaves a, b.
                                        val ss1 = Preferences.getInstance().getArray("key_created_new_pack_set").toList()
                                        Preferences.getInstance().putArray(
                                            "key_created_new_pack_set",
                                            (LinkedHashSet(ss1).apply {
                                                add(pack.identifier)
                                            }).toTypedArray()
                                        )
                                        CreatedPackSet.refresh()
                                    }
                                }
                                pack
                            }
                            viewModel.selectPack(packPair)
                            // Uses the activity from the shared getter when it is neither
                            // finishing nor destroyed; otherwise this activity is passed.
                            viewModel.savePack(
                                activityGetter?.invoke()?.takeIf { !it.isFinishing && !it.isDestroyed }
                                    ?: this@SaveToPackActivity
                            )
                            ToastUtils.showShortText(this@SaveToPackActivity, getString(R.string.save_success))
                            viewModel.getLocalPacks()
                            MineDataSource.Marked.CreatePack.markChange()

                            // A result is set only under this config flag; dismissSheets then
                            // finishes the activity, which returns that result.
                            if (ConfigLoader.instance.isSaveToPackInDiy) {
                                setResult(RESULT_OK)
                            }
                            dismissSheets()
                        }
                    },
                    onBackCallback = {
                        if (ConfigLoader.instance.isSaveToPackInDiy) {
                            setResult(RESULT_CANCELED)
                        }
                        dismissSheets()
                    }
                )
            }
        }
    }

    /**
     * The casts yield null when a sheet with that tag was never added, so that dismiss is skipped;
     * allowing state loss lets dismissal proceed after state has been saved.
     */
    fun dismissSheets() {
        (supportFragmentManager.findFragmentByTag("SaveToPackBottomSheetDialogFragment") as? SaveToPackBottomSheetDialogFragment)?.dismissAllowingStateLoss()
        (supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment") as? CreatePackSheetDialogFragment)?.dismissAllowingStateLoss()
        finish()
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        // A recreation, such as a configuration change, keeps the getter; only a real finish
        // clears it.
        if (isFinishing) {
            activityGetter = null
        }
        super.onDestroy()
    }
}
