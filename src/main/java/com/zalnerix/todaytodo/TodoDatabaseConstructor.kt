package com.zalnerix.todaytodo

import androidx.room.RoomDatabaseConstructor

/**
 * Room 멀티플랫폼 컴파일러가 생성하는 DB 구현을 제공한다.
 * 각 플랫폼의 actual에서 생성된 `*_Impl`을 반환한다.
 */
object TodoDatabaseConstructor : RoomDatabaseConstructor<TodoDatabase> {
    /**
     * Room calls this to build the database instead of using reflection.
     */
    override fun initialize(): TodoDatabase = TodoDatabase_Impl()
}
