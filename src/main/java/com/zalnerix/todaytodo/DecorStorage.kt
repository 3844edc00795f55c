package com.zalnerix.todaytodo

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

// Persists placed stickers and category character assignments in a key-value store.
class DecorStorage(private val prefs: KeyValueStore) {
    companion object {
        /**
         * Renaming either key leaves previously saved data unread.
         */
        const val STICKERS_KEY = "stickers-v1"
        const val CHARACTERS_KEY = "category-characters"

        // Reference date 2001-01-01 in Unix seconds; savedAt is stored as seconds since then.
        private const val SWIFT_EPOCH = 978_307_200.0

        /**
         * ignoreUnknownKeys lets saved JSON carry fields these classes don't declare;
         * encodeDefaults writes every field even when it holds its default.
         */
        private val json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
        }
        private val characterMap = MapSerializer(String.serializer(), String.serializer())

        // Storage-free encode/decode helpers for the saved sticker and character formats.
        fun encodeStickers(stickers: List<PlacedSticker>, nowMillis: Long): String =
            json.encodeToString(Envelope(nowMillis / 1000.0 - SWIFT_EPOCH, stickers))

        /**
         * Never throws: blank text, or text that is neither an envelope nor a bare sticker array,
         * yields an empty list.
         */
        fun decodeStickers(text: String): List<PlacedSticker> {
            if (text.isBlank()) return emptyList()
            return try {
                return json.decodeFromString<Envelope>(text).stickers
            } catch (_: Throwable) {
                // Fall back to a bare JSON array of stickers.
                runCatching { json.decodeFromString(ListSerializer(PlacedSticker.serializer()), text) }
                    .getOrElse { emptyList() }
            }
        }

        /**
         * Blank or malformed text yields an empty map instead of an error.
         */
        fun decodeCharacters(text: String): Map<String, String> =
            if (text.isBlank()) emptyMap() else runCatching { json.decodeFromString(characterMap, text) }.getOrElse { emptyMap() }
    }

    fun loadStickers(): List<PlacedSticker> = decodeStickers(prefs.getString(STICKERS_KEY, ""))

    fun saveStickers(stickers: List<PlacedSticker>) {
        // savedAt becomes seconds since 2001-01-01, e.g. 978_307_260_000 ms gives 978307260.0 -
        // 978307200.0 = 60.0.
        prefs.putString(STICKERS_KEY, encodeStickers(stickers, System.currentTimeMillis()))
    }

    // Wraps the list in a {"savedAt": <seconds since 2001-01-01>, "stickers": [...]} envelope.
    @Serializable
    private class Envelope(
        val savedAt: Double,
        val stickers: List<PlacedSticker>,
    )

    fun loadCharacters(): Map<String, String> = decodeCharacters(prefs.getString(CHARACTERS_KEY, ""))

    fun saveCharacters(assignments: Map<String, String>) {
        prefs.putString(CHARACTERS_KEY, json.encodeToString(characterMap, assignments))
    }
}
