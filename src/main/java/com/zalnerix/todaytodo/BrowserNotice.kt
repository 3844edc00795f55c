package com.zalnerix.todaytodo

// 브라우저에서 돌아왔을 때 띄울 알림 종류.
internal enum class BrowserNotice { PASS_ADDED, PASS_WRONG_ORIGIN, SIGNED_IN, SIGN_IN_FAILED }
