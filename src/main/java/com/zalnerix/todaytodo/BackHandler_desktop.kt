package com.zalnerix.todaytodo

import androidx.compose.runtime.Composable

/**
 * 데스크톱에서는 뒤로가기를 가로채지 않는다 — no-op.
 */
@Composable
fun PlatformBackHandler(enabled: Boolean = true, onBack: () -> Unit) { }
