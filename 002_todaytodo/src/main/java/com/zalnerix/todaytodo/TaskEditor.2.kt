package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.subtask_progress
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.stringResource

// Subtask progress bar: a row with a localized label and percentage above a filled track.
@Composable
private fun SubtaskProgress(done: Int, total: Int, tint: Color) {
    // Without this guard, zero subtasks would give 0f/0 = NaN, and roundToInt throws on NaN. An
    // empty list shows 0% and an empty track instead. Example: 3 done of 4 gives 0.75.
    val fraction = if (total == 0) 0f else done.toFloat() / total
    Row {
        Text(
            stringResource(Res.string.subtask_progress),
            Modifier.weight(1f),
            fontSize = Ios.footnote,
            fontWeight = FontWeight.SemiBold,
            color = LocalLook.current.label,
        )
        // The percentage is rounded to the nearest whole number. Example: 2 of 3 gives 66.67,
        // which shows as "67%".
        Text(
            "${(fraction * 100).roundToInt()}%",
            fontSize = Ios.footnote,
            fontWeight = FontWeight.Bold,
            color = tint,
        )
    }
    Spacer(Modifier.height(8.dp))
    // The track is the tint at 15% alpha. The inner box fills `fraction` of its width, and both
    // are clipped to CircleShape so the ends stay rounded.
    Box(
        Modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(CircleShape)
            .background(tint.copy(alpha = 0.15f)),
    ) {
        Box(
            Modifier
                .fillMaxWidth(fraction)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(tint),
        )
    }
}
