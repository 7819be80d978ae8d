package quoteslist

/**
 * The portal a quotes list reports in its analytics and hands to the detail screen.
 */
enum class QuotesPortal(val portal: String) {
    DEFAULT("QuotesList"),
}
