package tenor

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule

/** GIF tab jobs (trending, categories, search, autocomplete) through the Tenor view models. */
@RunWith(RobolectricTestRunner::class)
class TenorGifTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext<android.app.Application>())
    }

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun trendingPagesByNextTokenUntilTheListEnds() {
        val vm = TenorTrendingViewModel()
        vm.loadTrending("OnResume")
        await("first page") { vm.resultState.value != null && !vm.loadingState.value }
        val first = vm.resultState.value as TrendingResult.Success
        assertEquals(20, first.data.size)
        assertEquals(1, vm.countState.value)

        vm.loadTrending("OnLoadMore")
        await("second page") { (vm.resultState.value as? TrendingResult.Success)?.portal == "OnLoadMore" }
        val second = vm.resultState.value as TrendingResult.Success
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
        await("categories") { categories.categoriesState.value != null }
        await("terms") { (terms.state.value as? TenorSuggestionState.Success)?.data?.isNotEmpty() == true }
        val tags = (categories.categoriesState.value as TenorSearchResult2.Success).tags
        assertTrue(tags.isNotEmpty() && tags.all { !it.searchterm.isNullOrEmpty() })
    }

    @Test
    fun searchReturnsMatchingGifsAndEmptyQueryResultEndsTheList() {
        val vm = TenorSearchResultViewModel()
        vm.search("cat", "OnResume")
        await("cat results") { vm.resultsFlow.value != null && vm.stateFlow.value != 2 }
        val cats = (vm.resultsFlow.value as SearchResult.Success).data
        assertTrue(cats.isNotEmpty())
        assertTrue(cats.all { r -> r.tags.orEmpty().any { it.toString().contains("cat") } || r.title.orEmpty().contains("cat") })
        assertEquals(4, vm.stateFlow.value)

        val none = TenorSearchResultViewModel()
        none.search("nothing-matches-this", "OnResume")
        await("empty results") { none.resultsFlow.value != null && none.stateFlow.value != 2 }
        assertTrue((none.resultsFlow.value as SearchResult.Success).data.isEmpty())
        assertEquals(4, none.stateFlow.value)
    }

    @Test
    fun failedSearchBecomesErrorState() {
        api.server().stop()
        val vm = TenorSearchResultViewModel()
        vm.search("cat", "OnResume")
        await("error") { vm.resultsFlow.value != null }
        assertTrue(vm.resultsFlow.value is SearchResult.Error)
        assertEquals(3, vm.stateFlow.value)
        assertEquals(false, vm.loadingFlow.value)
    }

    @Test
    fun autocompleteSuggestsTermsStartingWithTheKeyword() {
        val vm = AutoKeywordViewModel()
        vm.keyword.value = "ha"
        vm.fetch()
        await("suggestions") { vm.suggestions.value.isNotEmpty() }
        assertTrue(vm.suggestions.value.all { it.startsWith("ha") })
    }

    @Test
    fun searchHistoryKeepsTheThreeNewestKeywordsOnce() {
        val vm = SearchHistoryViewModel()
        for (k in listOf("cat", "dog", "cat", "fox", "owl")) {
            vm.recordKeyword(k)
            await("record $k") { vm.getHistoryState().value.firstOrNull() == k }
        }
        assertEquals(listOf("owl", "fox", "cat"), vm.getHistoryState().value)

        vm.deleteKeyword("fox")
        await("delete") { !vm.getHistoryState().value.contains("fox") }
        assertEquals(listOf("owl", "cat"), vm.getHistoryState().value)
    }
}
