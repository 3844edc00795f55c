/*
 * Binds one fixed category to the shared add-target state as a reusable no-argument callback.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

/** Makes this category the current add target. */
internal class SetAddTargetCategory(
    private val category: Category,
    private val addTarget: MutableState<Category?>,
) : () -> Unit {
    override fun invoke() = setAddTarget(addTarget, category)
}

/**
 * A null category clears the add target.
 */
internal fun setAddTarget(addTarget: MutableState<Category?>, category: Category?) { addTarget.value = category }
