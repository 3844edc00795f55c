/*
 * Export formats, each pairing a file extension with its MIME type.
 */
package com.zalnerix.todaytodo

enum class NoteFileType(val extension: String, val mimeType: String) {
    PDF("pdf", "application/pdf"),
    JPG("jpg", "image/jpeg"),
}
