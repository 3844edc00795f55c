/*
 * Declares a hundred PNG image handles for the shared resource set, each as a lazily built
 * extension property on Res.drawable, plus a function that copies them all into a caller's map
 * keyed by bare name. On first read, each property builds a DrawableResource whose id is
 * "drawable:" plus the property name. That resource holds a single ResourceItem pointing at a path
 * under the MD prefix. The collector reads every property in declaration order, so calling it
 * forces all the lazy initializers. The properties can also be read directly in any order, with no
 * setup call needed first.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared path prefix for every item in this file. It must end with a slash because it is joined
 * directly to "drawable/". For example, it gives
 * "composeResources/com.zalnerix.todaytodo.res/drawable/char_bear_cheer.png". Changing it moves the
 * lookup location of all 100 files at once. A wrong prefix is not caught at compile time, since it
 * is only a string.
 */
private const val MD: String = "composeResources/com.zalnerix.todaytodo.res/"

/**
 * Read as Res.drawable.char_bear_cheer. The lazy block runs only on the first read, and its result
 * is cached, so later reads return the same instance. Kotlin's default lazy mode is synchronized,
 * so two threads reading at once still get one object. An extension property has no field inside
 * its receiver, so the cached value lives in this file-level delegate and is shared by every
 * access.
 */
public val Res.drawable.char_bear_cheer: DrawableResource by lazy {
      // The id is the literal "drawable:" followed by the property name, and the path below
      // repeats that name with ".png" added. The property name, the id and the file name are three
      // separate strings kept in step by hand. A typo in any one of them still compiles and only
      // shows up when the image is looked up.
      DrawableResource("drawable:char_bear_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_bear_cheer.png", -1, -1),
      ))
    }

/**
 * This is the second of the three bear poses. Each character has the suffixes cheer, hang and sit
 * in that order, which is also alphabetical. Traced through the template,
 * "${MD}drawable/char_bear_hang.png" becomes
 * "composeResources/com.zalnerix.todaytodo.res/drawable/char_bear_hang.png".
 */
public val Res.drawable.char_bear_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_bear_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_bear_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_bear_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_bear_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_bear_sit.png", -1, -1),
      ))
    }

/**
 * The cat entries start here. Characters follow in alphabetical order of their middle word: bear,
 * cat, duck, frog, pig, rabbit, rudolph, santa, seal, shark. That makes ten characters and 30
 * char_ properties, running through char_shark_sit.
 */
public val Res.drawable.char_cat_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_cat_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_cat_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_cat_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_cat_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_cat_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_cat_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_cat_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_cat_sit.png", -1, -1),
      ))
    }

public val Res.drawable.char_duck_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_duck_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_duck_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_duck_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_duck_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_duck_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_duck_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_duck_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_duck_sit.png", -1, -1),
      ))
    }

/**
 * Each initializer allocates two sets and two objects. Because lazy keeps the result, that cost is
 * paid once per drawable, however often the property is read.
 */
public val Res.drawable.char_frog_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_frog_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_frog_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_frog_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_frog_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_frog_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_frog_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_frog_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_frog_sit.png", -1, -1),
      ))
    }

/**
 * Reading one property builds only that drawable. The others stay unbuilt until their own first
 * read or until the collector below runs.
 */
public val Res.drawable.char_pig_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_pig_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_pig_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_pig_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_pig_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_pig_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_pig_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_pig_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_pig_sit.png", -1, -1),
      ))
    }

public val Res.drawable.char_rabbit_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_rabbit_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rabbit_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_rabbit_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_rabbit_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rabbit_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_rabbit_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_rabbit_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rabbit_sit.png", -1, -1),
      ))
    }

/**
 * The rudolph and santa entries use the same char_<name>_<pose> scheme as the animal entries.
 * Nothing in the declarations sets them apart, so any grouping by theme can only come from the
 * name string.
 */
public val Res.drawable.char_rudolph_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_rudolph_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rudolph_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_rudolph_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_rudolph_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rudolph_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_rudolph_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_rudolph_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rudolph_sit.png", -1, -1),
      ))
    }

public val Res.drawable.char_santa_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_santa_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_santa_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_santa_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_santa_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_santa_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_santa_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_santa_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_santa_sit.png", -1, -1),
      ))
    }

public val Res.drawable.char_seal_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_seal_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_seal_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_seal_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_seal_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_seal_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_seal_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_seal_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_seal_sit.png", -1, -1),
      ))
    }

