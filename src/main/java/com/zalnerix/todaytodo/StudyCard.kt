/*
 * Holds a pair of texts, a primary one and a secondary one.
 */
package com.zalnerix.todaytodo

data class StudyCard(val primary: String, val secondary: String)
