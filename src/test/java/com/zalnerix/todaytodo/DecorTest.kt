/*
 * Tests the decoration stores kept in one DecorStorage over a properties file: where stickers are
 * placed and how they move when dropped, which sticker packs are shown, and the mascot assigned to
 * each list. Each store is built fresh from the same storage to show that its state is persisted.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.Rect
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DecorTest {
    private val dir: File = Files.createTempDirectory("decor").toFile()
    private val decor = DecorStorage(PropertiesStore(File(dir, "prefs.properties")))

    @AfterTest
    fun clean() { dir.deleteRecursively() }

    @Test
    fun stickersGoToTheMostVisibleSurfaceMoveWhereDroppedAndLeaveWithTheirList() {
        val store = StickerStore(decor)
        store.surfaceFrames["card-a"] = Rect(0f, 0f, 400f, 300f)
        store.surfaceFrames[StickerSurface.MEMO] = Rect(0f, 300f, 1000f, 900f)
        store.viewport = Rect(0f, 0f, 1000f, 800f)
        // The tray covers the lower 400 px, so the memo shows 1000 × 100 and the card 400 × 300.
        store.trayHeight = 400f
        // Visible areas: card 400 × 300 = 120,000 px² against memo 1000 × 100 = 100,000 px², so
        // the new sticker goes on the card.
        store.add("sticker-basic-01")
        assertEquals("card-a", store.stickers.single().surface)

        // Dropped with its centre over the memo: it moves there, its size re-measured to the memo and
        // its place clamped inside it.
        val dropped = store.stickers.single().copy(x = 0.5, y = 2.995, size = 0.9)
        store.commit(dropped, Rect(0f, 0f, 400f, 300f))
        val moved = store.stickers.single()
        assertEquals(StickerSurface.MEMO, moved.surface)
        assertEquals(0.2, moved.x, 1e-6)
        assertEquals(0.97, moved.y, 1e-6)
        assertEquals(0.36, moved.size, 1e-6)

        store.add("sticker-basic-02")
        // An empty set of kept categories removes the sticker on the card surface, but the memo
        // sticker stays.
        store.pruneCategories(emptySet())
        assertEquals(listOf(StickerSurface.MEMO), store.stickers.map { it.surface })
        // A new store over the same storage reads back the same list, so each change was saved.
        assertEquals(store.stickers, StickerStore(decor).stickers)
    }

    @Test
    fun thePacksShownFollowFullAccessAndTheEvent() {
        // The expected lists depend on whether the event is active when the test runs, so both
        // branches are covered.
        val event = ChristmasEvent.isActive
        assertEquals(if (event) listOf(StickerPack.christmas) else StickerPack.regular, StickerPack.visible(fullAccess = false))
        assertEquals(
            if (event) listOf(StickerPack.christmas) + StickerPack.regular else StickerPack.regular + StickerPack.christmas,
            StickerPack.visible(fullAccess = true),
        )
    }

    @Test
    fun aListsCharacterIsKeptAndDropped() {
        // Each call builds a fresh CharacterStore, so the mascot must come from the shared
        // storage; set(null) clears it.
        CharacterStore(decor).set(Mascot.CAT, "list-1")
        assertEquals(Mascot.CAT, CharacterStore(decor).mascot("list-1"))
        CharacterStore(decor).set(null, "list-1")
        assertNull(CharacterStore(decor).mascot("list-1"))
    }
}
