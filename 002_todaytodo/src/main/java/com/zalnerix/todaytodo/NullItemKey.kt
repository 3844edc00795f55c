package com.zalnerix.todaytodo

/**
 * Default `contentType` lambda for the list `items(...)`: every item gets a null
 * content type.
 */
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * The argument is ignored, so all items share a single content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
