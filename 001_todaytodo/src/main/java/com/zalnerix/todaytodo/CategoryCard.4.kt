package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.LinkOff
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.unit.IntSize

/**
 * Each share handler closes the menu before calling onShare. The menu is already closed even if
 * the callback throws or opens other UI.
 */
private fun onCreateShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>): Unit {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.CREATE)
}

private fun onSendShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>): Unit {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.SEND)
}

private fun onCopyShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>): Unit {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.COPY)
}

private fun onAllowAddShare(onShare: (CategoryShareAction) -> Unit, allowAdd: Boolean, shareMenu: MutableState<Boolean>): Unit {
    writeShareMenuOpen(shareMenu, false)
    // Toggles: sends the opposite of the current allowAdd, so true yields ALLOW_ADD_OFF and false
    // yields ALLOW_ADD_ON.
    onShare(if (allowAdd) CategoryShareAction.ALLOW_ADD_OFF else CategoryShareAction.ALLOW_ADD_ON)
}

@Composable
private fun allowAddIcon(allowAdd: Boolean, tint: Color) {
    // The check is shown only when adding is allowed. Otherwise the trailing slot stays empty.
    if (allowAdd) Icon(Icons.Rounded.Check, null, tint = tint)
}

private fun onStopShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>): Unit {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.STOP)
}

private fun readRowBounds(rowBounds: MutableState<Rect>): Rect {
    return rowBounds.value
}

private fun writeRowBounds(rowBounds: MutableState<Rect>, rect: Rect): Unit {
    rowBounds.value = rect
}

private fun readMenuOpen(menuOpen: MutableState<Boolean>): Boolean {
    return menuOpen.value
}

private fun writeMenuOpen(menuOpen: MutableState<Boolean>, z: Boolean): Unit {
    menuOpen.value = z
}

// Only the first row's height is recorded.
private fun onRowHeightChanged(index: Int, rowHeight: MutableIntState, it: IntSize): Unit {
    if (index == 0) setRowHeight(rowHeight, it.height)
}

private fun onRowPositioned(rowBounds: MutableState<Rect>, it: LayoutCoordinates): Unit {
    writeRowBounds(rowBounds, it.boundsInRoot())
}

/**
 * A lifted row is fully transparent and not shifted. Every other row is moved vertically by shift.
 */
private fun applyLiftGraphics(lifted: Boolean, shift: Float, graphicsLayer: GraphicsLayerScope): Unit {
    graphicsLayer.apply {
        alpha = if (lifted) 0f else 1f
        translationY = if (lifted) 0f else shift
    }
}

private fun onDragStart(
    drag: TaskDragState,
    task: Task,
    category: Category,
    rowStep: Float,
    swipedId: MutableState<Long?>,
    rowBounds: MutableState<Rect>,
    pointer: Offset,
): Unit {
    // Clears any swiped row before lifting, so no row stays swiped open during the drag.
    writeSwipedId(swipedId, null)
    // Uses the row bounds last stored by onRowPositioned. These are root coordinates, so they
    // match the card bounds in drag.cardBounds.
    drag.lift(task, category.id, readRowBounds(rowBounds), pointer, rowStep)
}

private fun onCardPositioned(drag: TaskDragState, category: Category, it: LayoutCoordinates): Unit {
    // Keyed by category id and overwritten on every layout pass, so each card keeps only its
    // latest bounds in root coordinates.
    drag.cardBounds[category.id] = it.boundsInRoot()
}

private fun readNameRowWidth(nameRowWidth: MutableState<Int>): Int {
    return nameRowWidth.value
}

private fun writeNameRowWidth(nameRowWidth: MutableState<Int>, i: Int): Unit {
    nameRowWidth.value = i
}

private fun onNameRowSizeChanged(nameRowWidth: MutableState<Int>, it: IntSize): Unit {
    writeNameRowWidth(nameRowWidth, it.width)
}

private fun readShareMenuOpen(shareMenu: MutableState<Boolean>): Boolean {
    return shareMenu.value
}

private fun writeShareMenuOpen(shareMenu: MutableState<Boolean>, z: Boolean): Unit {
    shareMenu.value = z
}

@Composable
private fun ColumnScope.shareMenuItems(
    category: Category,
    onShare: (CategoryShareAction) -> Unit,
    allowAdd: Boolean,
    shareMenu: MutableState<Boolean>,
    tint: Color,
) {
    // Without a share code, the only choice is to create one. Once a code exists, the menu offers
    // send, copy, the allow-add toggle and stop instead.
    if (category.shareCode == null) {
        DropdownMenuItem(
            text = { Text("리스트를 공유") },
            onClick = { onCreateShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.Share, contentDescription = null) },
        )
    } else {
        DropdownMenuItem(
            text = { Text("공유 코드 전송") },
            onClick = { onSendShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.Send, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text("공유 코드 복사") },
            onClick = { onCopyShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.ContentCopy, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text("추가 허용") },
            onClick = { onAllowAddShare(onShare, allowAdd, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.PersonAdd, contentDescription = null) },
            trailingIcon = { allowAddIcon(allowAdd, tint) },
        )
        DropdownMenuItem(
            text = { Text("공유 중지") },
            onClick = { onStopShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.LinkOff, contentDescription = null) },
        )
    }
}

private fun readSwipedId(swipedId: MutableState<Long?>): Long? {
    return swipedId.value
}

private fun writeSwipedId(swipedId: MutableState<Long?>, l: Long?): Unit {
    swipedId.value = l
}
