package com.zalnerix.todaytodo.sync

/**
 * One record of the cloud database as the sync feed delivers it: its name, type and string fields,
 * or a deletion marker for [recordName].
 */
data class CKRecord(
    val recordName: String,
    val recordType: String,
    val fields: Map<String, String> = emptyMap(),
    val deleted: Boolean = false,
) {
    /** The string field [name], or null when the record lacks it. */
    fun str(name: String): String? = fields[name]
}
