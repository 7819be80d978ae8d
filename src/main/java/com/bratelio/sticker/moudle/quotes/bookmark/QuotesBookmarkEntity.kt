package com.bratelio.sticker.moudle.quotes.bookmark

import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.squareup.moshi.Moshi

/**
 * One row of user_quotes_bookmark: the quote id and the quote itself as JSON (column
 * quotesEntityJson).
 */
data class QuotesBookmarkEntity(
    val id: String,
    val content: String,
) {
    companion object {
        private val adapter by lazy { Moshi.Builder().build().adapter(QuotesListEntity::class.java) }

        fun fromQuotesEntity(entity: QuotesListEntity): QuotesBookmarkEntity =
            QuotesBookmarkEntity(entity.id.orEmpty(), adapter.toJson(entity))

        /** Null when the stored JSON cannot be parsed. */
        fun toQuotesEntity(json: String?): QuotesListEntity? {
            if (json.isNullOrEmpty()) return null
            return try {
                adapter.fromJson(json)
            } catch (e: Exception) {
                null
            }
        }
    }
}
