package com.zalnerix.todaytodo

/** NoteScreen에서 호출: 그어진 획들을 파일 바이트로 만든다. */
fun renderNoteBytes(strokes: List<Stroke>, title: String, type: NoteFileType): ByteArray? =
    NoteExport.render(strokes, title, type)
