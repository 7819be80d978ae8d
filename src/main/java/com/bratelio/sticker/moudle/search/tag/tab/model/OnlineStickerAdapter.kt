/*
 * Decodes a JSON object into an OnlineSticker one field at a time with a Moshi JsonReader.
 * fromJson walks the object's keys in whatever order they arrive and assigns each known key to the
 * matching property of a fresh OnlineSticker. It hands the three array-valued keys to
 * readStringList. Decoding is one-way: toJson emits nothing, so this adapter can read stickers but
 * cannot write them back.
 */
package com.bratelio.sticker.moudle.search.tag.tab.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.bratelio.sticker.pojo.OnlineSticker
import java.util.Date

/**
 * Holds no state, so one instance can decode any number of objects in turn.
 */
class OnlineStickerAdapter : JsonAdapter<OnlineSticker>() {

    /**
     * Must be called right after a key has been read, with the reader positioned on that key's
     * array value; it consumes the whole array, including its closing bracket.
     */
    private fun readStringList(reader: JsonReader): List<String>? {
        var list : MutableList<String>? = null
        // The value after a key makes hasNext true, so the array branch runs, and the null return
        // is reached only when no value follows.
        if (reader.hasNext()) {
            reader.beginArray()
            list = mutableListOf<String>()
            while (reader.hasNext()) {
                // Each element is read with nextString, so the array is expected to hold strings
                // only; a nested object or a null element makes the read throw.
                list.add(reader.nextString())
            }
            reader.endArray()
        }
        return list
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: OnlineSticker?) {
        // Writing is not supported; nothing is emitted.
    }

    @FromJson
    override fun fromJson(reader: JsonReader): OnlineSticker {
        // Keys that never appear keep whatever default OnlineSticker's constructor gives them; a
        // key that appears twice keeps its last value.
        val data = OnlineSticker()
        // The caller must pass a reader positioned at a JSON object; a top-level null or array
        // fails here.
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys are matched by exact, case-sensitive name. Numbers are narrowed where the
            // property is smaller: score is read as a double and cast to Float, so 0.1234567891
            // becomes about 0.12345679. updateTime wraps the long in java.util.Date, which treats
            // it as milliseconds since the epoch. A JSON null on any typed field makes the typed
            // next* call throw rather than leaving the default. Unknown keys go to skipValue,
            // which consumes nested structures whole so parsing resumes at the next key.
            when(reader.nextName()) {
                    "id" -> data.id = reader.nextString()
                    "tags" -> data.tags = readStringList(reader)
                    "emojis" -> data.emojis = readStringList(reader)
                    "aiTags" -> data.aiTags = readStringList(reader)
                    "fullText" -> data.fullText = reader.nextString()
                    "score" -> data.score = reader.nextDouble().toFloat()
                    "cover" -> data.cover = reader.nextString()
                    "favor" -> data.favor = reader.nextLong()
                    "ralreLin" -> data.ralreLin = reader.nextString()
                    "size" -> data.size = reader.nextLong()
                    "artist" -> data.artist = reader.nextInt()
                    "shareLink" -> data.shareLink = reader.nextString()
                    "info" -> data.info = reader.nextString()
                    "anim" -> data.anim = reader.nextInt()
                    "state" -> data.state = reader.nextInt()
                    "thumbnail" -> data.thumbnail = reader.nextString()
                    "signedUrl" -> data.signedUrl = reader.nextString()
                    "original" -> data.original = reader.nextString()
                    "diyFlag" -> data.diyFlag = reader.nextInt()
                    "textField" -> data.textField = reader.nextString()
                    "rCount" -> data.setrCount(reader.nextLong())
                    "lCount" -> data.setlCount(reader.nextLong())
                    "updateTime" -> data.updateTime = Date(reader.nextLong())
                    "cCount" -> data.setcCount(reader.nextLong())
                    "dCount" -> data.setdCount(reader.nextLong())
                    "portal" -> data.portal = reader.nextString()
                    "isDelete" -> data.isDelete = reader.nextInt()
                    "valid" -> data.isValid = reader.nextBoolean()
                    "isTg" -> data.isTg = reader.nextInt()
                    "templateId" -> data.templateId = reader.nextString()
                    "thumbup" -> data.thumbup = reader.nextLong()
                    "styleId" -> data.styleId = reader.nextString()
                    "authorAvatar" -> data.authorAvatar = reader.nextString()
                    "authorName" -> data.authorName = reader.nextString()
                    "shortId" -> data.shortId = reader.nextString()
                    "authorId" -> data.authorId = reader.nextString()
                    "styleContent" -> data.styleContent = reader.nextString()
                    "vipLevel" -> data.vipLevel = reader.nextInt()
                    "sCount" -> data.setsCount(reader.nextLong())
                    "classification" -> data.classification = reader.nextString()
                    "isHD" -> data.isHD = reader.nextInt()
                    "bCount" -> data.setbCount(reader.nextLong())
                    "isFeature" -> data.isFeature = reader.nextInt()
                    "allowSearch" -> data.allowSearch = reader.nextInt()
                    "isTemplate" -> data.isTemplate = reader.nextInt()
                    "contentLang" -> data.contentLang = reader.nextLong()
                    else -> reader.skipValue()
                }
        }
        // Closing the object here leaves the reader ready for the next sibling value, as in a list
        // of stickers.
        reader.endObject()
        return data
    }
}
