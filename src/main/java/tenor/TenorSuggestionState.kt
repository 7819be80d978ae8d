/*
 * Outcome of a suggestion fetch: the loaded terms, or the failure.
 */
package tenor

sealed class TenorSuggestionState {
    class Success(val data: List<String>) : TenorSuggestionState()
    class Error(val throwable: Throwable) : TenorSuggestionState()
}
