/*
 * Builds the fragments shown as main-screen tabs. loadTabs parses the JSON under key
 * main_tab_conf, picks one list by type, and falls back to a local list when parsing fails. It
 * then stamps every returned Tab with a hot-save key. createTabItems always asks for type 3 and
 * turns each tab key into one fragment. It skips unknown keys, and it skips sdcard when the style,
 * flag or storage checks fail. Nothing in this object adds to artistTabs or packTabs, so the
 * fallback for types 1 and 2 is empty.
 */
package main.config

import app.artist.PgcArtistListFragment
import app.base.BaseFragment
import app.config.ConfigLoader
import app.core.StickerConfig
import app.sticker.online.StyleStickerMixFragment
import app.sticker.style.PackListFragment
import app.sticker4.StickerListFragment
import app.style.StylePage
import app.util.DebugUtils
import app.util.SafHelper
import app.util2.Logger
import app.dalvero.StickerScanner
import bookmark.BookmarkListFragment
import com.squareup.moshi.Moshi
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.config.MainTabJsonAdapter
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.moudle.main.style.StyleMainRecommend
import sticker.wa.DalveRoDocListFragment
import app.AppContext

object MainTabConfig {
    /**
     * Fallback for type 2, despite the name.
     */
    private val artistTabs = mutableListOf<Tab>()

    /**
     * Fallback for type 1.
     */
    private val packTabs = mutableListOf<Tab>()

    //样式+贴纸
    private val defaultTabs = arrayListOf<Tab>().apply {
        // Titles are resolved once, when the object is first accessed, so AppContext.context must
        // already be set by then.
        val resources = AppContext.context.resources
        add(Tab(title = resources.getString(R.string.main_sticker_mix), key = "Pack"))
        add(
            Tab(
                title = resources.getString(R.string.main_stickers),
                key = "Sticker"
            )
        )
        // Only the Artist tab sets uiStyle, to 2.
        add(
            Tab(
                title = resources.getString(R.string.artist),
                key = "Artist",
                uiStyle = 2
            )
        )
        add(
            Tab(
                title = resources.getString(R.string.main_collections),
                key = "collections"
            )
        )
        add(
            Tab(
                title = resources.getString(R.string.from_artist),
                key = "from_artist"
            )
        )
        add(Tab(title = resources.getString(R.string.sdcard), key = "sdcard"))
    }

    /**
     * Type 1 selects packs, 2 selects stickers, 3 selects style; any other type yields an empty
     * list.
     */
    private fun loadTabs(type: Int): List<Tab> {
        val rcConf = ConfigLoader.getInstance().getStringByKey("main_tab_conf")
        Logger.a("MainTabConfig", "rcConfig : $rcConf")
        // Any Exception thrown while parsing becomes null, which sends control to the local
        // fallback below.
        var tabConfig = try {
            MainTabJsonAdapter(Moshi.Builder().build()).fromJson(rcConf)
        } catch (e: Exception) {
            Logger.a("MainTabConfig", "Exception : ${e.message}")
            null
        }
        // Stays null when parsing failed or when the selected list in the parsed config is null.
        var tabs = tabConfig?.run {
            when (type) {
                1 -> packs
                2 -> stickers
                3 -> style
                else -> emptyList()
            }
        }
        // Only a null list triggers the fallback; a parsed but empty list is kept as is.
        if (tabs == null) {
            tabs = when (type) {
                1 -> packTabs
                2 -> artistTabs
                3 -> defaultTabs
                else -> emptyList()
            }
        }
        // Type 2 gets sticker through the else branch, so only types 1 and 3 have dedicated keys.
        val hotKey = when (type) {
            1 -> "pack"
            3 -> "style"
            else -> "sticker"
        }
        // Mutates the Tab objects in place; with the fallback, the shared defaultTabs entries are
        // rewritten on every call.
        tabs.forEach { tab ->
            tab.hotSaveKey = hotKey
        }
        return tabs
    }

    //样式+贴纸
    fun createTabItems(): List<BaseFragment> {
        val items = loadTabs(3)
        return arrayListOf<BaseFragment>().apply {
            for (tab in items) {
                // Matching is exact and case-sensitive, so Pack and collections must arrive in
                // exactly that case; unmatched keys add no fragment.
                when (tab.key) {
                    "from_artist" -> {
                        add(StylePage().apply {
                            subtitle = tab.key
                            title = tab.title
                            this.tab = tab
                        })
                    }

                    "sdcard" -> {
                        // The sdcard tab requires the style check, and then either the DalveRo
                        // flag or debug mode.
                        if (StickerConfig.defaultStyle.isStyle() && (ConfigLoader.getInstance()
                                .isDalveRoEnabled() || DebugUtils.isDebugMode())
                        ) {
                            // With scoped storage the document-list fragment is used. Otherwise at
                            // least 10 scanned stickers are needed, so a count of 9 yields no
                            // sdcard tab at all.
                            if (SafHelper.isScopedStorageSupported()) {
                                add(DalveRoDocListFragment().apply {
                                    subtitle = tab.key
                                    title = tab.title
                                    this.tab = tab
                                })
                            } else if (StickerScanner.getStickerCount() >= 10) {
                                add(StickerListFragment().apply {
                                    subtitle = tab.key
                                    title = tab.title
                                    this.tab = tab
                                })
                            }
                        }
                    }

                    "Sticker" -> {
                        add(StyleStickerMixFragment().apply {
                            subtitle = tab.key
                            title = tab.title
                            // The recommendation child config is applied only when its selected
                            // key is sticker.
                            StyleMainRecommend.getConfig().let {
                                if (it.isSelectKey("sticker")) {
                                    setConfig(it.child)
                                }
                            }
                            this.tab = tab
                        })
                    }

                    "Pack" -> {
                        add(PackListFragment().apply {
                            setScreenIndex(111)
                            subtitle = tab.key
                            title = tab.title
                            // Forces a refresh only for the animated style.
                            setForceRefresh(StickerConfig.defaultStyle.isAnimated())
                            this.tab = tab
                        })
                    }

                    "collections" -> {
                        add(BookmarkListFragment().apply {
                            subtitle = tab.key
                            title = tab.title
                            this.tab = tab
                        })
                    }

                    "Artist" -> {
                        add(PgcArtistListFragment().apply {
                            subtitle = tab.key
                            title = tab.title
                            setTab(tab)
                        })
                    }
                }
            }
        }
    }
}
