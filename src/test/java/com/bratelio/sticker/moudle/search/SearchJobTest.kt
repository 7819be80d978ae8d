/*
 * Robolectric tests call the search view models directly against the local server set up by
 * SearchTestEnv.install. The sticker tests cover keyword normalisation and the fall-back to
 * OnlineStickerMix templates when nothing matches. The pack test checks that every pack carries
 * the keyword. The suggestion test first checks the keyword history SearchApi keeps, then checks
 * that SearchSuggestViewModel puts that history first and the server's hot tags after it.
 */
package com.bratelio.sticker.moudle.search

import app.search.SearchTestEnv
import app.search.SearchSuggestViewModel
import app.sticker.api.SearchApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import start.Launch.waitUntil

/** Search job: stickers, packs and suggestions for a keyword, through the search view models. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        SearchTestEnv.install()
    }

    @Test
    fun stickerSearchNormalisesTheKeywordAndReturnsMatches() {
        val vm = SearchStickerViewModel()
        // The keyword arrives with spaces and capitals. Tags are compared ignoring case, while
        // textField must contain lower-case "cat".
        vm.search(true, "  CAT ")
        waitUntil { vm.results.value != null }
        // The cast throws if the state is anything but Success, and a null sticker list fails at
        // !!.
        val stickers = (vm.results.value as SearchStickerViewModel.SearchState.Success).stickers!!
        assertTrue(stickers.isNotEmpty())
        assertTrue(stickers.all { s -> s!!.tags.orEmpty().any { it.equals("cat", true) } || s.textField.orEmpty().contains("cat") })
    }

    @Test
    fun stickerSearchWithoutResultsFallsBackToTemplateStickers() {
        val vm = SearchStickerViewModel()
        vm.search(true, "nothing-matches-this")
        waitUntil { vm.results.value != null }
        val stickers = (vm.results.value as SearchStickerViewModel.SearchState.Success).stickers!!
        assertTrue(stickers.isNotEmpty())
        assertTrue(stickers.all { it is com.bratelio.sticker.pojo.OnlineStickerMix })
        // With only templates returned, the view model must report that no further page is
        // available.
        assertEquals(false, vm.hasMore)
    }

    @Test
    fun packSearchReturnsPacksWithTheKeyword() {
        val vm = SearchPackViewModel()
        vm.search("dog", "OnResume", true, false)
        waitUntil { vm.state.value != null }
        val packs = (vm.state.value as SearchPackViewModel.SearchState.Success).packs!!
        assertTrue(packs.isNotEmpty())
        // A pack passes by an exact "dog" tag or a name containing "Dog", case-sensitive.
        assertTrue(packs.all { p -> p.tags.orEmpty().contains("dog") || p.name.orEmpty().contains("Dog") })
    }

    @Test
    fun suggestionsPutRecentKeywordsFirstNewestFirst() {
        SearchApi.recordSearchKeyword("cat")
        SearchApi.recordSearchKeyword("dog")
        SearchApi.recordSearchKeyword("cat")
        // Recording cat, dog, cat gives [cat, dog]: the repeated keyword moves to the front and is
        // not stored twice.
        assertEquals(listOf("cat", "dog"), SearchApi.getSearchHistory())

        val vm = SearchSuggestViewModel()
        vm.loadSuggest()
        // the history entry comes at once, the server's hot tags after it
        waitUntil { vm.suggestsState.value.size > 1 }
        assertEquals(listOf("cat", "dog"), vm.suggestsState.value[0].extras.getExtra("history"))
        // Every entry after the history one must have flag 0 and a non-empty key.
        assertTrue(vm.suggestsState.value.drop(1).all { it.flag == 0 && !it.key.isNullOrEmpty() })
    }
}
