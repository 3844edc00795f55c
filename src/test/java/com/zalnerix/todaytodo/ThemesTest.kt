/*
 * Checks which theme presets need a purchase, how custom themes are built, and that ThemeStore
 * keeps a choice in its properties file. Results for the Christmas themes are compared against
 * ChristmasEvent.isActive, so they hold whether or not the event is running.
 */
package com.zalnerix.todaytodo

import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ThemesTest {
    /**
     * Throws if no preset has the given id.
     */
    private fun preset(id: String) = ThemeCatalog.presets.first { it.id == id }

    @Test
    fun proThemesNeedThePurchaseAndChristmasOnesOpenOnlyDuringTheEvent() {
        assertFalse(ThemeCatalog.system.requiresPurchase)
        assertFalse(preset("cream").requiresPurchase)
        assertTrue(preset("grid").requiresPurchase)
        assertTrue(preset("mocha").requiresPurchase)
        assertEquals(!ChristmasEvent.isActive, preset("christmas").requiresPurchase)
        assertEquals(!ChristmasEvent.isActive, preset("christmas-night").requiresPurchase)
        assertTrue(preset("christmas-night").dark)
    }

    @Test
    fun aCustomThemeTakesItsColourAndPatternAndIsDarkByLuminance() {
        // The basic colour at index 10 is 1F2440, which comes out dark, and custom themes need the
        // purchase.
        val night = AppTheme.custom(ThemeCatalog.basicColors[10], PaperPattern.STARS)
        assertEquals(listOf("custom", "1F2440", "STARS", "true", "true"),
            listOf(night.id, night.backgroundHex, night.pattern.name, "${night.dark}", "${night.requiresPurchase}"))
        val paper = AppTheme.custom("FFFFFF", PaperPattern.GRID)
        assertFalse(paper.dark)
        // A white background is light, and the card takes the background colour.
        assertEquals("FFFFFF", paper.cardHex)
    }

    @Test
    fun theChoiceIsKeptAcrossAReopen() {
        val file = File(Files.createTempDirectory("themes").toFile(), "prefs.properties")
        // A first run (no theme, no trial yet) starts in the Christmas theme while the event runs.
        assertEquals(if (ChristmasEvent.isActive) "christmas" else "system", ThemeStore(PropertiesStore(file)).theme.id)

        // Each ThemeStore is new over the same file, so a choice survives only if select writes it
        // there.
        ThemeStore(PropertiesStore(file)).select(preset("ocean"))
        assertEquals(preset("ocean"), ThemeStore(PropertiesStore(file)).theme)
        val custom = AppTheme.custom("FFE5D4", PaperPattern.HEARTS)
        ThemeStore(PropertiesStore(file)).select(custom)
        assertEquals(custom, ThemeStore(PropertiesStore(file)).theme)
    }
}
