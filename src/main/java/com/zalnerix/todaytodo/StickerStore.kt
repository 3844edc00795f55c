package com.zalnerix.todaytodo

import androidx.compose.runtime.Stable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * 배치된 스티커 전부와, 꾸미기 편집 모드의 UI 상태(선택, 들어 올린 스티커, 표면별 영역)를 들고 있다.
 */
@Stable
class StickerStore(private val storage: DecorStorage) {
    var stickers: List<PlacedSticker> by mutableStateOf(storage.loadStickers())
        private set

    /// 꾸미기(편집) 모드 여부.
    var isEditing: Boolean by mutableStateOf(false)

    /// 선택된 스티커 id. null이면 아무것도 선택 안 됨.
    var selectedId: String? by mutableStateOf(null)

    // 각 표면이 루트 좌표계에서 차지하는 영역. 새 스티커를 둘 표면을 고르거나,
    // 드래그를 끝냈을 때 어느 표면에 떨어졌는지 판정하는 데 쓴다.
    val surfaceFrames = mutableMapOf<String, Rect>()

    // 현재 들어 올린 스티커.
    val lift = StickerLift()

    /// 화면에 보이는 영역과 하단 트레이 높이. 새 스티커를 둘 표면을 고를 때 트레이에 가린 부분을 뺀다.
    var viewport: Rect = Rect.Zero
    var trayHeight: Float = 0f

    fun stickers(on: String): List<PlacedSticker> = stickers.filter { it.surface == on }

    /// 고른 스티커를 가장 넓게 보이는 표면에 추가하고 선택한다.
    fun add(name: String) {
        // Place the newcomer on the surface with the biggest visible area left after excluding the
        // bottom tray; fall back to the hero surface when none is visible. Each further sticker on the
        // same surface is offset a little so they don't stack exactly.
        val visible = surfaceFrames.mapValues {
            // Clip the viewport by the tray height; maxOf keeps bottom at or above top when the
            // tray is taller than the viewport, so the area can't go negative.
            it.value.intersect(viewport.copy(bottom = maxOf(viewport.top, viewport.bottom - trayHeight)))
        }.filter { it.value.width > 0 && it.value.height > 0 }
        // With no frames, or nothing visible (viewport still Rect.Zero), the map is empty and the
        // sticker goes to HERO.
        val target = visible.maxByOrNull { it.value.width * it.value.height }?.key ?: StickerSurface.HERO
        val n = stickers(target).size
        // Example: with 3 stickers already there, the new one lands at (0.68, 0.65); x stops at
        // 0.85 from the sixth, y from the seventh.
        val x = minOf(0.5 + n * 0.06, 0.85)
        val y = minOf(0.5 + n * 0.05, 0.85)
        val s = PlacedSticker(name = name, surface = target, x = x, y = y)
        stickers = stickers + s
        selectedId = s.id
        save()
    }

    fun remove(id: String) {
        stickers = stickers.filter { it.id != id }
        if (selectedId == id) selectedId = null
        // A removed sticker must not stay lifted.
        if (lift.current?.id == id) lift.clear()
        save()
    }

    /// Drops every sticker that sits on a surface in [onSurfaces]. Skips the write when there's
    /// nothing to drop.
    fun removeStickers(onSurfaces: Set<String>) {
        if (stickers.none { it.surface in onSurfaces }) return
        stickers = stickers.filter { it.surface !in onSurfaces }
        save()
    }

    /// Drops every sticker whose surface is neither in [keeping] nor one of the always-kept
    /// hero/memo surfaces.
    fun pruneCategories(keeping: Set<String>) {
        val keep = keeping + StickerSurface.HERO + StickerSurface.MEMO
        // Every surface in use minus the kept ones.
        removeStickers(stickers.map { it.surface }.toSet() - keep)
    }

    /// 드래그를 끝낸 스티커 하나를 확정한다. 위치·크기는 [layerFrame] 기준으로 정규화되어 있다.
    /// If the center lands outside the sticker's own layer and over another surface, the sticker moves
    /// to that surface; otherwise it stays on its own surface. Position and size are then clamped.
    fun commit(sticker: PlacedSticker, layerFrame: Rect) {
        var result = sticker

        val cx = layerFrame.left + (sticker.x * layerFrame.width).toFloat()
        val cy = layerFrame.top + (sticker.y * layerFrame.height).toFloat()
        val center = Offset(cx, cy)
        // Inside its own layer the sticker keeps its surface; outside, look for another surface under the center.
        if (!layerFrame.contains(center)) {
            // Map order decides which surface wins when frames overlap. The width check prevents a
            // division by zero below.
            surfaceFrames.entries
                .firstOrNull { (tag, frame) -> tag != result.surface && frame.width > 0 && frame.contains(center) }
                ?.let { (tag, frame) ->
                    // 표면이 바뀐다. 위치는 새 표면 기준으로 다시 정규화하고, 크기는 같은 렌더 폭이 되도록 새 표면 폭 기준으로 환산한다.
                    result = result.copy(
                        surface = tag,
                        x = ((center.x - frame.left) / frame.width).toDouble(),
                        y = ((center.y - frame.top) / frame.height).toDouble(),
                        size = sticker.size * layerFrame.width / frame.width
                    )
                }
        }
        // Keep the center clear of the edges and the size within the allowed range.
        result = result.copy(
            x = result.x.coerceIn(0.03, 0.97),
            y = result.y.coerceIn(0.03, 0.97),
            size = result.size.coerceIn(StickerSurface.MIN_SIZE, StickerSurface.MAX_SIZE)
        )

        // An id not in the list leaves it unchanged but still saves.
        stickers = stickers.map { if (it.id == result.id) result else it }
        save()
    }

    /// 꾸미기 모드를 끝낸다.
    /// 들고 있던 스티커도 내려놓고, 남은 선택을 해제한다. 표면별 영역 캐시는 다음 편집 세션에서 다시 채워지도록 비운다.
    fun finishEditing() {
        isEditing = false
        selectedId = null
        lift.clear()
        // Frames from this session may be stale next time.
        surfaceFrames.clear()
        save()
    }

    private fun save() = storage.saveStickers(stickers)
}

val LocalStickerStore = staticCompositionLocalOf<StickerStore> {
    error("StickerStore is not provided")
}
