/*
 * Maps one hundred PNG image names to DrawableResource objects of the Compose Multiplatform
 * resource library, in two parallel forms: a typed extension property on Res.drawable for each
 * image, and a by-name registration in _collectCommonMainDrawable0Resources. Each property lazily
 * builds a DrawableResource whose id is "drawable:" plus the name and whose single ResourceItem
 * points at the PNG under the MD prefix. The collect function reads every property, so calling it
 * builds all hundred objects and writes them into the caller's map under their bare names. The
 * properties share no mutable state; the only value they share is the constant MD, and nothing
 * here depends on call order.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Every drawable path in this file is built as MD + "drawable/" + name + ".png". For example,
 * char_bear_cheer resolves to
 * "composeResources/com.zalnerix.todaytodo.res/drawable/char_bear_cheer.png". Changing this prefix
 * moves all of them at once, and it must still match the folder the image files are packaged
 * under, or every lookup fails at load time rather than at compile time.
 */
private const val MD: String = "composeResources/com.zalnerix.todaytodo.res/"

/**
 * The opt-in is needed because the DrawableResource and ResourceItem constructors are marked
 * InternalResourceApi. Without it this declaration does not compile.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_bear_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      // The empty qualifier set makes this single item match every locale, theme and density, so
      // there is no variant to fall back from. The two -1 values are the offset and size, and they
      // mean the whole file is read rather than a byte range inside it. Adding a second
      // ResourceItem with qualifiers would let the library pick between files for the same id.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_bear_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_bear_cheer.png", -1, -1),
        ))
    }

/**
 * Each character animal has exactly three poses: cheer, hang and sit. The eight animals bear, cat,
 * duck, frog, pig, rabbit, seal and shark give 8 × 3 = 24 character drawables. A new animal needs
 * all three entries here and all three map registrations below to keep that shape.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_bear_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      // The id string "drawable:char_bear_hang" identifies this resource. Two entries with the
      // same id would be treated as the same drawable, so each id stays unique and follows the
      // "drawable:" + property name pattern.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_bear_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_bear_hang.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_bear_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      // The template "${MD}drawable/char_bear_sit.png" is the only link to the image file, and
      // nothing in this block checks that the file exists. A misspelled name still builds a
      // DrawableResource here and fails only when the image bytes are read.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_bear_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_bear_sit.png", -1, -1),
        ))
    }

/**
 * A delegated extension property declared at top level keeps one lazy delegate for the whole
 * program, not one per receiver. So every read of Res.drawable.char_cat_cheer returns the same
 * DrawableResource instance.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_cat_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      // by lazy runs in Kotlin's default synchronized mode. When two threads read this property
      // for the first time together, the block runs once and both get one object. If the block
      // throws, nothing is cached and the next read runs it again.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_cat_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_cat_cheer.png", -1, -1),
        ))
    }

/**
 * Being internal, char_cat_hang can be named only from code in this module; other modules have no
 * compile-time access to it.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_cat_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      // The name char_cat_hang appears in four places that must agree: the property, the id after
      // "drawable:", the PNG file name in the path, and the map key below. Renaming one alone
      // splits the typed accessor from the by-name lookup or from the file.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_cat_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_cat_hang.png", -1, -1),
        ))
    }

/**
 * Source order of these properties has no effect at run time. None is built until its first read,
 * and the one value they all use, MD, is a compile-time constant, so it never depends on
 * initialization order.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_cat_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      // Reading this property only builds a few small descriptor objects holding an id and one
      // file path; this block reads no image data itself.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_cat_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_cat_sit.png", -1, -1),
        ))
    }

/**
 * Each animal's three poses are declared in the order cheer, hang, sit, and the animals run
 * alphabetically from bear to shark. The registrations below keep the same order, so a missing
 * pose shows up when the two runs are compared.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_duck_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      // The trailing comma after the ResourceItem is allowed by Kotlin and has no effect. A second
      // item with its own qualifiers could be added on the next line without touching this one.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_duck_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_duck_cheer.png", -1, -1),
        ))
    }

/**
 * Because the property is a val with a lazy delegate, it has no setter, so no code can swap the
 * DrawableResource behind char_duck_hang at run time.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_duck_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      // For this entry the id is "drawable:char_duck_hang" and the path is
      // "composeResources/com.zalnerix.todaytodo.res/drawable/char_duck_hang.png". The id keeps
      // only the bare name, while the path adds the MD folder, the drawable folder and the .png
      // extension.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_duck_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_duck_hang.png", -1, -1),
        ))
    }

/**
 * char_duck_sit is the ninth of the 24 character entries, after three poses each for bear, cat and
 * duck.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_duck_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_duck_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_duck_sit.png", -1, -1),
        ))
    }

/**
 * The fully qualified org.jetbrains.compose.resources names in these declarations mean the same
 * classes as the imports at the top. Those imports are still needed by the collect function's
 * parameter type and annotation at the end of the file.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_frog_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_frog_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_frog_cheer.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_frog_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      // If this initializer threw, the exception would reach whatever first read
      // Res.drawable.char_frog_hang, including the collect function below, since it reads every
      // property.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_frog_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_frog_hang.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_frog_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      // Nothing here stops two properties from sharing one path. The PNG name in each entry must
      // differ from every other entry's, or two accessors would show the same picture under
      // different ids.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_frog_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_frog_sit.png", -1, -1),
        ))
    }

/**
 * Character entries follow the pattern char_<animal>_<pose>. For pig and cheer, that gives the
 * property char_pig_cheer, the id "drawable:char_pig_cheer" and the file char_pig_cheer.png.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_pig_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_pig_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_pig_cheer.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_pig_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_pig_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_pig_hang.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_pig_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_pig_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_pig_sit.png", -1, -1),
        ))
    }

/**
 * Rabbit's three entries sit between pig and seal, so the alphabetical run of animals stays
 * unbroken. A new animal placed in its alphabetical slot both here and in the map keeps the two
 * lists easy to compare.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_rabbit_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_rabbit_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_rabbit_cheer.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_rabbit_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      // The path is relative, with no leading slash, and starts at the composeResources folder
      // named in MD; only the final file name differs from one entry to the next.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_rabbit_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_rabbit_hang.png", -1, -1),
        ))
    }

/**
 * Deleting this property breaks the build at its put below, which still names it, so the put has
 * to go in the same change.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_rabbit_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_rabbit_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_rabbit_sit.png", -1, -1),
        ))
    }

/**
 * Six animals come before seal, bear through rabbit, and take 6 × 3 = 18 entries, so
 * char_seal_cheer is the 19th character drawable.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_seal_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_seal_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_seal_cheer.png", -1, -1),
        ))
    }

/**
 * Once read, the DrawableResource is held by its top-level delegate for the life of the program
 * and is never rebuilt on later reads.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_seal_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_seal_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_seal_hang.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_seal_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_seal_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_seal_sit.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_shark_cheer: org.jetbrains.compose.resources.DrawableResource by lazy {
      // Seven animals come before shark and take 7 × 3 = 21 entries, so char_shark_cheer is the
      // 22nd and char_shark_sit the 24th.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_shark_cheer", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_shark_cheer.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_shark_hang: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:char_shark_hang", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_shark_hang.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.char_shark_sit: org.jetbrains.compose.resources.DrawableResource by lazy {
      // char_shark_sit closes the character drawables. The sticker families that follow use a
      // different naming pattern, family plus two-digit index, rather than animal plus pose.
      org.jetbrains.compose.resources.DrawableResource("drawable:char_shark_sit", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/char_shark_sit.png", -1, -1),
        ))
    }

/**
 * Sticker names use a two-digit, zero-padded index, so the tenth is "sticker_animals_10" and the
 * first is "sticker_animals_01", not "sticker_animals_1". Any code that builds these names from a
 * number has to pad the same way to hit the map keys below.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_01: org.jetbrains.compose.resources.DrawableResource by lazy {
      // The id and the path both carry the padded index, so sticker_animals_01 resolves to
      // "...drawable/sticker_animals_01.png". The two-digit form has to match the packaged file
      // name as well as the map key.
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_01", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_01.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_02: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_02", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_02.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_03: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_03", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_03.png", -1, -1),
        ))
    }

/**
 * Within each sticker family the index runs 01, 02 and upward in declaration order. Because every
 * index has two digits, "09" sorts before "10" as text as well as by number.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_04: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_04", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_04.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_05: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_05", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_05.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_06: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_06", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_06.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_07: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_07", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_07.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_08: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_08", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_08.png", -1, -1),
        ))
    }

/**
 * Looking up number n in this family means formatting it with two digits. n = 9 gives
 * "sticker_animals_09" and n = 12 gives "sticker_animals_12", while n = 0 or n = 13 names a key
 * this file never registers.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_09: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_09", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_09.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_10: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_10", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_10.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_11: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_11", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_11.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_animals_12: org.jetbrains.compose.resources.DrawableResource by lazy {
      // sticker_animals_12 is the last of this family; indexes 01 to 12 give 12 properties and the
      // same 12 keys below.
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_animals_12", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_animals_12.png", -1, -1),
        ))
    }

/**
 * The basic family follows the same rule as the others: twelve entries, 01 to 12, each with a
 * matching "drawable:" id, a PNG path under MD and a map registration below.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_01: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_01", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_01.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_02: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_02", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_02.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_03: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_03", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_03.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_04: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_04", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_04.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_05: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_05", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_05.png", -1, -1),
        ))
    }

/**
 * Each sticker property is independent. Reading sticker_basic_06 builds only its own
 * DrawableResource and leaves the other ninety-nine unbuilt until they are read.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_06: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_06", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_06.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_07: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_07", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_07.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_08: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_08", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_08.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_09: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_09", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_09.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_10: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_10", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_10.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_11: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_11", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_11.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_basic_12: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_basic_12", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_basic_12.png", -1, -1),
        ))
    }

/**
 * The cheer sticker family is separate from the char_*_cheer character poses above.
 * "sticker_cheer_01" and "char_bear_cheer" are different ids, different files and different map
 * keys, even though both contain the word cheer.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_01: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_01", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_01.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_02: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_02", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_02.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_03: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_03", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_03.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_04: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_04", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_04.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_05: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_05", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_05.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_06: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_06", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_06.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_07: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_07", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_07.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_08: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_08", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_08.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_09: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_09", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_09.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_10: org.jetbrains.compose.resources.DrawableResource by lazy {
      // Index 10 is already two digits, so padding adds nothing here; only 01 to 09 carry a
      // leading zero.
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_10", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_10.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_11: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_11", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_11.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_cheer_12: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_cheer_12", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_cheer_12.png", -1, -1),
        ))
    }

/**
 * The faces family follows the same shape as the families before it: twelve properties, each with
 * a "drawable:" id, a PNG path under MD and one put below.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_01: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_01", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_01.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_02: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_02", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_02.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_03: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_03", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_03.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_04: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_04", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_04.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_05: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_05", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_05.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_06: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_06", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_06.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_07: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_07", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_07.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_08: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_08", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_08.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_09: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_09", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_09.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_10: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_10", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_10.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_11: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_11", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_11.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_faces_12: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_faces_12", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_faces_12.png", -1, -1),
        ))
    }

/**
 * Family names run alphabetically through the file: animals, basic, cheer, faces, food, lettering,
 * season. A new family goes in its alphabetical place in both the declarations and the puts.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_01: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_01", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_01.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_02: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_02", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_02.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_03: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_03", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_03.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_04: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_04", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_04.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_05: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_05", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_05.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_06: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_06", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_06.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_07: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_07", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_07.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_08: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_08", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_08.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_09: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_09", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_09.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_10: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_10", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_10.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_11: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_11", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_11.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_food_12: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_food_12", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_food_12.png", -1, -1),
        ))
    }

/**
 * Lettering stickers are plain PNG images like the rest. Any text they show is in the picture, not
 * in a string resource, so it does not change with the device locale.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_01: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_01", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_01.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_02: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_02", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_02.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_03: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_03", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_03.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_04: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_04", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_04.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_05: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_05", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_05.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_06: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_06", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_06.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_07: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_07", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_07.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_08: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_08", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_08.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_09: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_09", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_09.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_10: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_10", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_10.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_11: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_11", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_11.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_lettering_12: org.jetbrains.compose.resources.DrawableResource by lazy {
      // sticker_lettering_12 closes the last twelve-entry family. Counting from the top, the 24
      // characters plus six families of 12 make 96 properties up to here.
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_lettering_12", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_lettering_12.png", -1, -1),
        ))
    }

/**
 * The season family has only four entries, 01 through 04, unlike the other sticker families, which
 * run to 12. Code that builds names like "sticker_season_%02d" from a count of 12 would ask for
 * keys this file never registers.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_season_01: org.jetbrains.compose.resources.DrawableResource by lazy {
      // A fifth season entry would need one more property in this pattern and one more put at the
      // end of the collect function. A put naming a missing property fails to build, but a
      // property with no put compiles without complaint.
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_season_01", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_season_01.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_season_02: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_season_02", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_season_02.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_season_03: org.jetbrains.compose.resources.DrawableResource by lazy {
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_season_03", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_season_03.png", -1, -1),
        ))
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.sticker_season_04: org.jetbrains.compose.resources.DrawableResource by lazy {
      // sticker_season_04 is the 100th and last property in this file: 24 characters, 72 in the
      // six twelve-entry families, and these 4.
      org.jetbrains.compose.resources.DrawableResource("drawable:sticker_season_04", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/sticker_season_04.png", -1, -1),
        ))
    }

/**
 * Callers must opt in to InternalResourceApi to invoke this, the same way the property
 * initializers above must opt in to build DrawableResource and ResourceItem.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each key must equal the part of the resource id after "drawable:" and the property name. A
  // mismatch here would make a by-name lookup return a different image than the typed accessor
  // with the same name.
  map.put("char_bear_cheer", Res.drawable.char_bear_cheer)
  // Every put reads its property, which runs that property's lazy block on first use. After this
  // function returns, all 100 descriptors in this file exist, and later reads return the cached
  // objects.
  map.put("char_bear_hang", Res.drawable.char_bear_hang)
  // put replaces any value already stored under the key and returns the old one. That return value
  // is ignored here, so a caller's earlier entry for the same name is lost without notice.
  map.put("char_bear_sit", Res.drawable.char_bear_sit)
  // Calling this function twice on one map leaves it unchanged the second time, because each
  // property yields the same cached instance and every key is rewritten with an identical value.
  map.put("char_cat_cheer", Res.drawable.char_cat_cheer)
  map.put("char_cat_hang", Res.drawable.char_cat_hang)
  // The map belongs to the caller. Whether it keeps insertion order or tolerates concurrent writes
  // depends on the MutableMap passed in, and this function adds no locking.
  map.put("char_cat_sit", Res.drawable.char_cat_sit)
  map.put("char_duck_cheer", Res.drawable.char_duck_cheer)
  // If reading any property throws, the exception leaves this function at that put. Entries put
  // before it stay in the map, and the ones after it are not added.
  map.put("char_duck_hang", Res.drawable.char_duck_hang)
  map.put("char_duck_sit", Res.drawable.char_duck_sit)
  map.put("char_frog_cheer", Res.drawable.char_frog_cheer)
  map.put("char_frog_hang", Res.drawable.char_frog_hang)
  // Keys are plain case-sensitive strings, so a lookup for "Char_Frog_Sit" or "char_frog_sit.png"
  // finds nothing; only the exact bare name matches.
  map.put("char_frog_sit", Res.drawable.char_frog_sit)
  map.put("char_pig_cheer", Res.drawable.char_pig_cheer)
  map.put("char_pig_hang", Res.drawable.char_pig_hang)
  map.put("char_pig_sit", Res.drawable.char_pig_sit)
  // The key is the id minus its "drawable:" prefix: the id "drawable:char_rabbit_cheer" gives the
  // key "char_rabbit_cheer".
  map.put("char_rabbit_cheer", Res.drawable.char_rabbit_cheer)
  map.put("char_rabbit_hang", Res.drawable.char_rabbit_hang)
  map.put("char_rabbit_sit", Res.drawable.char_rabbit_sit)
  map.put("char_seal_cheer", Res.drawable.char_seal_cheer)
  map.put("char_seal_hang", Res.drawable.char_seal_hang)
  map.put("char_seal_sit", Res.drawable.char_seal_sit)
  map.put("char_shark_cheer", Res.drawable.char_shark_cheer)
  map.put("char_shark_hang", Res.drawable.char_shark_hang)
  // This put is the 24th and completes the character keys. The map has grown by at most 24 entries
  // so far, fewer if the caller's map already held any of these names.
  map.put("char_shark_sit", Res.drawable.char_shark_sit)
  // The sticker registrations follow in family order (animals, basic, cheer, faces, food,
  // lettering, season), each from 01 upward. This matches the declaration order above, though map
  // insertion order only matters if the caller's map keeps it.
  map.put("sticker_animals_01", Res.drawable.sticker_animals_01)
  // A put that names a property not declared above fails at compile time, but a property left out
  // of this list compiles fine and has no by-name entry. Counting the puts against the
  // declarations is the only check.
  map.put("sticker_animals_02", Res.drawable.sticker_animals_02)
  map.put("sticker_animals_03", Res.drawable.sticker_animals_03)
  map.put("sticker_animals_04", Res.drawable.sticker_animals_04)
  map.put("sticker_animals_05", Res.drawable.sticker_animals_05)
  map.put("sticker_animals_06", Res.drawable.sticker_animals_06)
  map.put("sticker_animals_07", Res.drawable.sticker_animals_07)
  map.put("sticker_animals_08", Res.drawable.sticker_animals_08)
  map.put("sticker_animals_09", Res.drawable.sticker_animals_09)
  // sticker_animals_10 follows 09 both here and above, and each key must match the padded property
  // name character for character.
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
  // sticker_cheer_01 is a different key from the character pose keys ending in _cheer, so the two
  // never collide in the map.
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
  // After the animals, basic and cheer families, 24 + 36 = 60 keys have been put; the faces family
  // brings that to 72.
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
  // By the first food key, 72 puts have run; food adds 12 more, for 84.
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
  map.put("sticker_food_11", Res.drawable.sticker_food_11)
  map.put("sticker_food_12", Res.drawable.sticker_food_12)
  // The lettering keys bring the total to 96 after sticker_lettering_12.
  map.put("sticker_lettering_01", Res.drawable.sticker_lettering_01)
  map.put("sticker_lettering_02", Res.drawable.sticker_lettering_02)
  map.put("sticker_lettering_03", Res.drawable.sticker_lettering_03)
  map.put("sticker_lettering_04", Res.drawable.sticker_lettering_04)
  map.put("sticker_lettering_05", Res.drawable.sticker_lettering_05)
  map.put("sticker_lettering_06", Res.drawable.sticker_lettering_06)
  map.put("sticker_lettering_07", Res.drawable.sticker_lettering_07)
  map.put("sticker_lettering_08", Res.drawable.sticker_lettering_08)
  map.put("sticker_lettering_09", Res.drawable.sticker_lettering_09)
  map.put("sticker_lettering_10", Res.drawable.sticker_lettering_10)
  map.put("sticker_lettering_11", Res.drawable.sticker_lettering_11)
  map.put("sticker_lettering_12", Res.drawable.sticker_lettering_12)
  // These last four puts cover the season stickers of this file; "sticker_season_05" and later
  // are in Drawable1.
  map.put("sticker_season_01", Res.drawable.sticker_season_01)
  map.put("sticker_season_02", Res.drawable.sticker_season_02)
  map.put("sticker_season_03", Res.drawable.sticker_season_03)
  // This last put ends the function, which returns Unit, so callers see its work only through the
  // map they passed in.
  map.put("sticker_season_04", Res.drawable.sticker_season_04)
}
