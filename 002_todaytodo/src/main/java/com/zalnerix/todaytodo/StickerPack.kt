/*
 * Builds the fixed catalog of sticker packs offered to the user, each pairing a string-resource
 * title with an ordered list of sticker image names. Most packs are generated sheets of numbered
 * names, while the characters pack takes its names from every mascot and pose combination.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.sticker_pack_animals
import com.zalnerix.todaytodo.res.sticker_pack_basic
import com.zalnerix.todaytodo.res.sticker_pack_characters
import com.zalnerix.todaytodo.res.sticker_pack_cheer
import com.zalnerix.todaytodo.res.sticker_pack_faces
import com.zalnerix.todaytodo.res.sticker_pack_food
import com.zalnerix.todaytodo.res.sticker_pack_lettering
import com.zalnerix.todaytodo.res.sticker_pack_season
import com.zalnerix.todaytodo.res.sticker_pack_snack
import com.zalnerix.todaytodo.res.sticker_pack_weather
import org.jetbrains.compose.resources.StringResource

/** A sticker pack: an id, a display name and its sticker image names. */
class StickerPack(val id: String, val title: StringResource, val names: List<String>) {
    companion object {
        /**
         * Every generated sheet holds exactly this many stickers, numbered from 1.
         */
        private const val FRAMES = 12

        /**
         * Numbers are zero-padded to two digits, so sheet("cheer", ...) yields "sticker-cheer-01"
         * through "sticker-cheer-12".
         */
        private fun sheet(id: String, title: StringResource) =
            StickerPack(
                id,
                title,
                (1..FRAMES).map { "sticker-$id-${it.toString().padStart(2, '0')}" },
            )

        /**
         * List order is the pack display order; the characters pack has one name per mascot times
         * pose, grouped by mascot.
         */
        val all: List<StickerPack> =
            listOf(
                sheet("basic", Res.string.sticker_pack_basic),
                sheet("cheer", Res.string.sticker_pack_cheer),
                sheet("lettering", Res.string.sticker_pack_lettering),
                sheet("faces", Res.string.sticker_pack_faces),
                sheet("animals", Res.string.sticker_pack_animals),
                // One sticker per mascot and pose.
                StickerPack(
                    "characters",
                    Res.string.sticker_pack_characters,
                    Mascot.entries.flatMap { mascot -> Mascot.Pose.entries.map { mascot.imageName(it) } },
                ),
                sheet("season", Res.string.sticker_pack_season),
                sheet("weather", Res.string.sticker_pack_weather),
                sheet("snack", Res.string.sticker_pack_snack),
                sheet("food", Res.string.sticker_pack_food),
            )
    }
}
