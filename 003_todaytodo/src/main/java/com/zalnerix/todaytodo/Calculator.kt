package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.calc_error
import com.zalnerix.todaytodo.res.calculator
import com.zalnerix.todaytodo.res.close
import java.util.Locale
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.Flow
import org.jetbrains.compose.resources.stringResource

/**
 * Row-major key grid as drawn. The same strings are the tokens that tap and keyColor match on, so
 * a relabelled key must be changed there too.
 */
private val KEYS = listOf(
    listOf("C", "±", "%", "÷"),
    listOf("7", "8", "9", "×"),
    listOf("4", "5", "6", "−"),
    listOf("1", "2", "3", "+"),
    listOf("0", ".", "⌫", "="),
)

@Composable
fun calculatorTitle() = stringResource(Res.string.calculator)

/** Calculator screen. Keys which arrive from the [keys] flow take the
 *  same path as keys being tapped. */
@Composable
fun CalculatorScreen(onClose: () -> Unit, showTopBar: Boolean = true, keys: Flow<String>? = null) {
    // Raw number text without separators, or the error string after a failed result. It starts at
    // "0".
    val display = rememberSaveable { mutableStateOf("0") }
    // Left operand. It stays null until an operator key stores the display value.
    val stored = rememberSaveable { mutableStateOf<Double?>(null) }
    val operation = rememberSaveable { mutableStateOf<String?>(null) }
    // While true, the next digit replaces the display instead of appending to it.
    val startsNew = rememberSaveable { mutableStateOf(true) }
    // Kept with remember rather than rememberSaveable, so unlike the four states above it is not
    // restored after recreation.
    val history = remember { mutableStateListOf<String>() }
    val errorText = stringResource(Res.string.calc_error)
    val scroll = rememberScrollState()
    // Keyed on the list size, so each added line, and also a clear, scrolls the strip to its end.
    LaunchedEffect(history.size) { scroll.animateScrollTo(scroll.maxValue) }

    if (keys != null) {
        // Collection restarts only when a different flow instance is passed in. Collected keys
        // mutate the same states that taps do.
        LaunchedEffect(keys) {
            keys.collect { tap(history, startsNew, display, stored, operation, errorText, it) }
        }
    }

    Scaffold(
        topBar = {
            if (showTopBar) {
                TopAppBar(
                    title = { Text(calculatorTitle()) },
                    actions = { TextButton(onClose) { Text(stringResource(Res.string.close)) } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black),
                )
            }
        },
        containerColor = Color.Black,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding)
                .wrapContentWidth(Alignment.CenterHorizontally)
                .widthIn(max = 470.dp)
                .padding(horizontal = 22.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A fixed 96dp strip, so a long history scrolls instead of pushing the keypad down.
            Column(
                modifier = Modifier.fillMaxWidth().height(96.dp).verticalScroll(scroll),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                history.forEach { line ->
                    Text(line, color = Color.White.copy(alpha = 0.55f), fontSize = 15.sp)
                }
            }
            // For example, stored 5, operator "+", typed "1234" and startsNew false give "5 +
            // 1,234".
            Text(
                expression(stored.value, operation.value, display.value, startsNew.value, errorText),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 17.sp,
                textAlign = TextAlign.End,
                maxLines = 1,
            )
            // Separators are added here only, and display itself stays parseable.
            Text(
                group(display.value, errorText),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = 64.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1,
            )
            // Takes the leftover height so the keypad sits at the bottom.
            Spacer(Modifier.weight(1f))
            KEYS.forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    row.forEach { key ->
                        Box(
                            modifier = Modifier.weight(1f).height(60.dp)
                                .clip(RoundedCornerShape(30.dp))
                                .background(keyColor(key))
                                .clickable {
                                    tap(history, startsNew, display, stored, operation, errorText, key)
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The light grey function keys get dark text, and all other keys get
                            // white.
                            Text(
                                key,
                                color = if (key in setOf("C", "±", "%")) Color.Black else Color.White,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }
    }
}

private fun keyColor(key: String) = when (key) {
    "÷", "×", "−", "+", "=" -> Color(0xFFFF9500)
    "C", "±", "%" -> Color(0xFFB8B8B8)
    else -> Color(0xFF333333)
}

/**
 * Empty unless both an operand and an operator are pending. While startsNew is true the right side
 * is blank, for example "12 × ".
 */
private fun expression(stored: Double?, operation: String?, display: String, startsNew: Boolean, error: String) =
    if (stored == null || operation == null) ""
    else "${format(stored, error)} $operation ${if (startsNew) "" else group(display, error)}"

private fun format(value: Double, error: String): String {
    // Infinity and NaN both show as the error string.
    if (!value.isFinite()) return error
    // Whole values print without a decimal part, for example 5.0 gives "5". Beyond the Long range
    // roundToLong clamps, so the equality fails and trimZeros takes over: 1e20 gives
    // "1.0000000e+20".
    val raw = if (value == value.roundToLong().toDouble()) value.roundToLong().toString() else trimZeros(value)
    return group(raw, error)
}

/** Eight significant digits, with trailing zeros and a bare dot dropped; an exponent keeps its zeros. */
private fun trimZeros(value: Double): String =
    "%.8g".format(Locale.ROOT, value).let { if ('e' in it) it else it.trimEnd('0').trimEnd('.') }

/** Thousands separators on the integer part. */
private fun group(raw: String, error: String): String {
    // The error string is passed through without separators.
    if (raw == error) return raw
    val sign = raw.startsWith("-")
    val body = if (sign) raw.drop(1) else raw
    val dot = body.indexOf('.')
    val integer = if (dot >= 0) body.take(dot) else body
    val fraction = if (dot >= 0) body.substring(dot) else ""
    // Groups from the right by reversing. For "-1234567.5", the integer "1234567" reversed is
    // "7654321", which chunks to 765,432,1 and reverses back to "1,234,567", giving
    // "-1,234,567.5".
    return (if (sign) "-" else "") + integer.reversed().chunked(3).joinToString(",").reversed() + fraction
}

private fun show(errorText: String, display: MutableState<String>, startsNew: MutableState<Boolean>, value: Double) {
    display.value = when {
        !value.isFinite() -> errorText
        value == value.roundToLong().toDouble() -> value.roundToLong().toString()
        else -> trimZeros(value)
    }
    // Only an error forces startsNew, so the next digit replaces the error text. A finite result,
    // as from ± on a typed number, leaves typing state as it was.
    if (!value.isFinite()) startsNew.value = true
}

private fun calculate(
    history: SnapshotStateList<String>, errorText: String,
    stored: MutableState<Double?>, operation: MutableState<String?>,
    display: MutableState<String>, startsNew: MutableState<Boolean>,
    record: Boolean,
) {
    // With no pending operand or operator the call does nothing, so "=" pressed twice repeats
    // nothing.
    val left = stored.value ?: return
    val operator = operation.value ?: return
    // Unparseable text, such as the error string, counts as 0.
    val right = display.value.toDoubleOrNull() ?: 0.0
    val result = when (operator) {
        "+" -> left + right
        "−" -> left - right
        "×" -> left * right
        "÷" -> if (right == 0.0) Double.NaN else left / right
        else -> return
    }
    // Only "=" records a line, for example "2 + 3 = 5". Chained operators pass record = false.
    if (record) history.add("${format(left, errorText)} $operator ${format(right, errorText)} = ${format(result, errorText)}")
    show(errorText, display, startsNew, result)
    // The result becomes the stored operand so a following operator continues from it. Clearing
    // the operator makes a repeated "=" a no-op.
    stored.value = result
    operation.value = null
    startsNew.value = true
}

/** Handles one key, whether tapped or collected from the key flow. */
internal fun tap(
    history: SnapshotStateList<String>, startsNew: MutableState<Boolean>,
    display: MutableState<String>, stored: MutableState<Double?>,
    operation: MutableState<String?>, errorText: String, key: String,
) {
    // Digit keys are the only single-character keys that parse as integers.
    if (key.toIntOrNull() != null) {
        // A lone "0" is replaced rather than extended: "0" then 7 gives "7", while "12" then 3
        // gives "123".
        display.value = if (startsNew.value || display.value == "0") key else display.value + key
        startsNew.value = false
        return
    }
    // "C" resets all state including history. "⌫" is ignored while startsNew is true, so a shown
    // result cannot be trimmed, and a one-character display falls back to "0".
    when (key) {
        "C" -> { display.value = "0"; stored.value = null; operation.value = null; startsNew.value = true; history.clear() }
        "±" -> show(errorText, display, startsNew, -(display.value.toDoubleOrNull() ?: 0.0))
        "%" -> show(errorText, display, startsNew, (display.value.toDoubleOrNull() ?: 0.0) / 100)
        "⌫" -> if (!startsNew.value) display.value = if (display.value.length > 1) display.value.dropLast(1) else "0"
        "." -> {
            // After an operator or result, "." starts a new "0.". A second dot in the same number
            // is ignored.
            if (startsNew.value) { display.value = "0."; startsNew.value = false }
            else if (!display.value.contains(".")) display.value += "."
        }
        "=" -> calculate(history, errorText, stored, operation, display, startsNew, record = true)
        else -> { // +  −  ×  ÷
            // Chains operators left to right with no precedence: 2 + 3 × first turns the display
            // into 5, then stores 5 with ×. This step is not added to the history. With no new
            // number typed since the last operator, the operator is only replaced.
            if (operation.value != null && !startsNew.value) calculate(history, errorText, stored, operation, display, startsNew, record = false)
            // If the display holds the error text this stores null, so the expression line stays
            // empty and "=" does nothing until a number is entered.
            stored.value = display.value.toDoubleOrNull()
            operation.value = key
            startsNew.value = true
        }
    }
}
