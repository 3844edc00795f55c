/*
 * Checks that string, drawable and font resources resolve inside a live composition under
 * different system languages. composedIn swaps the default locale for one compose test run and
 * captures what its lambda read during composition. It restores the locale even if the run throws.
 */
package com.zalnerix.todaytodo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.font.FontFamily
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add_task_to
import com.zalnerix.todaytodo.res.import_found_body
import com.zalnerix.todaytodo.res.pretendard_bold
import com.zalnerix.todaytodo.res.pretendard_regular
import com.zalnerix.todaytodo.res.push_more
import com.zalnerix.todaytodo.res.quote_3_en
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalTestApi::class)
class ResourcesTest {
    /** What [read] gives in a composition while the system language is [locale]. */
    private fun <T> composedIn(locale: Locale, read: @Composable () -> T): T {
        val before = Locale.getDefault()
        Locale.setDefault(locale)
        try {
            var value: T? = null
            // value is written while the content composes inside this test run.
            runComposeUiTest { setContent { value = read() } }
            @Suppress("UNCHECKED_CAST")
            return value as T
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun keysResolveInEveryTableWithTheirArgumentsFilled() {
        // German has no table of its own, so it reads the English default.
        assertEquals("Add to Home", composedIn(Locale.GERMAN) { stringResource(Res.string.add_task_to, "Home") })
        // Korean fills its three arguments in the order given.
        assertEquals("카테고리 1개, 할일 2개, 메모 3개를 찾았어요.",
            composedIn(Locale.KOREAN) { stringResource(Res.string.import_found_body, 1, 2, 3) })
        // The Japanese line takes a name and a count.
        assertEquals("買い物ほか2件", composedIn(Locale.JAPANESE) { stringResource(Res.string.push_more, "買い物", 2) })
        assertEquals("Thêm vào Nhà", composedIn(Locale("vi")) { stringResource(Res.string.add_task_to, "Nhà") })
        assertEquals("添加到家", composedIn(Locale.SIMPLIFIED_CHINESE) { stringResource(Res.string.add_task_to, "家") })
        // The English line of a quote stands only in the default table.
        assertEquals("Done is better than perfect.", composedIn(Locale.KOREAN) { stringResource(Res.string.quote_3_en) })
    }

    @Test
    fun artIsFoundByItsHyphenatedNameAndFontsLoad() {
        // A name with no matching drawable gives null rather than throwing.
        assertNull(drawableNamed("char-unicorn-sit"))
        val size = composedIn(Locale.ENGLISH) {
            // The fonts load in the same composition as the painter.
            Text("Aa", fontFamily = FontFamily(Font(Res.font.pretendard_regular), Font(Res.font.pretendard_bold)))
            painterResource(drawableNamed("char-cat-hang")!!).intrinsicSize
        }
        // The painter's intrinsic width is 96.
        assertEquals(96f, size.width)
        // The hyphenated and underscored spellings of one name give the same result.
        assertEquals(drawableNamed("sticker-christmas-12"), drawableNamed("sticker_christmas_12"))
    }
}
