/*
 * Runs a four-function calculator screen in Compose, with a key grid, an in-progress expression
 * line, the current number and a scrolling log of finished sums. Four saveable values (display
 * text, stored left operand, pending operator and startsNew) change only through tap, whether a
 * key comes from a button or from the optional keys flow. tap sends operators and = to calculate,
 * which applies the pending operator and hands the result to show. The display keeps ungrouped
 * text so it can be parsed back into a Double, and the helpers at the end add commas and
 * 8-significant-digit rounding only for rendering.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.app_name
import com.zalnerix.todaytodo.res.calc_error
import com.zalnerix.todaytodo.res.calculator
import kotlinx.coroutines.flow.Flow
import java.util.Locale
import kotlin.math.roundToLong
import org.jetbrains.compose.resources.stringResource

// 5행 4열 키 배치. 기능 키(⌫·C·±…)는 `tap`이 처리한다.
private val KEYS = listOf(
    listOf("⌫", "C", "%", "÷"),
    listOf("7", "8", "9", "×"),
    listOf("4", "5", "6", "−"),
    listOf("1", "2", "3", "+"),
    listOf("±", "0", ".", "="),
)

// 키 종류별 색.
private val CalcBackground = Color(0xFF1B1B1B)
private val CalcFunction = Color(0xFF898989) // ⌫ C %
private val CalcDigit = Color(0xFF616161) // 숫자
private val CalcOperator = Color(0xFFFE9404) // ÷ × − + =

/**
 * Resolves the title in the current locale; as a stringResource call it only works inside
 * composition, as in the top bar below.
 */
@Composable
fun calculatorTitle(): String = stringResource(Res.string.calculator)

@Composable
fun appTitle(): String = stringResource(Res.string.app_name)