/**
 * This is the last character block. A new character needs three properties like these plus three
 * matching map.put lines in the collector. A property without its put line can still be read
 * directly, but it will be absent from the name-keyed map.
 */
public val Res.drawable.char_shark_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_shark_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_shark_cheer.png", -1, -1),
      ))
    }

public val Res.drawable.char_shark_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_shark_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_shark_hang.png", -1, -1),
      ))
    }

public val Res.drawable.char_shark_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_shark_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_shark_sit.png", -1, -1),
      ))
    }

/**
 * This is the first sticker entry. Sticker names use a theme word and a two-digit number, and the
 * zero padding keeps text order equal to numeric order, so sticker_animals_10 sorts after _09
 * rather than after _01. From here the file declares 70 sticker properties across six themes.
 */
public val Res.drawable.sticker_animals_01: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_01.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_02: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_02.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_03: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_03.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_04: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_04.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_05: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_05", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_05.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_06: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_06", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_06.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_07: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_07", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_07.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_08: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_08", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_08.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_09: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_09", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_09.png", -1, -1),
      ))
    }

/**
 * The two-digit scheme keeps text order numeric only up to 99 per theme. A name ending in _100
 * would sort between _10 and _11.
 */
public val Res.drawable.sticker_animals_10: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_10", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_10.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_11: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_11", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_11.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_animals_12: DrawableResource by lazy {
      DrawableResource("drawable:sticker_animals_12", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_animals_12.png", -1, -1),
      ))
    }

/**
 * The basic theme has twelve entries numbered 01 to 12, as do the animals, cheer, christmas and
 * faces themes.
 */
public val Res.drawable.sticker_basic_01: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_01.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_02: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_02.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_03: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_03.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_04: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_04.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_05: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_05", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_05.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_06: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_06", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_06.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_07: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_07", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_07.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_08: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_08", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_08.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_09: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_09", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_09.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_10: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_10", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_10.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_11: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_11", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_11.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_basic_12: DrawableResource by lazy {
      DrawableResource("drawable:sticker_basic_12", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_basic_12.png", -1, -1),
      ))
    }

/**
 * The sticker_cheer_ set is separate from the char_*_cheer poses, and only the prefix tells them
 * apart. Because each full name is a distinct key, the two groups never collide in the map.
 */
public val Res.drawable.sticker_cheer_01: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_01.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_02: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_02.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_03: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_03.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_04: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_04.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_05: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_05", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_05.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_06: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_06", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_06.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_07: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_07", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_07.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_08: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_08", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_08.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_09: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_09", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_09.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_10: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_10", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_10.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_11: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_11", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_11.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_cheer_12: DrawableResource by lazy {
      DrawableResource("drawable:sticker_cheer_12", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_cheer_12.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_01: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_01.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_02: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_02.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_03: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_03.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_04: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_04.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_05: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_05", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_05.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_06: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_06", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_06.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_07: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_07", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_07.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_08: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_08", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_08.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_09: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_09", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_09.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_10: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_10", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_10.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_11: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_11", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_11.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_christmas_12: DrawableResource by lazy {
      DrawableResource("drawable:sticker_christmas_12", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_christmas_12.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_01: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_01.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_02: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_02.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_03: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_03.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_04: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_04.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_05: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_05", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_05.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_06: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_06", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_06.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_07: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_07", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_07.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_08: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_08", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_08.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_09: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_09", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_09.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_10: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_10", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_10.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_11: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_11", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_11.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_faces_12: DrawableResource by lazy {
      DrawableResource("drawable:sticker_faces_12", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_faces_12.png", -1, -1),
      ))
    }

/**
 * The food theme stops at sticker_food_10, so it has ten entries where the other five themes have
 * twelve. That gives 5 × 12 + 10 = 70 stickers, plus 30 character poses, for 100 properties.
 */
public val Res.drawable.sticker_food_01: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_01.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_02: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_02.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_03: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_03.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_04: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_04.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_05: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_05", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_05.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_06: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_06", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_06.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_07: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_07", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_07.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_08: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_08", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_08.png", -1, -1),
      ))
    }

public val Res.drawable.sticker_food_09: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_09", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_09.png", -1, -1),
      ))
    }

/**
 * This is the last property in the file. Declarations are in alphabetical order by name, and the
 * collector below lists them in the same order.
 */
