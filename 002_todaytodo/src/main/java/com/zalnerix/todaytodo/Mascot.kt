package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.mascot_bear
import com.zalnerix.todaytodo.res.mascot_cat
import com.zalnerix.todaytodo.res.mascot_duck
import com.zalnerix.todaytodo.res.mascot_frog
import com.zalnerix.todaytodo.res.mascot_pig
import com.zalnerix.todaytodo.res.mascot_rabbit
import com.zalnerix.todaytodo.res.mascot_seal
import com.zalnerix.todaytodo.res.mascot_shark
import org.jetbrains.compose.resources.StringResource

/**
 * The app's mascots, each with a stored [key] and a localized [title].
 */
enum class Mascot(
    val key: String,
    val title: StringResource,
) {
    /**
     * Keys are what gets stored and matched by of. Changing one makes stored values resolve to
     * null.
     */
    DUCK("duck", Res.string.mascot_duck),
    FROG("frog", Res.string.mascot_frog),
    PIG("pig", Res.string.mascot_pig),
    SHARK("shark", Res.string.mascot_shark),
    BEAR("bear", Res.string.mascot_bear),
    CAT("cat", Res.string.mascot_cat),
    RABBIT("rabbit", Res.string.mascot_rabbit),
    SEAL("seal", Res.string.mascot_seal),
    ;

    /** A mascot's art pose; its [key] is the last part of the image name. */
    enum class Pose(val key: String) {
        /**
         * Pose keys end up in image names, so each must match an existing image.
         */
        SIT("sit"), HANG("hang"), CHEER("cheer"),
    }

    /** Image name for this mascot in [pose], e.g. `char-duck-sit`. */
    fun imageName(pose: Pose): String = "char-${key}-${pose.key}"

    /**
     * The first match wins, so mascot keys must stay unique.
     */
    companion object {
        /** The mascot with the given [key], or null if none matches. */
        fun of(key: String): Mascot? = entries.firstOrNull { it.key == key }
    }
}
