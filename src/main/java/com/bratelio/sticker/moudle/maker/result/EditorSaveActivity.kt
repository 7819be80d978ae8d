/*
 * Shows the save-result screen for made stickers. start() logs every argument and packs them into
 * the intent; lists and strings are added only when they are non-empty. onCreate reads them back
 * with defaults and puts an EditorSaveFragment into R.id.container, reusing the restored fragment
 * after recreation. openTagEditor places a TagsFragment over the result fragment as a back-stack
 * entry.
 */
package com.bratelio.sticker.moudle.maker.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import analytics2.EventTracker
import app.analytics3.Analytics
import app.core.BaseActivity
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import app.binding.EditorSaveBinding

internal class EditorSaveActivity : BaseActivity() {
    private lateinit var binding: EditorSaveBinding
    /**
     * Used as the fallback when the intent carries no "portal" extra.
     */
    private var portal: String = "Unknown"
    /**
     * Kept so openTagEditor can hide it; it is set in onCreate, either restored or newly created.
     */
    private var resultFragment: EditorSaveFragment? = null

    companion object Launcher {
        fun start(
            context: Context,
            dataList: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            bg_id: String?,
            bg_path: String?,
            style_tid: String?,
            process: ToolsMakerProcess,
        ) {
            Logger.log(
                "EditSave",
                " \ndataList       -> $dataList" +
                        "\ntags           -> $tags" +
                        "\ntempIds        -> $templateIds" +
                        "\nbgId        -> $bg_id" +
                        "\nbgPath        -> $bg_path" +
                        "\nstyleTid        -> $style_tid" +
                        "\nclassification -> $classification" +
                        "\nportal         -> $portal" +
                        "\nextraFlags     -> $process" +
                        "\n",
            )
            val intent = Intent(context, EditorSaveActivity::class.java)
            intent.putExtra("portal", portal)
            intent.putExtra("data", dataList)
            // Empty lists are left out; onCreate treats a missing key as an empty list, so the
            // fragment still gets an empty list.
            if (tags.isNotEmpty()) {
                intent.putExtra("tags", tags)
            }
            if (templateIds.isNotEmpty()) {
                intent.putExtra("templateIds", templateIds)
            }
            with(intent) {
                // TextUtils.isEmpty is true for both null and "", so such values are left out.
                // Reading them back gives "" for classification and null for the bg and style
                // fields.
                if (!TextUtils.isEmpty(classification)) {
                    putExtra("classification", classification)
                }
                if (!TextUtils.isEmpty(bg_path)) {
                    putExtra("bg_path", bg_path)
                }
                if (!TextUtils.isEmpty(bg_id)) {
                    putExtra("bg_id", bg_id)
                }
                if (!TextUtils.isEmpty(style_tid)) {
                    putExtra("style_tid", style_tid)
                }
                // If process is not Parcelable, the cast yields null, and null is what
                // getParcelableExtra returns in onCreate.
                putExtra("process", process as? Parcelable)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        with(intent) {
            portal = getStringExtra("portal") ?: "Unknown"
        }
        binding = EditorSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageName("EditorSave")
        val params = Analytics.newParams().param("portal", portal).build()
        EventTracker.logEventWithParams("EditorSave_Open", params)
        val tags = ArrayList<String>()
        val templateIds = ArrayList<String>()
        if (intent.hasExtra("tags")) {
            intent.getStringArrayListExtra("tags")?.let { tags.addAll(it) }
        }
        if (intent.hasExtra("templateIds")) {
            intent.getStringArrayListExtra("templateIds")?.let { templateIds.addAll(it) }
        }
        // After recreation the FragmentManager restores the earlier EditorSaveFragment itself.
        // Returning early keeps a second one from replacing it and losing its state.
        if (savedInstanceState != null) {
            resultFragment = supportFragmentManager.fragments
                .firstOrNull { it is EditorSaveFragment } as? EditorSaveFragment
            if (resultFragment != null) {
                return
            }
        }
        // "data" and "portal" are read with !!, so launching without them throws. start() always
        // writes both.
        resultFragment = EditorSaveFragment.newInstance(
            intent.getStringArrayListExtra("data")!!,
            tags,
            templateIds,
            intent.getStringExtra("classification") ?: "",
            intent.getStringExtra("portal")!!,
            intent.getStringExtra("bg_id"),
            intent.getStringExtra("bg_path"),
            intent.getStringExtra("style_tid"),
            intent.getParcelableExtra("process"),
        )
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, resultFragment!!)
            // commit is asynchronous; the fragment is attached after onCreate returns.
            commit()
        }
    }

    /**
     * Hiding instead of replacing keeps the result fragment and its view alive.
     * addToBackStack(null) lets Back pop the TagsFragment and undo the hide. Needs resultFragment
     * to be set, which onCreate does.
     */
    fun openTagEditor(url: String, tags: ArrayList<String>) {
        supportFragmentManager.beginTransaction().apply {
            hide(resultFragment!!)
            val tagsFragment = TagsFragment.newInstance(url, tags)
            add(R.id.container, tagsFragment)
            show(tagsFragment)
            addToBackStack(null)
            commit()
        }
    }
}