/**
 * 사칙연산 계산기. 연산자를 이어 누르면 앞 연산이 먼저 계산되고, ⌫는 한 자리를
 * 지우며, 소수점은 한 번만 받는다.
 *
 * [keys] 플로우로 들어온 키는 버튼을 누른 것처럼 처리한다.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalculatorScreen(onClose: () -> Unit, showTopBar: Boolean = true, keys: Flow<String>? = null) {
    var display by rememberSaveable { mutableStateOf("0") }
    // Left operand of the pending operation; null before any operator, or whenever the display did
    // not parse as a number when the operator was pressed.
    var stored by rememberSaveable { mutableStateOf<Double?>(null) }
    var operation by rememberSaveable { mutableStateOf<String?>(null) }
    // When true, the next digit replaces the display instead of appending, ⌫ does nothing, and the
    // expression line hides the right operand.
    var startsNew by rememberSaveable { mutableStateOf(true) }
    // 계산 기록. 저장하지 않고 화면 수명 동안만 둔다.
    val history = remember { mutableStateListOf<String>() }
    // Captured by show, format and group; group compares against it and returns it without commas.
    val errorText = stringResource(Res.string.calc_error)
    val historyScroll = rememberScrollState()
    // Keyed on the list size, so it reruns after each add and also after C empties the list.
    LaunchedEffect(history.size) { historyScroll.animateScrollTo(historyScroll.maxValue) } // 새 연산은 항상 보이게

    // Whole values drop the decimal point, so 6.0 shows "6" and -0.0 shows "0". A value beyond the
    // Long range fails the equality because roundToLong clamps, so 1e20 falls to trimZeros and
    // shows "1.0000000e+20".
    fun show(value: Double) {
        display = when {
            !value.isFinite() -> errorText
            value == value.roundToLong().toDouble() -> value.roundToLong().toString()
            else -> trimZeros(value)
        }
        // 0으로 나눔 등 오류 상태에서 다음 숫자가 append되지 않도록 새 입력으로 리셋.
        if (!value.isFinite()) startsNew = true
    }

    // Does nothing unless both an operand and an operator are pending, so = with nothing pending,
    // or a second = right after a result, returns early. Example: stored 12, ÷, display "4" gives
    // 3, logged as "12 ÷ 4 = 3".
    fun calculate(record: Boolean) {
        val s = stored ?: return
        val op = operation ?: return
        // Text that does not parse, such as the error text, counts as 0.
        val b = display.toDoubleOrNull() ?: 0.0
        // Division by zero yields NaN, which show turns into the error text.
        val result = when (op) {
            "+" -> s + b
            "−" -> s - b
            "×" -> s * b
            "÷" -> if (b == 0.0) Double.NaN else s / b
            else -> return
        }
        // Only = passes true; results settled by chaining operators are not logged.
        if (record) {
            history.add(format(s, errorText) + " " + op + " " +
                format(b, errorText) + " = " + format(result, errorText))
        }
        show(result)
        // The result stays as the left operand with startsNew set, so a following operator
        // continues from it while a following digit starts a new number.
        stored = result
        operation = null
        startsNew = true
    }

    // A display of "0" is replaced rather than extended, so 0 then 7 gives "7", while "0." becomes
    // "0.7".
    fun tap(key: String) {
        if (key.toIntOrNull() != null) {
            display = if (startsNew || display == "0") key else display + key
            startsNew = false
            return
        }
        // ⌫ cannot edit a result or the error text because of the startsNew check. C also clears
        // the history. ± and % go through show, so % turns "50" into "0.5"; since they leave
        // startsNew alone, later digits append to that value.
        when (key) {
            "." -> if (startsNew) { display = "0."; startsNew = false }
                   else if (!display.contains(".")) display += "."
            "⌫" -> if (!startsNew) display = if (display.length > 1) display.dropLast(1) else "0"
            "C" -> { display = "0"; stored = null; operation = null; startsNew = true; history.clear() }
            "±" -> show(-(display.toDoubleOrNull() ?: 0.0))
            "%" -> show((display.toDoubleOrNull() ?: 0.0) / 100)
            "=" -> calculate(true)
            else -> { // + − × ÷ — 누적 중이면 즉시 계산해 이어 간다.
                // A pending operation is settled first, so evaluation runs strictly left to right.
                // For example 2 + 3 × 4 = gives 20, not 14. With no new number typed since the last
                // operator, the operator is only replaced.
                if (operation != null && !startsNew) calculate(false)
                // Parsed back from the shown text after any chained calculate, so the operand
                // carries the display's rounding: 1 ÷ 3 then + stores 0.33333333.
                stored = display.toDoubleOrNull()
                operation = key
                startsNew = true
            }
        }
    }

    // 외부에서 들어온 키 — 버튼을 누르는 것과 같다.
    if (keys != null) {
        // Keyed on the flow instance, so collection restarts if a different flow is passed. Each
        // string is handled by tap like a button label, so it must use the KEYS symbols such as ×
        // and −.
        LaunchedEffect(keys) { keys.collect { key -> tap(key) } }
    }

    // The back arrow only calls onClose and leaves calculator state untouched.
    Scaffold(topBar = {
        if (showTopBar) {
            TopAppBar(
                title = { Text(calculatorTitle()) },
                actions = { TextButton(onClick = onClose) { Text("←") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = CalcBackground),
            )
        }
    }, containerColor = CalcBackground) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .wrapContentWidth(Alignment.CenterHorizontally) // 넓은 화면에서 가운데 두고 폭 제한
                .widthIn(max = 470.dp)
                .padding(horizontal = 22.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // 기록은 남는 높이를 채우고, 넘치면 스크롤한다.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(historyScroll),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.End,
            ) {
                history.forEach { line ->
                    Text(
                        text = line,
                        color = Color.White.copy(alpha = 0.55f),
                        fontSize = 15.sp,
                    )
                }
            }
            // 진행 중 식을 display 위에 작게.
            Text(
                text = expression(stored, operation, display, startsNew, errorText),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 17.sp,
                textAlign = TextAlign.End,
                maxLines = 1,
            )
            // Commas are added here, so "1234567.5" renders as "1,234,567.5".
            Text(
                text = group(display, errorText),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = 64.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.End,
                maxLines = 1,
            )
            // Each row splits the width into four equal weights, and CalcKey's aspectRatio turns
            // each share into a circle.
            KEYS.forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    row.forEach { key -> CalcKey(key, Modifier.weight(1f)) { tap(key) } }
                }
            }
        }
    }
}

/**
 * Everything not listed, including ± and the point, takes the digit color.
 */
private fun keyColor(key: String): Color = when {
    key == "=" || key in setOf("÷", "×", "−", "+") -> CalcOperator
    key in setOf("⌫", "C", "%") -> CalcFunction
    else -> CalcDigit
}

