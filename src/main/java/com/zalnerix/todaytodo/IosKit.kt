/*
 * Builds the shared pieces of the app's screens: a modal sheet, a confirm alert, a menu and its
 * rows, capsule and text buttons, a one-line field, cards and captions, a grouped list, a switch,
 * a page frame and an eraser icon. Each composable reads its colours from LocalLook.current when
 * it composes and its font sizes and accent colours from Ios, so a different Look provider changes
 * every screen at once. ProminentButton and BorderedButton differ only in the colours they pass to
 * the private Capsule, and IosSheet builds its header buttons from PlainTextButton. No state is
 * held here; every user action leaves through the callbacks passed in.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

// The small iOS-styled kit the screens share, drawn in the current [Look] with the [Ios] tokens.

/**
 * Modal sheet: a header row (cancel on the left, the title in the middle, done or confirm on the
 * right) over [content]. Tapping outside calls [onDismiss], or [onDone] when there is none.
 */
@Composable
fun IosSheet(
    title: String,
    onDismiss: (() -> Unit)? = null,
    doneLabel: String? = null,
    onDone: (() -> Unit)? = null,
    cancelLabel: String? = null,
    confirmLabel: String? = null,
    confirmEnabled: Boolean = true,
    onConfirm: (() -> Unit)? = null,
    maxWidth: Dp = 560.dp,
    maxHeight: Dp = 760.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    val look = LocalLook.current
    // The first non-null of onDismiss and onDone, else a no-op, serves both a tap outside and the
    // cancel button. For example, a sheet given only onDone calls onDone from either one.
    val close = onDismiss ?: onDone ?: {}
    // With usePlatformDefaultWidth off, the Column's own widthIn sets the width. Because padding
    // comes before clip and background, the 24dp margin stays transparent, and the card itself is
    // at most maxWidth wide.
    Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.padding(24.dp).widthIn(max = maxWidth).heightIn(max = maxHeight).fillMaxWidth()
                .clip(RoundedCornerShape(14.dp)).background(look.sheet),
        ) {
            Box(Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 8.dp)) {
                // The cancel button appears only when cancelLabel is given and always runs close,
                // never onConfirm or a separate cancel action.
                if (cancelLabel != null) PlainTextButton(cancelLabel, close, Modifier.align(Alignment.CenterStart))
                // The 88dp side padding keeps the centred title clear of the buttons at both ends,
                // and a long title is cut to one line with an ellipsis.
                Text(
                    title, Modifier.align(Alignment.Center).padding(horizontal = 88.dp), color = look.label,
                    fontSize = Ios.headline, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                val trailing = Modifier.align(Alignment.CenterEnd)
                // confirmLabel takes precedence over doneLabel when both are set, and with neither
                // there is no trailing button. A confirm button with a null onConfirm does nothing
                // when tapped, and confirmEnabled false dims it and ignores taps.
                when {
                    confirmLabel != null ->
                        PlainTextButton(confirmLabel, { onConfirm?.invoke() }, trailing, bold = true, enabled = confirmEnabled)
                    // A done button without onDone falls back to close, so it acts like the cancel
                    // button.
                    doneLabel != null -> PlainTextButton(doneLabel, onDone ?: close, trailing, bold = true)
                }
            }
            // weight(1f, fill = false) gives the content at most the height left under the header
            // within maxHeight without stretching it, so short content keeps the sheet short.
            Column(Modifier.weight(1f, fill = false), content = content)
        }
    }
}

/** Alert with a red (destructive) [confirm] and a plain [dismiss] button. */
@Composable
fun IosConfirm(
    title: String? = null,
    message: String? = null,
    confirm: String,
    dismiss: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val look = LocalLook.current
    // A null title or message gives the AlertDialog a null slot, so that part is left out.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onConfirm) { Text(confirm, color = Ios.red, fontWeight = FontWeight.SemiBold) } },
        dismissButton = { TextButton(onDismiss) { Text(dismiss, color = Ios.blue) } },
        title = title?.let { { Text(it, color = look.label, fontSize = Ios.headline, fontWeight = FontWeight.SemiBold) } },
        text = message?.let { { Text(it, color = look.secondary, fontSize = Ios.subheadline) } },
        containerColor = look.sheetCard,
    )
}