public val Res.drawable.sticker_food_10: DrawableResource by lazy {
      DrawableResource("drawable:sticker_food_10", setOf(
        ResourceItem(setOf(), "${MD}drawable/sticker_food_10.png", -1, -1),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each put reads its property, which runs the lazy initializer if nothing has read it yet; after
  // the call, all 100 resources exist. For a key already present, put replaces the value and
  // returns the old one, which is dropped here. A second call therefore leaves the map as it was,
  // because the values are the same cached instances.
  map.put("char_bear_cheer", Res.drawable.char_bear_cheer)
  map.put("char_bear_hang", Res.drawable.char_bear_hang)
  map.put("char_bear_sit", Res.drawable.char_bear_sit)
  map.put("char_cat_cheer", Res.drawable.char_cat_cheer)
  map.put("char_cat_hang", Res.drawable.char_cat_hang)
  map.put("char_cat_sit", Res.drawable.char_cat_sit)
  map.put("char_duck_cheer", Res.drawable.char_duck_cheer)
  map.put("char_duck_hang", Res.drawable.char_duck_hang)
  map.put("char_duck_sit", Res.drawable.char_duck_sit)
  map.put("char_frog_cheer", Res.drawable.char_frog_cheer)
  map.put("char_frog_hang", Res.drawable.char_frog_hang)
  map.put("char_frog_sit", Res.drawable.char_frog_sit)
  map.put("char_pig_cheer", Res.drawable.char_pig_cheer)
  map.put("char_pig_hang", Res.drawable.char_pig_hang)
  map.put("char_pig_sit", Res.drawable.char_pig_sit)
  map.put("char_rabbit_cheer", Res.drawable.char_rabbit_cheer)
  map.put("char_rabbit_hang", Res.drawable.char_rabbit_hang)
  map.put("char_rabbit_sit", Res.drawable.char_rabbit_sit)
  map.put("char_rudolph_cheer", Res.drawable.char_rudolph_cheer)
  map.put("char_rudolph_hang", Res.drawable.char_rudolph_hang)
  map.put("char_rudolph_sit", Res.drawable.char_rudolph_sit)
  map.put("char_santa_cheer", Res.drawable.char_santa_cheer)
  map.put("char_santa_hang", Res.drawable.char_santa_hang)
  map.put("char_santa_sit", Res.drawable.char_santa_sit)
  map.put("char_seal_cheer", Res.drawable.char_seal_cheer)
  map.put("char_seal_hang", Res.drawable.char_seal_hang)
  map.put("char_seal_sit", Res.drawable.char_seal_sit)
  map.put("char_shark_cheer", Res.drawable.char_shark_cheer)
  map.put("char_shark_hang", Res.drawable.char_shark_hang)
  map.put("char_shark_sit", Res.drawable.char_shark_sit)
  // The sticker keys begin here. On each line the key and the property name are typed separately,
  // and they agree on all 100 lines. A mismatch would still compile and would file a drawable
  // under the wrong name.
  map.put("sticker_animals_01", Res.drawable.sticker_animals_01)
  map.put("sticker_animals_02", Res.drawable.sticker_animals_02)
  map.put("sticker_animals_03", Res.drawable.sticker_animals_03)
  map.put("sticker_animals_04", Res.drawable.sticker_animals_04)
  map.put("sticker_animals_05", Res.drawable.sticker_animals_05)
  map.put("sticker_animals_06", Res.drawable.sticker_animals_06)
  map.put("sticker_animals_07", Res.drawable.sticker_animals_07)
  map.put("sticker_animals_08", Res.drawable.sticker_animals_08)
  map.put("sticker_animals_09", Res.drawable.sticker_animals_09)
  map.put("sticker_animals_10", Res.drawable.sticker_animals_10)
  map.put("sticker_animals_11", Res.drawable.sticker_animals_11)
  map.put("sticker_animals_12", Res.drawable.sticker_animals_12)
  map.put("sticker_basic_01", Res.drawable.sticker_basic_01)
  map.put("sticker_basic_02", Res.drawable.sticker_basic_02)
  map.put("sticker_basic_03", Res.drawable.sticker_basic_03)
  map.put("sticker_basic_04", Res.drawable.sticker_basic_04)
  map.put("sticker_basic_05", Res.drawable.sticker_basic_05)
  map.put("sticker_basic_06", Res.drawable.sticker_basic_06)
  map.put("sticker_basic_07", Res.drawable.sticker_basic_07)
  map.put("sticker_basic_08", Res.drawable.sticker_basic_08)
  map.put("sticker_basic_09", Res.drawable.sticker_basic_09)
  map.put("sticker_basic_10", Res.drawable.sticker_basic_10)
  map.put("sticker_basic_11", Res.drawable.sticker_basic_11)
  map.put("sticker_basic_12", Res.drawable.sticker_basic_12)
  map.put("sticker_cheer_01", Res.drawable.sticker_cheer_01)
  map.put("sticker_cheer_02", Res.drawable.sticker_cheer_02)
  map.put("sticker_cheer_03", Res.drawable.sticker_cheer_03)
  map.put("sticker_cheer_04", Res.drawable.sticker_cheer_04)
  map.put("sticker_cheer_05", Res.drawable.sticker_cheer_05)
  map.put("sticker_cheer_06", Res.drawable.sticker_cheer_06)
  map.put("sticker_cheer_07", Res.drawable.sticker_cheer_07)
  map.put("sticker_cheer_08", Res.drawable.sticker_cheer_08)
  map.put("sticker_cheer_09", Res.drawable.sticker_cheer_09)
  map.put("sticker_cheer_10", Res.drawable.sticker_cheer_10)
  map.put("sticker_cheer_11", Res.drawable.sticker_cheer_11)
  map.put("sticker_cheer_12", Res.drawable.sticker_cheer_12)
  // The puts run in declaration order. Whether the caller sees that order depends on the map type
  // it passes, since MutableMap itself promises none: a LinkedHashMap keeps insertion order and a
  // HashMap does not.
  map.put("sticker_christmas_01", Res.drawable.sticker_christmas_01)
  map.put("sticker_christmas_02", Res.drawable.sticker_christmas_02)
  map.put("sticker_christmas_03", Res.drawable.sticker_christmas_03)
  map.put("sticker_christmas_04", Res.drawable.sticker_christmas_04)
  map.put("sticker_christmas_05", Res.drawable.sticker_christmas_05)
  map.put("sticker_christmas_06", Res.drawable.sticker_christmas_06)
  map.put("sticker_christmas_07", Res.drawable.sticker_christmas_07)
  map.put("sticker_christmas_08", Res.drawable.sticker_christmas_08)
  map.put("sticker_christmas_09", Res.drawable.sticker_christmas_09)
  map.put("sticker_christmas_10", Res.drawable.sticker_christmas_10)
  map.put("sticker_christmas_11", Res.drawable.sticker_christmas_11)
  map.put("sticker_christmas_12", Res.drawable.sticker_christmas_12)
  map.put("sticker_faces_01", Res.drawable.sticker_faces_01)
  map.put("sticker_faces_02", Res.drawable.sticker_faces_02)
  map.put("sticker_faces_03", Res.drawable.sticker_faces_03)
  map.put("sticker_faces_04", Res.drawable.sticker_faces_04)
  map.put("sticker_faces_05", Res.drawable.sticker_faces_05)
  map.put("sticker_faces_06", Res.drawable.sticker_faces_06)
  map.put("sticker_faces_07", Res.drawable.sticker_faces_07)
  map.put("sticker_faces_08", Res.drawable.sticker_faces_08)
  map.put("sticker_faces_09", Res.drawable.sticker_faces_09)
  map.put("sticker_faces_10", Res.drawable.sticker_faces_10)
  map.put("sticker_faces_11", Res.drawable.sticker_faces_11)
  map.put("sticker_faces_12", Res.drawable.sticker_faces_12)
  // Ten food puts close the list. The last is for sticker_food_10, matching the last property
  // declared above, so every declared drawable has exactly one put.
  map.put("sticker_food_01", Res.drawable.sticker_food_01)
  map.put("sticker_food_02", Res.drawable.sticker_food_02)
  map.put("sticker_food_03", Res.drawable.sticker_food_03)
  map.put("sticker_food_04", Res.drawable.sticker_food_04)
  map.put("sticker_food_05", Res.drawable.sticker_food_05)
  map.put("sticker_food_06", Res.drawable.sticker_food_06)
  map.put("sticker_food_07", Res.drawable.sticker_food_07)
  map.put("sticker_food_08", Res.drawable.sticker_food_08)
  map.put("sticker_food_09", Res.drawable.sticker_food_09)
  map.put("sticker_food_10", Res.drawable.sticker_food_10)
}
