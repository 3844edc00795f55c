package com.zalnerix.todaytodo

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.edit_task
import com.zalnerix.todaytodo.res.no_due_date
import com.zalnerix.todaytodo.res.pin_to_top
import com.zalnerix.todaytodo.res.subtasks_done
import org.jetbrains.compose.resources.stringResource

@Composable
private fun TaskRow(
    task: Task,
    tint: Color,
    subtaskDone: Int,
    subtaskTotal: Int,
    revealed: Boolean,
    onReveal: (Boolean) -> Unit,
    onComplete: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    val look = LocalLook.current
    // 서브태스크를 모두 완료하면 체크 링을 초록색으로 표시한다.
    val allSubtasksDone = subtaskTotal > 0 && subtaskDone == subtaskTotal
    val swipeWidth = 64.dp
    val reveal by animateDpAsState(if (revealed) swipeWidth else 0.dp)
    var swipe by remember { mutableFloatStateOf(0f) }

    Row(
        modifier = Modifier.fillMaxWidth()
            .height(IntrinsicSize.Min)
            .pointerInput(revealed) {
                awaitEachGesture {
                    // requireUnconsumed = false lets a swipe start on the check ring, text or edit
                    // button, whose clickables consume the down event.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    // The total resets for each gesture, so the threshold applies to one drag, not
                    // to accumulated drags.
                    swipe = 0f
                    while (true) {
                        val event = awaitPointerEvent()
                        // Only the first pointer is tracked; the gesture ends when that pointer
                        // leaves the event or lifts.
                        val change = event.changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) break
                        // Changes are never consumed, so child taps still fire; only horizontal
                        // movement is summed, and vertical movement is ignored.
                        swipe += change.positionChange().x
                    }
                    // Thresholds are raw pixels and asymmetric: a net leftward drag past 80 px
                    // reveals delete, a rightward drag past 20 px hides it, and anything in
                    // between leaves the state unchanged.
                    if (swipe < -80f) onReveal(true)
                    else if (swipe > 20f) onReveal(false)
                }
            },
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    tint.copy(alpha = 0.11f)
                        .compositeOver(tint.copy(alpha = 0.07f).compositeOver(look.card)),
                )
                .border(1.dp, tint.copy(alpha = 0.16f), RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            CheckRing(
                if (allSubtasksDone) Ios.green else tint,
                checked = allSubtasksDone,
                onClick = onComplete,
            )

            // 제목/날짜 영역을 탭하면 편집을 연다
            val textSource = remember { MutableInteractionSource() }
            Column(
                modifier = Modifier.weight(1f)
                    .clickable(interactionSource = textSource, indication = null, onClick = onEdit),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                    if (task.isPinned) {
                        Icon(
                            imageVector = Icons.Rounded.PushPin,
                            contentDescription = stringResource(Res.string.pin_to_top),
                            modifier = Modifier.padding(top = 4.dp).size(13.dp).rotate(45f),
                            tint = tint,
                        )
                    }
                    Text(
                        text = task.title,
                        color = look.label,
                        fontSize = Ios.subheadline, fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis, maxLines = 2,
                    )
                }
                // 날짜 라인: 마감일, 반복 아이콘, 서브태스크 진행률
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A null due date shows the no-due-date text, and dueColor still receives the
                    // null.
                    val dateText = task.dueDate?.let { formatDue(it) } ?: stringResource(Res.string.no_due_date)
                    Text(
                        text = dateText,
                        color = dueColor(task.dueDate, look), fontSize = Ios.caption2,
                        maxLines = 1,
                    )
                    if (task.repeatRule != RepeatRule.NONE.key) {
                        Icon(
                            imageVector = Icons.Rounded.Repeat, contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = look.secondary,
                        )
                    }
                    if (allSubtasksDone) {
                        Row(
                            modifier = Modifier.clip(CircleShape).background(Ios.green.copy(alpha = 0.14f))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                        ) {
                            Icon(Icons.Rounded.CheckCircle, null, Modifier.size(11.dp), tint = Ios.green)
                            Text(
                                text = stringResource(Res.string.subtasks_done),
                                color = Ios.green,
                                fontSize = Ios.caption2, fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                        }
                    } else if (subtaskTotal > 0) {
                        Text("$subtaskDone/$subtaskTotal", color = look.secondary, fontSize = Ios.caption2)
                    }
                }
            }

            // 편집 버튼
            IconTap(Icons.Rounded.Edit, stringResource(Res.string.edit_task), onEdit, size = 18.dp)
        }

        // 스와이프 후 드러나는 삭제 버튼
        if (reveal > 0.dp) {
            Box(
                Modifier.padding(start = 8.dp * (reveal / swipeWidth))
                    .width(reveal - 8.dp * (reveal / swipeWidth))
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Ios.red)
                    .clickable(onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Rounded.Delete, stringResource(Res.string.delete), Modifier.size(22.dp), tint = Color.White)
            }
        }
    }
}
