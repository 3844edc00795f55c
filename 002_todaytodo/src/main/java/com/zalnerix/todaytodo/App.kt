package com.zalnerix.todaytodo

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Surface
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.pretendard_bold
import com.zalnerix.todaytodo.res.pretendard_medium
import com.zalnerix.todaytodo.res.pretendard_regular
import com.zalnerix.todaytodo.res.pretendard_semibold
import com.zalnerix.todaytodo.sync.LicenseBook
import org.jetbrains.compose.resources.Font

/**
 * App root — provides the stores and the theme, and holds only two screens:
 * the dashboard and the note library, toggled by a `showNotes` flag.
 */
@Composable
fun DaHaesseoApp(viewModel: TodoViewModel) {
    // Single platform Prefs instance shared across the theme, entitlement and
    // text-size stores.
    val prefs = LocalPlatform.current.prefs
    // remember has no keys, so each store is built once while this composable stays in composition
    // and is not rebuilt when recomposition occurs.
    val themeStore = remember { ThemeStore(prefs) }
    val entitlements = remember { Entitlements(prefs) }
    val textSizeStore = remember { TextSizeStore(prefs) }
    // Sticker and character stores share one decor storage.
    val decorStorage = remember { DecorStorage(prefs) }
    val stickerStore = remember { StickerStore(decorStorage) }
    val characterStore = remember { CharacterStore(decorStorage) }
    // Re-verify owned licenses once per launch.
    LaunchedEffect(Unit) { LicenseBook(prefs).reverify(false) }
    // Ask the store whether the premium purchase is owned; only a definite
    // answer updates the entitlement.
    val storePurchase = LocalPlatform.current.storePurchase
    // Keyed on storePurchase, so the query runs again only if the platform supplies a different
    // purchase object.
    LaunchedEffect(storePurchase) {
        // A null storePurchase, or a null answer, leaves the stored entitlement untouched, so an
        // unreachable store never revokes premium.
        val owned = storePurchase?.isOwned()
        if (owned != null) entitlements.setStoreOwned(owned)
    }
    val look = themeStore.theme.look
    // Accessibility text size: scale the whole type ramp by multiplying the
    // density's fontScale, so the in-app size layers on top of the OS setting.
    val base = LocalDensity.current
    // Only fontScale changes, so dp sizes and layout stay put while sp text grows. For example, an
    // OS fontScale of 1.15 times a size scale of 1.2 gives 1.38.
    val scaledDensity = Density(
        density = base.density,
        fontScale = base.fontScale * textSizeStore.size.scale,
    )
    // These providers wrap MaterialTheme, so every descendant, including Material components, sees
    // the scaled density and the shared stores.
    CompositionLocalProvider(
        LocalThemeStore provides themeStore,
        LocalEntitlements provides entitlements,
        LocalLook provides look,
        LocalTextSize provides textSizeStore,
        LocalDensity provides scaledDensity,
        LocalStickerStore provides stickerStore,
        LocalCharacterStore provides characterStore,
    ) {
        MaterialTheme(
            colorScheme = colorScheme(look),
            shapes = Shapes(
                extraSmall = RoundedCornerShape(8.dp),
                small = RoundedCornerShape(10.dp),
                medium = RoundedCornerShape(12.dp),
                large = RoundedCornerShape(14.dp),
                extraLarge = RoundedCornerShape(14.dp)
            ),
            typography = iosTypography(pretendard())
        ) {
            // The whole app paints on the chosen look's background.
            Surface(color = look.background) {
                // Plain remember is lost when the composition is recreated, so the app then opens
                // on the dashboard again.
                var showNotes by remember { mutableStateOf(false) }
                if (showNotes) {
                    NoteLibraryScreen(viewModel = viewModel, onBack = { showNotes = false })
                } else {
                    DashboardScreen(viewModel = viewModel, onOpenNotes = { showNotes = true })
                }
            }
        }
    }
}

/**
 * The bundled Pretendard font family the app shows everything in.
 */
@Composable
fun pretendard(): FontFamily = FontFamily(
    Font(Res.font.pretendard_regular, FontWeight.Normal),
    Font(Res.font.pretendard_medium, FontWeight.Medium),
    Font(Res.font.pretendard_semibold, FontWeight.SemiBold),
    Font(Res.font.pretendard_bold, FontWeight.Bold)
)

/**
 * Every text role, rebuilt on [family] with zero letter spacing.
 * `headlineSmall` and `bodyLarge` additionally get their own sizes.
 */
private fun iosTypography(family: FontFamily): Typography {
    // Material 3 defaults supply each role's size, weight and line height; only family and spacing
    // are overridden below.
    val base = Typography()
    return base.copy(
        displayLarge = base.displayLarge.tightStyle(family),
        displayMedium = base.displayMedium.tightStyle(family),
        displaySmall = base.displaySmall.tightStyle(family),
        headlineLarge = base.headlineLarge.tightStyle(family),
        headlineMedium = base.headlineMedium.tightStyle(family),
        // 20/26 semibold headline.
        headlineSmall = base.headlineSmall.copy(
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = family,
            letterSpacing = 0.sp,
            lineHeight = 26.sp
        ),
        titleLarge = base.titleLarge.tightStyle(family),
        titleMedium = base.titleMedium.tightStyle(family),
        titleSmall = base.titleSmall.tightStyle(family),
        // 17sp body with no fixed line height.
        bodyLarge = base.bodyLarge.copy(
            fontSize = 17.sp,
            fontFamily = family,
            letterSpacing = 0.sp,
            lineHeight = TextUnit.Unspecified
        ),
        bodyMedium = base.bodyMedium.tightStyle(family),
        bodySmall = base.bodySmall.tightStyle(family),
        labelLarge = base.labelLarge.tightStyle(family),
        labelMedium = base.labelMedium.tightStyle(family),
        labelSmall = base.labelSmall.tightStyle(family)
    )
}

/** One style on [family] with zero letter spacing. */
private fun TextStyle.tightStyle(family: FontFamily): TextStyle = copy(
    fontFamily = family,
    letterSpacing = 0.sp
)

/**
 * The colour scheme of the default [Look].
 */
@Composable
fun appColorScheme(): ColorScheme {
    return colorScheme(Look())
}

/** `#RRGGBB` → Color. Anything unparsable falls back to the default colour. */
fun colorFromHex(hex: String): Color {
    val cleaned = hex.removePrefix("#")
    // An empty or unparsable string yields the fallback, so this never throws.
    val rgb = cleaned.toLongOrNull(16) ?: 0x7357D9L
    // The OR forces full alpha, e.g. "#1A2B3C" becomes 0xFF1A2B3C. Compose's Color(Long) reads
    // only the low 32 bits.
    return Color(0xFF_000000L or rgb)
}
