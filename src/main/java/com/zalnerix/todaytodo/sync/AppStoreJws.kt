package com.zalnerix.todaytodo.sync

/**
 * Stand-in for the App Store receipt check. A lifetime pass bought in the App Store arrives as a
 * signed JWS, and checking it needs Apple's certificate chain and a store, neither of which exists
 * on desktop or in this code: every proof is refused, so only web licences unlock here.
 */
object AppStoreJws {
    fun isValidLifetimePass(jws: String): Boolean = false
}