/** Drop-down menu on the sheet card colour. */
@Composable
fun IosMenu(expanded: Boolean, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    DropdownMenu(expanded, onDismiss, containerColor = LocalLook.current.sheetCard, content = content)
}

/** One [IosMenu] row; a [selected] row carries a check at its end. */
@Composable
fun IosMenuItem(label: String, onClick: () -> Unit, leadingIcon: ImageVector? = null, selected: Boolean = false) {
    val look = LocalLook.current
    // The check mark is drawn only on a selected row, and the leading icon takes the label colour
    // rather than the accent.
    DropdownMenuItem(
        text = { Text(label, color = look.label, fontSize = Ios.body) },
        onClick = onClick,
        leadingIcon = leadingIcon?.let { { Icon(it, null, tint = look.label) } },
        trailingIcon = if (selected) ({ Icon(Icons.Rounded.Check, null, tint = Ios.blue) }) else null,
    )
}

/** Filled capsule in [tint] with white text and an optional leading icon. */
@Composable
fun ProminentButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Ios.blue,
    leadingIcon: ImageVector? = null,
    compact: Boolean = false,
    enabled: Boolean = true,
) {
    // When disabled, the fill drops to 40% alpha of tint while the text stays white, and no border
    // is drawn.
    Capsule(text, onClick, modifier, if (enabled) tint else tint.copy(alpha = 0.4f), Color.White, null, leadingIcon, compact, enabled)
}

/** Outlined capsule: [tint] text and border on a faint [tint] fill. */
@Composable
fun BorderedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Ios.blue,
    icon: ImageVector? = null,
    enabled: Boolean = true,
) {
    // Fill and border are derived from ink: 10% alpha for the fill and 50% for the border, with
    // text and icon at ink itself.
    val ink = if (enabled) tint else tint.copy(alpha = 0.4f)
    Capsule(text, onClick, modifier, ink.copy(alpha = 0.1f), ink, ink.copy(alpha = 0.5f), icon, compact = false, enabled)
}

/**
 * Modifier order matters here: clip comes before background and border so both follow the round
 * shape, clickable after clip keeps the press feedback inside the capsule, and padding after
 * clickable makes the whole padded area tappable.
 */
@Composable
private fun Capsule(
    text: String, onClick: () -> Unit, modifier: Modifier, fill: Color, ink: Color, border: Color?,
    icon: ImageVector?, compact: Boolean, enabled: Boolean,
) {
    // A percent of 50 rounds each end to a half circle at any height.
    val shape = RoundedCornerShape(50)
    Row(
        modifier.clip(shape).background(fill)
            .then(if (border != null) Modifier.border(1.dp, border, shape) else Modifier)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = if (compact) 10.dp else 16.dp, vertical = if (compact) 5.dp else 9.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Compact mode shrinks the icon from 18dp to 15dp, the text to footnote size and the
        // padding to 10 by 5dp; spacedBy keeps 6dp between icon and text and centres them.
        if (icon != null) Icon(icon, null, Modifier.size(if (compact) 15.dp else 18.dp), tint = ink)
        Text(
            text, color = ink, fontSize = if (compact) Ios.footnote else Ios.subheadline,
            fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Text-only button, blue by default. */
@Composable
fun PlainTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Ios.blue,
    bold: Boolean = false,
    enabled: Boolean = true,
    fontSize: TextUnit = Ios.body,
) {
    // Disabled text is tint at 35% alpha, and clickable with enabled false ignores taps. The
    // padding sits inside the clickable area.
    Text(
        text,
        modifier.clip(RoundedCornerShape(8.dp)).clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (enabled) tint else tint.copy(alpha = 0.35f),
        fontSize = fontSize,
        fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
    )
}

/**
 * Borderless one-line text field with a [placeholder]; Enter calls [onDone]. [strike] draws the
 * text struck through (a finished subtask).
 */
@Composable
fun PlainField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = Ios.body,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = LocalLook.current.label,
    strike: Boolean = false,
    onDone: (() -> Unit)? = null,
) {
    val look = LocalLook.current
    // Enter maps to ImeAction.Done, and with a null onDone pressing it does nothing. The field
    // never wraps onto a second line.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = true,
        textStyle = TextStyle(
            color = color, fontSize = fontSize, fontWeight = fontWeight,
            textDecoration = if (strike) TextDecoration.LineThrough else null,
        ),
        cursorBrush = SolidColor(Ios.blue),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onDone?.invoke() }),
        decorationBox = { inner ->
            Box {
                // The placeholder is drawn in the same font size and weight as the text, under the
                // inner field, only while value is empty, so the two line up.
                if (value.isEmpty()) Text(placeholder, color = look.tertiary, fontSize = fontSize, fontWeight = fontWeight, maxLines = 1)
                inner()
            }
        },
    )
}

