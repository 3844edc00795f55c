package com.zalnerix.todaytodo

/** 로그인을 시작하고 결과 문자열을 받아 온다. 호출부가 취소할 수 있다. */
interface SignInLauncher {
    /**
     * 로그인을 진행한다.
     * @param onUrlReady 로그인 URL 이 준비되면 그 URL 로 호출된다
     * @return 로그인 결과 문자열, 없으면 null
     */
    suspend fun signIn(onUrlReady: (String) -> Unit): String?

    /** 진행 중인 로그인을 중단한다. */
    fun cancel()
}
