package com.zalnerix.todaytodo

import androidx.room.Entity
import androidx.room.PrimaryKey

/** 서버에 삭제를 아직 반영하지 못한 레코드. Room entity. */
@Entity(tableName = "pending_deletes")
data class PendingDelete(
    /** 지울 레코드의 record name. */
    @PrimaryKey val recordName: String,
)
