package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CheckRing(
    color: Color,
    checked: Boolean = false,
    filled: Boolean = false,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Clipping before the click modifier keeps the touch ripple inside the 30dp circle; without
    // onClick, no click handling is attached.
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(22.dp)
                .then(
                    if (filled) Modifier.background(color, CircleShape)
                    else Modifier.border(1.7.dp, color, CircleShape)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // A filled ring always shows the check, even when checked is false.
            if (checked || filled) {
                Icon(
                    Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = if (filled) Color.White else color,
                )
            }
        }
    }
}

/** 마감일 색: 지남 = 빨강, 오늘 = 주황, 미래 = 보통 보조색, 없음 = 보조색. */
private fun dueColor(due: Long?, look: Look): Color {
    if (due == null) return look.secondary
    val today = startOfToday()
    return when {
        due < today -> Ios.red
        // today plus 86,400,000 ms is treated as the start of tomorrow, so a due time anywhere in
        // today's span is orange.
        due < today + 24 * 3600 * 1000L -> Ios.orange
        else -> look.secondary
    }
}
