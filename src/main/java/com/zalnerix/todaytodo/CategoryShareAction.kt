package com.zalnerix.todaytodo

/** 카테고리 공유 동작들. */
enum class CategoryShareAction { CREATE, SEND, COPY, STOP, ALLOW_ADD_ON, ALLOW_ADD_OFF }
