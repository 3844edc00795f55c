package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.sticker_pack_animals
import com.zalnerix.todaytodo.res.sticker_pack_basic
import com.zalnerix.todaytodo.res.sticker_pack_characters
import com.zalnerix.todaytodo.res.sticker_pack_cheer
import com.zalnerix.todaytodo.res.sticker_pack_christmas
import com.zalnerix.todaytodo.res.sticker_pack_faces
import com.zalnerix.todaytodo.res.sticker_pack_food
import com.zalnerix.todaytodo.res.sticker_pack_lettering
import com.zalnerix.todaytodo.res.sticker_pack_season
import com.zalnerix.todaytodo.res.sticker_pack_snack
import com.zalnerix.todaytodo.res.sticker_pack_weather
import org.jetbrains.compose.resources.StringResource

/**
 * 스티커 팩. 일반 팩의 12종 이름은 sticker-<id>-01 … sticker-<id>-12.
 */
class StickerPack(
    val id: String,
    val title: StringResource,
    val names: List<String>,
) {
    /**
     * regular and christmas are built once, but all builds a new list on every read.
     */
    companion object {
        /**
         * The number is padded to two digits: index 0 gives "sticker-basic-01" and index 11 gives
         * "sticker-basic-12".
         */
        private fun sheet(id: String, title: StringResource) =
            StickerPack(id, title, List(12) { "sticker-$id-${(it + 1).toString().padStart(2, '0')}" })

        /** 기간 한정 팩. */
        val christmas = sheet("christmas", Res.string.sticker_pack_christmas)

        /** 일반 팩 목록. */
        val regular: List<StickerPack> = listOf(
            sheet("basic", Res.string.sticker_pack_basic),
            sheet("cheer", Res.string.sticker_pack_cheer),
            sheet("lettering", Res.string.sticker_pack_lettering),
            sheet("faces", Res.string.sticker_pack_faces),
            sheet("animals", Res.string.sticker_pack_animals),
            // 캐릭터는 이름이 sticker- 규칙을 따르지 않으니
            // 마스코트 × 포즈 조합으로 만든다.
            StickerPack(
                "characters",
                Res.string.sticker_pack_characters,
                Mascot.entries.flatMap { m -> Mascot.Pose.entries.map { m.imageName(it) } },
            ),
            sheet("season", Res.string.sticker_pack_season),
            sheet("weather", Res.string.sticker_pack_weather),
            sheet("snack", Res.string.sticker_pack_snack),
            sheet("food", Res.string.sticker_pack_food),
        )

        /** 보여 줄 팩과 순서. 크리스마스 기간엔 크리스마스 팩을 맨 앞에 두고, 전체 권한이 없으면 그것만 보인다. */
        fun visible(fullAccess: Boolean): List<StickerPack> =
            if (ChristmasEvent.isActive) {
                // During the event, Christmas comes first, and without full access it is the only
                // pack shown, so every regular pack is hidden.
                if (fullAccess) listOf(christmas) + regular else listOf(christmas)
            } else {
                // Outside the event, full-access users still see the Christmas pack, placed last
                // to match the order of all.
                if (fullAccess) regular + christmas else regular
            }

        /** 전체 팩 — 일반 팩 뒤에 크리스마스 팩. */
        val all: List<StickerPack> get() = regular + christmas
    }
}
