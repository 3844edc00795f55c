package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.confirm
import com.zalnerix.todaytodo.res.today
import java.time.LocalDate
import org.jetbrains.compose.resources.stringResource

// ═══════ 마감 날짜 선택(월 캘린더) ═══════

/**
 * 마감 날짜 선택기. 날짜 값을 누르면 월 캘린더와 오늘/확인 버튼이 펼쳐진다.
 *   - [tint]는 펼쳐진 상태의 날짜 텍스트, 캘린더, 오늘/확인 버튼 색에 쓰인다.
 */
@Composable
fun DueDatePicker(
    title: String,
    selection: LocalDate,
    onSelect: (LocalDate) -> Unit,
    tint: Color,
) {
    val look = LocalLook.current
    // The picker starts collapsed. Tapping the date value toggles it.
    var expanded by remember { mutableStateOf(false) }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // 제목 왼쪽, 값 오른쪽
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The title takes all leftover width, which pushes the date value to the right edge.
            Text(
                text = title,
                color = look.label,
                fontSize = Ios.body,
                modifier = Modifier.weight(1f),
            )
            Text(
                text = formatDue(toEpochMillis(selection)),
                color = if (expanded) tint else look.label,
                fontSize = Ios.body,
                modifier = Modifier
                    .clip(RoundedCornerShape(9.dp))
                    .background(Ios.gray.copy(alpha = if (expanded) 0.18f else 0.1f))
                    .clickable { expanded = !expanded }
                    .padding(horizontal = 12.dp, vertical = 7.dp),
            )
        }
        if (expanded) {
            // Every tapped day is passed straight to onSelect, so the caller's value changes
            // before Confirm is pressed.
            MonthCalendar(selection, onSelect, tint)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Today selects the current date but leaves the picker open.
                BorderedButton(
                    text = stringResource(Res.string.today),
                    onClick = { onSelect(LocalDate.now()) },
                    tint = tint,
                )
                Spacer(modifier = Modifier.weight(1f))
                // Confirm only collapses the picker. Each pick has already gone through onSelect,
                // so there is nothing left to commit here.
                ProminentButton(
                    text = stringResource(Res.string.confirm),
                    tint = tint,
                    onClick = { expanded = false },
                    modifier = Modifier.widthIn(min = 72.dp),
                )
            }
        }
    }
}
