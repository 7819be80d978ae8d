/*
 * Holds one quotes widget's stored settings and carries them between components as a Parcelable.
 * Several settings are kept as strings: keys and JSON. The computed properties turn them into
 * typed values: categories decodes categoriesJson with Moshi, refreshInterval maps
 * refreshIntervalKey, and buttonKind maps buttonType. encodeCategories produces the JSON that
 * categories reads, and writeToParcel and CREATOR must agree on field order.
 */
package com.bratelio.sticker.moudle.quotes.widget.db

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.moudle.quotes.category.Category
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetRepository

data class QuotesWidgetEntity(
    val id: Long = 0,
    var widgetId: Int,
    var title: String,
    var bgUri: String,
    var textSize: Float,
    var fontRes: Int,
    var refreshIntervalKey: String,
    var categoriesJson: String,
    var buttonType: String,
    var lastUpdateTime: Long,
    var timeToRefresh: Boolean = false,
    var quotesEntry: String? = null,
) : Parcelable {

    /**
     * Decoded on every access, building a new Moshi adapter each time. An empty string returns an
     * empty list without parsing, and exceptions thrown by fromJson reach the caller.
     */
    val categories: List<Category>
        get() {
            if (categoriesJson.isEmpty()) {
                return emptyList()
            }
            return run {
                val categoryAdapter = Moshi.Builder()
                    .build().adapter<List<Category>>(
                        Types.newParameterizedType(
                            List::class.java,
                            Category::class.java
                        )
                    )
                // A JSON null literal makes fromJson return null, and the elvis below turns that
                // into an empty list.
                categoryAdapter.fromJson(categoriesJson)
            } ?: emptyList()
        }

    val refreshInterval: QuotesWidgetRepository.RefreshInterval
        get() {
            // Any key not listed falls back to DefaultRefreshInterval; for example, "every_2h"
            // gives DefaultRefreshInterval.
            return when (refreshIntervalKey) {
                "every_30min" -> {
                    QuotesWidgetRepository.RefreshInterval.Every30Min
                }

                "every_1h" -> {
                    QuotesWidgetRepository.RefreshInterval.EveryHour
                }

                "every_6h" -> {
                    QuotesWidgetRepository.RefreshInterval.Every6Hours
                }

                "every_12h" -> {
                    QuotesWidgetRepository.RefreshInterval.Every12Hours
                }

                "every_day" -> {
                    QuotesWidgetRepository.RefreshInterval.EveryDay
                }

                else -> {
                    QuotesWidgetRepository.RefreshInterval.DefaultRefreshInterval
                }
            }
        }

    val buttonKind: QuotesWidgetRepository.ButtonType
        get() {
            // buttonType is compared with the keys of the first two button types. Any other value
            // resolves to ButtonTypeThree.
            return when (buttonType) {
                QuotesWidgetRepository.ButtonType.ButtonTypeOne.key -> {
                    QuotesWidgetRepository.ButtonType.ButtonTypeOne
                }

                QuotesWidgetRepository.ButtonType.ButtonTypeTwo.key -> {
                    QuotesWidgetRepository.ButtonType.ButtonTypeTwo
                }

                else -> {
                    QuotesWidgetRepository.ButtonType.ButtonTypeThree
                }
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in exactly
     * this order, so adding or reordering a field means changing both. The Boolean travels as 1 or
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(widgetId)
        dest.writeString(title)
        dest.writeString(bgUri)
        dest.writeFloat(textSize)
        dest.writeInt(fontRes)
        dest.writeString(refreshIntervalKey)
        dest.writeString(categoriesJson)
        dest.writeString(buttonType)
        dest.writeLong(lastUpdateTime)
        dest.writeInt(if (timeToRefresh) 1 else 0)
        dest.writeString(quotesEntry)
    }

    companion object {
        /**
         * An empty list becomes an empty string, which the categories getter reads back as an
         * empty list. A serialization failure is printed and also yields an empty string.
         */
        fun encodeCategories(categories: List<Category>): String {
            if (categories.isEmpty()) {
                return ""
            }
            return runCatching {
                val moshi = Moshi.Builder().build()
                val categoryAdapter = moshi.adapter(List::class.java)
                categoryAdapter!!.toJson(categories)
            }.onFailure {
                it.printStackTrace()
            }.getOrNull().orEmpty()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<QuotesWidgetEntity> =
            object : Parcelable.Creator<QuotesWidgetEntity> {
                override fun createFromParcel(parcel: Parcel): QuotesWidgetEntity {
                    // Every string except the last is read with !!, so a null there throws
                    // NullPointerException. quotesEntry alone may come back null.
                    return QuotesWidgetEntity(
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readInt() != 0,
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<QuotesWidgetEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
