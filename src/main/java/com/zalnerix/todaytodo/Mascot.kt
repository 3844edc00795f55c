/*
 * Lists the mascot characters, each pairing a key with a display-name resource. A character's
 * image name joins its key with a pose key; for example, CAT in HANG gives "char-cat-hang". A key
 * string maps back to its character through the companion lookup.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.mascot_bear
import com.zalnerix.todaytodo.res.mascot_cat
import com.zalnerix.todaytodo.res.mascot_duck
import com.zalnerix.todaytodo.res.mascot_frog
import com.zalnerix.todaytodo.res.mascot_pig
import com.zalnerix.todaytodo.res.mascot_rabbit
import com.zalnerix.todaytodo.res.mascot_rudolph
import com.zalnerix.todaytodo.res.mascot_santa
import com.zalnerix.todaytodo.res.mascot_seal
import com.zalnerix.todaytodo.res.mascot_shark
import org.jetbrains.compose.resources.StringResource

/**
 * The mascot character set. Each character is drawn in one of the shared [Pose]s.
 */
enum class Mascot(val key: String, val title: StringResource) {
    /**
     * Each key feeds both imageName and of, so changing one changes the image names and which
     * string finds this entry.
     */
    DUCK("duck", Res.string.mascot_duck),
    FROG("frog", Res.string.mascot_frog),
    PIG("pig", Res.string.mascot_pig),
    SHARK("shark", Res.string.mascot_shark),
    BEAR("bear", Res.string.mascot_bear),
    CAT("cat", Res.string.mascot_cat),
    RABBIT("rabbit", Res.string.mascot_rabbit),
    SEAL("seal", Res.string.mascot_seal),
    SANTA("santa", Res.string.mascot_santa),
    RUDOLPH("rudolph", Res.string.mascot_rudolph);

    /**
     * Pose keys form the last part of every image name.
     */
    enum class Pose(val key: String) { SIT("sit"), HANG("hang"), CHEER("cheer") }

    /**
     * Image name for this character in [pose].
     */
    fun imageName(pose: Pose): String = "char-$key-${pose.key}"

    companion object {
        /**
         * Matches keys exactly and returns null when no entry has the key, so callers must pick
         * their own fallback.
         */
        fun of(key: String): Mascot? = entries.find { it.key == key }
    }
}
