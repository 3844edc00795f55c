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
 * 앱 루트. 네비게이션 없이 DashboardScreen을 첫 화면으로 띄운다.
 */
@Composable
fun DaHaesseoApp(viewModel: TodoViewModel) {
    val prefs = LocalPlatform.current.prefs
    val themes = remember { ThemeStore(prefs) }
    val entitlements = remember { Entitlements(prefs) }
    val textSize = remember { TextSizeStore(prefs) }
    val decor = remember { DecorStorage(prefs) }
    // The sticker and character stores share one DecorStorage instance. These remembers have no
    // key, so they are built once and do not pick up a different prefs later.
    val stickers = remember { StickerStore(decor) }
    val characterStore = remember { CharacterStore(decor) }
    // 트라이얼 종료를 포그라운드에서 감지한다. resume마다 상태를 다시 읽는다.
    val trialEndPrompt = remember { TrialEndPrompt(prefs) }
    // 트라이얼 종료 다이얼로그에서 여는 페이월의 사유. null이면 닫힘.
    var trialPaywall by remember { mutableStateOf<PaywallReason?>(null) }
    // Keyed on resumeCount, so this re-runs on every resume, not just once. The theme is checked
    // after the trial prompt's check in the same pass.
    LaunchedEffect(AppLockGate.resumeCount) {
        trialEndPrompt.check(entitlements)
        // 전체 이용권이 없는데 유료 테마를 쓰고 있으면 기본 테마로 되돌린다.
        if (!entitlements.hasFullAccess && themes.theme.requiresPurchase) {
            themes.select(ThemeCatalog.system)
        }
    }
    // 콜드 스타트에 저장된 라이선스를 재검증한다.
    LaunchedEffect(Unit) { LicenseBook(prefs).reverify(false) }

    // 스토어 구매 상태를 확인해 권한에 반영한다. `StorePurchase`가 없는 플랫폼은 건너뛴다.
    val storePurchase = LocalPlatform.current.storePurchase
    LaunchedEffect(storePurchase) {
        // A null platform or a null isOwned() result leaves the stored entitlement unchanged. This
        // re-runs only when the storePurchase instance changes.
        storePurchase?.isOwned()?.let { entitlements.setStoreOwned(it) }
    }
    val look = themes.theme.look
    // Example: a fontScale of 1.0 with a scale of 1.2 gives 1.2, so 17.sp text renders like 20.4
    // at the old scale. dp sizes are unaffected because density is kept.
    val baseDensity = LocalDensity.current
    // 글자 크기 설정을 fontScale에 곱해 sp 단위만 키운다. density는 그대로 둔다.
    val scaledDensity = Density(
        density = baseDensity.density,
        fontScale = baseDensity.fontScale * textSize.size.scale,
    )
    CompositionLocalProvider(
        LocalThemeStore provides themes,
        LocalEntitlements provides entitlements,
        LocalLook provides look,
        LocalTextSize provides textSize,
        LocalDensity provides scaledDensity,
        LocalStickerStore provides stickers,
        LocalCharacterStore provides characterStore,
    ) {
        MaterialTheme(
            colorScheme = colorScheme(look),
            // 모든 스타일에 Pretendard와 letterSpacing 0을 적용한다.
            typography = iosTypography(pretendard()),
            // Material3 컴포넌트가 받는 모서리 반경을 한 곳에서 정한다.
            shapes = Shapes(
                extraSmall = RoundedCornerShape(8.dp),
                small = RoundedCornerShape(10.dp),
                medium = RoundedCornerShape(12.dp),
                large = RoundedCornerShape(14.dp),
                extraLarge = RoundedCornerShape(14.dp),
            ),
        ) {
            Surface(
                // Surface 색을 테마 배경(look.background)에 맞춘다.
                color = look.background,
            ) {
                // 노트 화면 진입/복귀는 화면 상태 플래그로 전환한다.
                var showNotes by remember { mutableStateOf(false) }
                // The flag lives inside this composition, so it resets to the dashboard whenever
                // this part leaves composition.
                if (showNotes) {
                    NoteLibraryScreen(viewModel, onBack = { showNotes = false })
                } else {
                    DashboardScreen(viewModel, onVault = { showNotes = true })
                }
                // 잠금 중이면 화면 위에 잠금 커버를 덮는다.
                if (AppLockGate.isLocked) {
                    // This is drawn after the screen inside the Surface, so it lies on top of it.
                    AppLockCover(viewModel)
                } else {
                    // 잠금이 아닐 때만 트라이얼 종료 다이얼로그와 페이월을 띄운다.
                    TrialEndDialog(
                        prompt = trialEndPrompt,
                        onLifetime = { trialPaywall = PaywallReason.TRIAL_ENDED },
                    )
                    // While locked this is not composed, but trialPaywall keeps its value. An open
                    // paywall therefore shows again after unlock.
                    trialPaywall?.let { PaywallSheet(reason = it, onDismiss = { trialPaywall = null }) }
                }
            }
        }
    }
}

/** Material Typography에 거는 Pretendard 폰트 패밀리(Regular/Medium/SemiBold/Bold). */
@Composable
fun pretendard(): FontFamily = FontFamily(
    Font(Res.font.pretendard_regular, FontWeight.Normal),
    Font(Res.font.pretendard_medium, FontWeight.Medium),
    Font(Res.font.pretendard_semibold, FontWeight.SemiBold),
    Font(Res.font.pretendard_bold, FontWeight.Bold),
)

/** Material3 기본 타이포그래피의 모든 스타일을 하나의 폰트 패밀리로 통일하고 letterSpacing을 0으로 둔다. */
private fun iosTypography(family: FontFamily): Typography {
    // Starts from the Material3 defaults. Only headlineSmall and bodyLarge change size; every
    // other style keeps its default metrics.
    val base = Typography()
    return base.copy(
        displayLarge = base.displayLarge.tight(family),
        displayMedium = base.displayMedium.tight(family),
        displaySmall = base.displaySmall.tight(family),
        headlineLarge = base.headlineLarge.tight(family),
        headlineMedium = base.headlineMedium.tight(family),
        // headlineSmall: 20sp / 줄높이 26sp / SemiBold.
        headlineSmall = base.headlineSmall.copy(
            fontFamily = family,
            fontSize = 20.sp,
            lineHeight = 26.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp,
        ),
        titleLarge = base.titleLarge.tight(family),
        titleMedium = base.titleMedium.tight(family),
        titleSmall = base.titleSmall.tight(family),
        // bodyLarge: 17sp, 줄높이는 지정하지 않는다.
        bodyLarge = base.bodyLarge.copy(
            fontFamily = family,
            fontSize = 17.sp,
            lineHeight = TextUnit.Unspecified,
            letterSpacing = 0.sp,
        ),
        bodyMedium = base.bodyMedium.tight(family),
        bodySmall = base.bodySmall.tight(family),
        labelLarge = base.labelLarge.tight(family),
        labelMedium = base.labelMedium.tight(family),
        labelSmall = base.labelSmall.tight(family),
    )
}

/** 기본 Look으로 만든 색 구성. */
@Composable
fun appColorScheme(): ColorScheme = colorScheme(Look())

/** fontFamily와 letterSpacing(0)만 바꾼 복사본. */
private fun TextStyle.tight(family: FontFamily) = copy(
    fontFamily = family,
    letterSpacing = 0.sp,
)
