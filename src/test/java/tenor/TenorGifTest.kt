/*
 * Drives the GIF view models (trending, categories, suggestions, search, autocomplete, search
 * history) against one local API server shared by the whole class. Each test starts a request and
 * polls with waitUntil until the watched state holds a result, then asserts on page sizes, matches
 * and state values. The success helper turns any of the four error types into an AssertionError
 * wrapping the request's own exception, so a failed call shows its cause rather than a cast error.
 */
package tenor

import app.search.SearchTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import start.Launch.waitUntil

/** GIF tab jobs (trending, categories, search, autocomplete) through the Tenor view models. */
@RunWith(RobolectricTestRunner::class)
class TenorGifTest {
    companion object {
        // One server for the class: the app builds its Tenor client once per process, on the
        // first request, with the base URL set then.
        @JvmField
        @ClassRule
        val api = LocalApiServerRule()
    }

    @Before
    fun setUp() {
        SearchTestEnv.install()
    }

    /** The Success state, or the failure's own exception so a broken request shows its cause. */
    private fun <T> success(state: Any?): T {
        // Only the four Error types are caught here; a Success or any other value falls through to
        // the unchecked cast, so a wrong type fails later, at the caller's typed assignment, with
        // a ClassCastException.
        when (state) {
            is TrendingResult.Error -> throw AssertionError(state.exception)
            is SearchResult.Error -> throw AssertionError(state.exception)
            is CategoriesResult.Error -> throw AssertionError(state.exception)
            is TenorSuggestionState.Error -> throw AssertionError(state.throwable)
        }
        @Suppress("UNCHECKED_CAST")
        return state as T
    }

    @Test
    fun trendingPagesByNextTokenUntilTheListEnds() {
        val vm = TenorTrendingViewModel()
        vm.loadTrending("OnResume")
        waitUntil { vm.resultState.value != null && !vm.loadingState.value }
        val first: TrendingResult.Success = success(vm.resultState.value)
        assertEquals(20, first.data.size)
        assertEquals(1, vm.countState.value)

        vm.loadTrending("OnLoadMore")
        // resultState still holds the first Success here, so a plain non-null wait would pass at
        // once; waiting for the portal value OnLoadMore waits for the second page instead.
        waitUntil { (vm.resultState.value as? TrendingResult.Success)?.portal == "OnLoadMore" }
        val second: TrendingResult.Success = success(vm.resultState.value)
        // The server's trending list holds 24 GIFs: the first page takes 20, so the page fetched
        // next holds the remaining 4, and none of its ids may repeat the first page.
        assertEquals(24 - 20, second.data.size)
        assertTrue(second.data.none { g -> first.data.any { it.id == g.id } })
        assertEquals(4, vm.countState.value)
    }

    @Test
    fun categoriesAndTrendingTermsLoad() {
        val categories = TenorCategoriesViewModel()
        categories.fetch()
        val terms = TenorSearchSuggestionViewModel()
        terms.fetch()
        waitUntil { categories.categoriesState.value != null }
        // Accepting an Error as well as a non-empty Success lets a failed request end the wait,
        // and the success call below then fails with that error's cause.
        waitUntil { terms.state.value is TenorSuggestionState.Error || (terms.state.value as? TenorSuggestionState.Success)?.data?.isNotEmpty() == true }
        success<TenorSuggestionState.Success>(terms.state.value)
        val tags = success<CategoriesResult.Success>(categories.categoriesState.value).tags
        assertTrue(tags.isNotEmpty() && tags.all { !it.searchterm.isNullOrEmpty() })
    }

    @Test
    fun searchReturnsMatchingGifsAndEmptyQueryResultEndsTheList() {
        val vm = TenorSearchResultViewModel()
        vm.search("cat", "OnResume")
        // A result alone does not end this wait; stateFlow must also have left 2, so the value
        // asserted below is the one that follows the result.
        waitUntil { vm.resultsFlow.value != null && vm.stateFlow.value != 2 }
        val cats = success<SearchResult.Success>(vm.resultsFlow.value).data
        assertTrue(cats.isNotEmpty())
        assertTrue(cats.all { r -> r.tags.orEmpty().any { it.toString().contains("cat") } || r.title.orEmpty().contains("cat") })
        assertEquals(4, vm.stateFlow.value)

        // A fresh view model, because vm's resultsFlow is already non-null and would end the next
        // wait at once.
        val none = TenorSearchResultViewModel()
        none.search("nothing-matches-this", "OnResume")
        waitUntil { none.resultsFlow.value != null && none.stateFlow.value != 2 }
        assertTrue(success<SearchResult.Success>(none.resultsFlow.value).data.isEmpty())
        assertEquals(4, none.stateFlow.value)
    }

    @Test
    fun refusedSearchBecomesErrorState() {
        // Without an API key the GIF service refuses the request.
        SearchTestEnv.installTenorKey("")
        val vm = TenorSearchResultViewModel()
        vm.search("cat", "OnResume")
        waitUntil { vm.resultsFlow.value != null }
        assertTrue(vm.resultsFlow.value is SearchResult.Error)
        assertEquals(3, vm.stateFlow.value)
        assertEquals(false, vm.loadingFlow.value)
    }

    @Test
    fun autocompleteSuggestsTermsStartingWithTheKeyword() {
        val vm = AutoKeywordViewModel()
        vm.keyword.value = "ha"
        vm.fetch()
        waitUntil { vm.suggestions.value.isNotEmpty() }
        assertTrue(vm.suggestions.value.all { it.startsWith("ha") })
    }

    @Test
    fun searchHistoryKeepsTheThreeNewestKeywordsOnce() {
        val vm = SearchHistoryViewModel()
        // Traced: cat gives [cat]; dog gives [dog, cat]; cat again moves to the front, [cat, dog];
        // fox gives [fox, cat, dog]; owl pushes out the oldest, dog, leaving [owl, fox, cat].
        for (k in listOf("cat", "dog", "cat", "fox", "owl")) {
            vm.recordKeyword(k)
            // Each keyword must head the list before the next is recorded, so the records happen
            // in the order of the loop.
            waitUntil { vm.getHistoryState().value.firstOrNull() == k }
        }
        assertEquals(listOf("owl", "fox", "cat"), vm.getHistoryState().value)

        vm.deleteKeyword("fox")
        waitUntil { !vm.getHistoryState().value.contains("fox") }
        assertEquals(listOf("owl", "cat"), vm.getHistoryState().value)
    }
}