/** Rounded card of a sheet section; [tintFill] colours it. */
@Composable
fun SheetCard(tintFill: Color = LocalLook.current.sheetCard, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(tintFill).padding(horizontal = 14.dp, vertical = 10.dp),
        content = content,
    )
}

/** Small caption above a [SheetCard]. */
@Composable
fun SheetLabel(text: String) {
    Text(
        text, Modifier.padding(start = 6.dp, top = 12.dp, bottom = 6.dp), color = LocalLook.current.secondary,
        fontSize = Ios.footnote, fontWeight = FontWeight.SemiBold,
    )
}

/** Borderless tappable icon. */
@Composable
fun IconTap(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Ios.blue,
    size: Dp = 22.dp,
) {
    Box(
        modifier.clip(RoundedCornerShape(50)).clickable(onClick = onClick).padding(6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription, Modifier.size(size), tint = tint)
    }
}

/** Rows of [items] on one rounded card, a hairline between two rows. */
@Composable
fun <T> GroupedList(items: List<T>, row: @Composable (T) -> Unit) {
    // An empty list still draws the rounded card, with no rows in it.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(LocalLook.current.sheetCard)) {
        items.forEachIndexed { index, item ->
            if (index > 0) Hairline(Modifier.padding(start = 16.dp))
            Box(Modifier.padding(horizontal = 16.dp, vertical = 11.dp)) { row(item) }
        }
    }
}

/** Thin separator line. */
@Composable
fun Hairline(modifier: Modifier = Modifier) {
    // The line is 0.5dp tall and in the Look's separator colour.
    Box(modifier.fillMaxWidth().height(0.5.dp).background(LocalLook.current.separator))
}

/** On/off switch, [tint] when on. */
@Composable
fun IosSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, tint: Color = Ios.green) {
    // Both thumbs are white; off, the track takes the Look's fill colour with no visible border,
    // and on, track and border take tint.
    Switch(
        checked, onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedTrackColor = tint, checkedThumbColor = Color.White, checkedBorderColor = tint,
            uncheckedTrackColor = LocalLook.current.fill, uncheckedThumbColor = Color.White,
            uncheckedBorderColor = Color.Transparent,
        ),
    )
}

/**
 * Full page: a title bar ([header] at the start, the title, [caption] at the end), then [content]
 * and [bottomBar], which fills what is left.
 */
@Composable
fun IosPage(
    title: String,
    header: (@Composable () -> Unit)? = null,
    caption: (@Composable () -> Unit)? = null,
    bottomBar: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val look = LocalLook.current
    Column(Modifier.fillMaxSize().background(look.background)) {
        // The title keeps 96dp on each side so header and caption have room at the ends without
        // overlapping it.
        Box(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
            Box(Modifier.align(Alignment.CenterStart)) { header?.invoke() }
            Text(
                title, Modifier.align(Alignment.Center).padding(horizontal = 96.dp), color = look.label,
                fontSize = Ios.headline, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Box(Modifier.align(Alignment.CenterEnd)) { caption?.invoke() }
        }
        // content comes first and bottomBar after, and bottomBar runs in this same ColumnScope, so
        // a weight modifier inside it takes the column's remaining height.
        content()
        bottomBar?.invoke(this)
    }
}

/** Eraser glyph for the pen/eraser toggles: one slanted block. */
val eraserIcon: ImageVector = ImageVector.Builder("Eraser", 24.dp, 24.dp, 24f, 24f).apply {
    // The path is drawn on a 24 by 24 viewport as one closed five-point shape from (3,15) round to
    // (7,20). Its black fill is recoloured by whatever tint an Icon applies.
    path(fill = SolidColor(Color.Black)) {
        moveTo(3f, 15f)
        lineTo(13f, 5f)
        lineTo(20f, 12f)
        lineTo(12f, 20f)
        lineTo(7f, 20f)
        close()
    }
}.build()
