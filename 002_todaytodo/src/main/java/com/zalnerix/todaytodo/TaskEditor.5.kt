package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

@Composable
private fun MonthCalendar(selection: LocalDate, onSelect: (LocalDate) -> Unit, tint: Color) {
    // The month currently shown (always the 1st of that month).
    var month by remember { mutableStateOf(selection.withDayOfMonth(1)) }
    // Re-centres the view whenever the selection changes. The chevrons only move the shown month,
    // so browsing persists until a new date is picked.
    LaunchedEffect(selection) { month = selection.withDayOfMonth(1) }
    // Read on every recomposition, so the highlighted today can change after midnight.
    val today = LocalDate.now()
    val look = LocalLook.current
    val locale = Locale.getDefault()

    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        // Month title + prev / next month chevrons.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(month.formatMonth(locale), color = look.label, fontSize = Ios.body,
                fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f).padding(start = 6.dp))
            IconTap(Icons.AutoMirrored.Rounded.KeyboardArrowLeft, null,
                { month = month.minusMonths(1) }, tint = tint, size = 26.dp)
            IconTap(Icons.AutoMirrored.Rounded.KeyboardArrowRight, null,
                { month = month.plusMonths(1) }, tint = tint, size = 26.dp)
        }
        // Sunday-first weekday header.
        val days = listOf(java.time.DayOfWeek.SUNDAY) + java.time.DayOfWeek.entries.filter { it != java.time.DayOfWeek.SUNDAY }
        Row(verticalAlignment = Alignment.Top) {
            days.forEach {
                Text(it.getDisplayName(TextStyle.SHORT, locale).uppercase(locale),
                    color = look.tertiary, fontSize = Ios.caption, fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            }
        }
        // Day grid.
        val lead = month.dayOfWeek.value % 7 // blanks before the 1st (Sunday-first)
        val length = month.lengthOfMonth()
        // Rounds up to whole weeks: (lead + length + 6) / 7. A 31-day month starting Saturday
        // (lead 6) needs 43 / 7 = 6 rows, while a 28-day February starting Sunday fills exactly 4.
        val weeks = (lead + length + 6) / 7
        for (w in 0 until weeks) {
            Row(verticalAlignment = Alignment.Top) {
                for (d in 0 until 7) {
                    // Maps the cell to a day of the month. Leading and trailing cells fall outside
                    // 1..length and stay blank; with lead 3, the first cell gives day -2.
                    val day = w * 7 + d - lead + 1
                    // Blank cells still take their weighted width so each column lines up under
                    // its weekday header.
                    Box(modifier = Modifier.weight(1f).height(40.dp), contentAlignment = Alignment.Center) {
                        if (day in 1..length) {
                            // Cannot throw, because day is already bounded by the month's length.
                            val date = month.withDayOfMonth(day)
                            val isSel = date == selection
                            val isToday = date == today
                            Box(
                                modifier = Modifier.size(36.dp).clip(CircleShape)
                                    .background(
                                        when {
                                            // The solid fill is kept for a selected today; any
                                            // other selected day gets a light tint instead.
                                            isSel && isToday -> tint
                                            isSel -> tint.copy(alpha = 0.18f)
                                            else -> Color.Transparent
                                        }
                                    )
                                    .clickable { onSelect(date) },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    "$day",
                                    color = when {
                                        // White text keeps the number readable on the solid tint
                                        // fill.
                                        isSel && isToday -> Color.White
                                        isSel -> tint
                                        isToday -> tint
                                        else -> look.label
                                    },
                                    fontSize = Ios.title3,
                                    fontWeight = if (isSel) FontWeight.SemiBold else FontWeight.Normal
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