@Composable
private fun CalcKey(key: String, modifier: Modifier, onClick: () -> Unit) {
    // A per-key interaction source exposes the pressed state; indication is null below, so the
    // lightened fill stands in for the default ripple.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val base = keyColor(key)
    // 누르는 동안 키 색이 밝아진다.
    val fill = if (pressed) lerp(base, Color.White, 0.18f) else base
    // clip comes before both backgrounds so the fill and gloss are cut to the circle, while the
    // border draws its own CircleShape outline.
    Box(
        modifier = modifier
            .aspectRatio(1f) // 원
            .clip(CircleShape)
            .background(fill) // 키 색
            // 위쪽 절반에 은은한 흰 광택을 얹는다.
            .background(
                Brush.verticalGradient(
                    0.0f to Color.White.copy(alpha = 0.10f),
                    0.5f to Color.Transparent,
                ),
            )
            // 얇은 반사 테두리 — 한쪽 끝에서 반대쪽으로 갈수록 투명해진다.
                .border(
                1.2.dp,
                Brush.linearGradient(
                    listOf(
                        Color.White.copy(alpha = 0.30f),
                        Color.White.copy(alpha = 0.04f),
                        Color.Transparent,
                    ),
                ),
                CircleShape,
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        when (key) {
            "⌫" -> Icon(
                imageVector = Icons.AutoMirrored.Outlined.Backspace,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = Color.White,
            )
            "±" -> PlusMinusGlyph() // +, /, − 를 겹쳐 ±를 그린다.
            "C" -> Text("AC", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Medium)
            "+", "−", "×", "÷", "=", "%" ->
                Text(key, color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Normal)
            else -> Text(key, color = Color.White, fontSize = 36.sp, fontWeight = FontWeight.Normal)
        }
    }
}

/**
 * ± 기호를 "+", "/", "−" 세 글자로 겹쳐 그린다. "+"는 좌상단, "/"는 가운데,
 * "−"는 우하단에 둔다.
 */
@Composable
private fun PlusMinusGlyph() {
    // A fixed 34dp box keeps the three overlapping glyphs in the same arrangement whatever the key
    // size.
    Box(modifier = Modifier.size(34.dp)) {
        Text("+", modifier = Modifier.align(Alignment.TopStart), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        Text("/", modifier = Modifier.align(Alignment.Center), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Light)
        Text("−", modifier = Modifier.align(Alignment.BottomEnd), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }
}

/** 진행 중 식 표기 — 입력 중인 수는 콤마까지 붙여 보인다. */
private fun expression(stored: Double?, operation: String?, display: String, startsNew: Boolean, error: String): String {
    // Empty whenever no operator is pending, including right after =. With stored 1200, + and "35"
    // typed it reads "1,200 + 35"; right after the operator it reads "1,200 + ".
    val s = stored ?: return ""
    val op = operation ?: return ""
    val shown = if (startsNew) "" else group(display, error)
    return "${format(s, error)} $op $shown"
}

/**
 * 수 표기 — 정수는 전체 자릿수, 소수는 8유효자릿수로 줄이고 3자리마다 콤마.
 */
private fun format(value: Double, error: String): String {
    // Same integer test as show, plus grouping; used for the expression line and the history.
    if (!value.isFinite()) return error
    val raw = when {
        value == value.roundToLong().toDouble() -> value.roundToLong().toString()
        else -> trimZeros(value)
    }
    return group(raw, error)
}

/** 8유효자릿수 반올림 표기의 꼬리 0과 끝 소수점을 벗긴다. */
private fun trimZeros(value: Double): String {
    val s = String.format(Locale.ROOT, "%.8g", value)
    // 지수 표기 끝의 0은 지수의 일부라 남긴다.
    if ('e' in s) return s
    return s.trimEnd('0').trimEnd('.')
}

/** 정수부를 세 자리마다 콤마로 가른다. */
private fun group(raw: String, error: String): String {
    if (raw == error) return raw
    // The sign is removed before grouping and put back after, so "-123456" gives "-123,456" rather
    // than "-,123,456".
    val negative = raw.startsWith("-")
    val digits = if (negative) raw.drop(1) else raw
    val dot = digits.indexOf('.')
    val intPart = if (dot >= 0) digits.take(dot) else digits
    val frac = if (dot >= 0) digits.substring(dot) else ""
    // "1234567" reverses to "7654321", chunks into "765","432","1", then joins and reverses to
    // "1,234,567"; the fraction or an exponent tail such as ".2345679e+08" is appended without
    // commas.
    val grouped = intPart.reversed().chunked(3).joinToString(",").reversed()
    return (if (negative) "-" else "") + grouped + frac
}
