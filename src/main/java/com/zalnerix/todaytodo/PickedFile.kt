package com.zalnerix.todaytodo

/** 파일 선택기에서 텍스트 파일을 읽은 결과. */
sealed interface PickedFile {
    /**
     * The user closed the picker without choosing; a read failure is Unreadable instead.
     */
    data object Cancelled : PickedFile

    /** 읽기 실패. */
    data object Unreadable : PickedFile

    /** 읽어 들인 파일 내용. */
    data class Text(val text: String) : PickedFile
}
