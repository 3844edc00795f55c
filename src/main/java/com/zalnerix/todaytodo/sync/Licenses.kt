package com.zalnerix.todaytodo.sync

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/** 라이선스 상태의 리비전(Compose 상태). */
val licenseRevision: MutableIntState = mutableIntStateOf(0)

/** 서버 검증 결과 — null이면 아직 확인되지 않았다. */
@Volatile
internal var verified: Boolean? = null
