package com.zalnerix.todaytodo.sync

/**
 * Sealed, so a when over results must handle both Ok and Failed.
 */
sealed interface ModifyResult {
    data class Ok(val record: CKRecord) : ModifyResult

    /** 레코드 수정 실패 — 오류 코드와, 있으면 서버 쪽 레코드. */
    data class Failed(val recordName: String, val code: String, val serverRecord: CKRecord?) : ModifyResult
}
