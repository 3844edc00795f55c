package com.zalnerix.todaytodo.sync

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * One record of the cloud database as the sync feed delivers it: its name, type, change tag and
 * string fields, or a deletion marker for [recordName].
 */
data class CKRecord(
    val recordName: String,
    val recordType: String,
    val fields: Map<String, String> = emptyMap(),
    val deleted: Boolean = false,
    /** The server's version tag of this record; null for a record not yet on the server. */
    val changeTag: String? = null,
) {
    /** The string field [name], or null when the record lacks it. */
    fun str(name: String): String? = fields[name]

    /** The record in the server's JSON form: `{recordName, recordType, recordChangeTag?, fields: {name: {value}}}`. */
    fun toJson(): JsonObject = buildJsonObject {
        put("recordName", recordName)
        put("recordType", recordType)
        changeTag?.let { put("recordChangeTag", it) }
        put("fields", JsonObject(fields.mapValues { (_, v) -> buildJsonObject { put("value", v) } }))
    }

    companion object {
        /** Reads a record of the server's JSON form; a deleted one may carry only its name. */
        fun fromJson(o: JsonObject): CKRecord = CKRecord(
            recordName = o.getValue("recordName").jsonPrimitive.content,
            recordType = (o["recordType"] as? JsonPrimitive)?.content.orEmpty(),
            fields = (o["fields"] as? JsonObject)?.mapValues { (_, v) -> v.jsonObject.getValue("value").jsonPrimitive.content }
                ?: emptyMap(),
            deleted = (o["deleted"] as? JsonPrimitive)?.boolean ?: false,
            changeTag = (o["recordChangeTag"] as? JsonPrimitive)?.content,
        )
    }
}
