/*
 * Declares 50 drawable handles as extension properties on Res.drawable, each naming one PNG under
 * the drawable folder, plus a function that registers all of them in a caller's map by name.
 * Reading a property runs its lazy block once. That block joins MD, "drawable/" and the file name
 * into a path, wraps the path in a single ResourceItem, and pairs it with an id of the form
 * "drawable:<name>". The collector reads every property in turn, so one call builds any handles
 * not yet created and stores them under their bare names. The properties can be read first in any
 * order, and calling the collector again writes back the very same instances.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Prefix shared by every file path in this file. For example, sticker_season_05 resolves to
 * "composeResources/com.zalnerix.todaytodo.res/drawable/sticker_season_05.png". Changing it moves
 * all 50 paths at once.
 */
private const val MD: String = "composeResources/com.zalnerix.todaytodo.res/"

/**
 * Each handle is a DrawableResource with an id and a set of file variants, and here the set holds
 * one ResourceItem. Its path is MD plus "drawable/char_rudolph_cheer.png", which gives
 * "composeResources/com.zalnerix.todaytodo.res/drawable/char_rudolph_cheer.png". The two -1
 * arguments fill ResourceItem's offset and size parameters. With -1 in both there is no byte
 * range, so the path is read as a whole file.
 */
public val Res.drawable.char_rudolph_cheer: DrawableResource by lazy {
      DrawableResource("drawable:char_rudolph_cheer", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rudolph_cheer.png", -1, -1),
      ))
    }

/**
 * The char entries use two prefixes, char_rudolph and char_santa, each with the same three
 * suffixes cheer, hang and sit, six entries in all. A name that pairs either prefix with any other
 * suffix matches no property and no map key in this file.
 */
public val Res.drawable.char_rudolph_hang: DrawableResource by lazy {
      DrawableResource("drawable:char_rudolph_hang", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rudolph_hang.png", -1, -1),
      ))
    }

/**
 * Each property has its own lazy block, so reading char_rudolph_sit builds only this handle and
 * leaves every other property in the file unbuilt until it is read.
 */
public val Res.drawable.char_rudolph_sit: DrawableResource by lazy {
      DrawableResource("drawable:char_rudolph_sit", setOf(
        ResourceItem(setOf(), "${MD}drawable/char_rudolph_sit.png", -1, -1),
      ))
    }

/**
 * Kotlin's lazy with no mode argument is synchronized. If two threads read this property for the
 * first time at once, the block still runs only once and both threads get the same
 * DrawableResource.
 */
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

/**
 * The christmas group holds twelve entries, 01 through 12. The id, the file name and the map key
 * all carry the same two-digit suffix, so renaming one entry means changing all three along with
 * the property name.
 */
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

/**
 * Zero padding keeps string order equal to number order. "sticker_christmas_09" sorts before
 * "sticker_christmas_10", while unpadded "9" and "10" would sort the other way, because '1' comes
 * before '9'.
 */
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

/**
 * The resource is built on first read and then reused, so every access returns the same instance.
 * The id after "drawable:" and the .png file name both repeat the property name and must be
 * renamed together. The empty qualifier set makes this the only variant, used whatever the locale,
 * theme or density.
 */
public val Res.drawable.sticker_season_05: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_05", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_05.png", -1, -1))) }

/**
 * From here on each property is written over two lines instead of as a block. The constructor
 * calls have the same shape as above: one id and one ResourceItem with an empty qualifier set and
 * -1, -1.
 */
public val Res.drawable.sticker_season_06: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_06", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_06.png", -1, -1))) }

public val Res.drawable.sticker_season_07: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_07", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_07.png", -1, -1))) }

public val Res.drawable.sticker_season_08: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_08", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_08.png", -1, -1))) }

public val Res.drawable.sticker_season_09: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_09", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_09.png", -1, -1))) }

public val Res.drawable.sticker_season_10: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_10", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_10.png", -1, -1))) }

public val Res.drawable.sticker_season_11: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_11", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_11.png", -1, -1))) }

public val Res.drawable.sticker_season_12: DrawableResource by
    lazy { DrawableResource("drawable:sticker_season_12", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_season_12.png", -1, -1))) }

/**
 * The snack group is complete here: twelve properties, 01 to 12, each with a matching put in the
 * collector below.
 */
public val Res.drawable.sticker_snack_01: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_01", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_01.png", -1, -1))) }

public val Res.drawable.sticker_snack_02: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_02", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_02.png", -1, -1))) }

public val Res.drawable.sticker_snack_03: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_03", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_03.png", -1, -1))) }

public val Res.drawable.sticker_snack_04: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_04", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_04.png", -1, -1))) }

public val Res.drawable.sticker_snack_05: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_05", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_05.png", -1, -1))) }

public val Res.drawable.sticker_snack_06: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_06", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_06.png", -1, -1))) }

public val Res.drawable.sticker_snack_07: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_07", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_07.png", -1, -1))) }

public val Res.drawable.sticker_snack_08: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_08", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_08.png", -1, -1))) }

public val Res.drawable.sticker_snack_09: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_09", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_09.png", -1, -1))) }

public val Res.drawable.sticker_snack_10: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_10", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_10.png", -1, -1))) }

public val Res.drawable.sticker_snack_11: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_11", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_11.png", -1, -1))) }

public val Res.drawable.sticker_snack_12: DrawableResource by
    lazy { DrawableResource("drawable:sticker_snack_12", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_snack_12.png", -1, -1))) }

/**
 * The weather group follows the same 01 to 12 pattern as the christmas and snack groups, with
 * twelve entries.
 */
public val Res.drawable.sticker_weather_01: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_01", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_01.png", -1, -1))) }

public val Res.drawable.sticker_weather_02: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_02", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_02.png", -1, -1))) }

public val Res.drawable.sticker_weather_03: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_03", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_03.png", -1, -1))) }

public val Res.drawable.sticker_weather_04: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_04", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_04.png", -1, -1))) }

public val Res.drawable.sticker_weather_05: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_05", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_05.png", -1, -1))) }

public val Res.drawable.sticker_weather_06: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_06", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_06.png", -1, -1))) }

public val Res.drawable.sticker_weather_07: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_07", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_07.png", -1, -1))) }

public val Res.drawable.sticker_weather_08: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_08", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_08.png", -1, -1))) }

public val Res.drawable.sticker_weather_09: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_09", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_09.png", -1, -1))) }

public val Res.drawable.sticker_weather_10: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_10", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_10.png", -1, -1))) }

public val Res.drawable.sticker_weather_11: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_11", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_11.png", -1, -1))) }

/**
 * This is the last of the 50 properties: 6 char, 12 christmas, 8 season, 12 snack and 12 weather.
 * The collector below puts each of them exactly once.
 */
public val Res.drawable.sticker_weather_12: DrawableResource by
    lazy { DrawableResource("drawable:sticker_weather_12", setOf(ResourceItem(setOf(), "${MD}drawable/sticker_weather_12.png", -1, -1))) }

/**
 * Callers must opt in to InternalResourceApi. The map is owned by the caller and filled in place.
 * Reading each property here runs its lazy initializer, so after one call all 50 entries exist.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
  // Keys are the bare names without the "drawable:" prefix used in the resource ids. A lookup by
  // string only finds an entry if its key matches the property name exactly. put replaces any
  // value already stored under the same key, so a duplicate name ends up with the last entry
  // written.
  map.put("char_rudolph_cheer", Res.drawable.char_rudolph_cheer)
  // The order of the puts matters only when the map is iterated. A LinkedHashMap, which
  // mutableMapOf returns, lists keys in this order, while a plain HashMap gives no order. The
  // value put returns, the previous entry if there was one, is ignored.
  map.put("char_rudolph_hang", Res.drawable.char_rudolph_hang)
  map.put("char_rudolph_sit", Res.drawable.char_rudolph_sit)
  map.put("char_santa_cheer", Res.drawable.char_santa_cheer)
  // Each key is a string literal typed apart from the property it reads, so a mismatch between the
  // two still compiles. A wrong key stores a correct handle under a name that a lookup by property
  // name will not find.
  map.put("char_santa_hang", Res.drawable.char_santa_hang)
  map.put("char_santa_sit", Res.drawable.char_santa_sit)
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
  // The season keys here start at 05 and run to 12, eight entries. This call adds no keys for
  // sticker_season_01 through sticker_season_04, so map lookups for those return null unless the
  // caller stored them earlier.
  map.put("sticker_season_05", Res.drawable.sticker_season_05)
  map.put("sticker_season_06", Res.drawable.sticker_season_06)
  map.put("sticker_season_07", Res.drawable.sticker_season_07)
  map.put("sticker_season_08", Res.drawable.sticker_season_08)
  map.put("sticker_season_09", Res.drawable.sticker_season_09)
  map.put("sticker_season_10", Res.drawable.sticker_season_10)
  map.put("sticker_season_11", Res.drawable.sticker_season_11)
  map.put("sticker_season_12", Res.drawable.sticker_season_12)
  // The snack group runs from 01 to 12 with two-digit numbers. A name like "sticker_snack_1" would
  // not match any key.
  map.put("sticker_snack_01", Res.drawable.sticker_snack_01)
  map.put("sticker_snack_02", Res.drawable.sticker_snack_02)
  map.put("sticker_snack_03", Res.drawable.sticker_snack_03)
  map.put("sticker_snack_04", Res.drawable.sticker_snack_04)
  map.put("sticker_snack_05", Res.drawable.sticker_snack_05)
  map.put("sticker_snack_06", Res.drawable.sticker_snack_06)
  map.put("sticker_snack_07", Res.drawable.sticker_snack_07)
  map.put("sticker_snack_08", Res.drawable.sticker_snack_08)
  map.put("sticker_snack_09", Res.drawable.sticker_snack_09)
  map.put("sticker_snack_10", Res.drawable.sticker_snack_10)
  map.put("sticker_snack_11", Res.drawable.sticker_snack_11)
  map.put("sticker_snack_12", Res.drawable.sticker_snack_12)
  // The weather group also runs from 01 to 12. Adding a sticker needs three matching edits: a
  // property, its .png under drawable/, and a put line here.
  map.put("sticker_weather_01", Res.drawable.sticker_weather_01)
  map.put("sticker_weather_02", Res.drawable.sticker_weather_02)
  map.put("sticker_weather_03", Res.drawable.sticker_weather_03)
  map.put("sticker_weather_04", Res.drawable.sticker_weather_04)
  map.put("sticker_weather_05", Res.drawable.sticker_weather_05)
  map.put("sticker_weather_06", Res.drawable.sticker_weather_06)
  map.put("sticker_weather_07", Res.drawable.sticker_weather_07)
  map.put("sticker_weather_08", Res.drawable.sticker_weather_08)
  map.put("sticker_weather_09", Res.drawable.sticker_weather_09)
  map.put("sticker_weather_10", Res.drawable.sticker_weather_10)
  map.put("sticker_weather_11", Res.drawable.sticker_weather_11)
  // After this final put, a map that started empty holds exactly 50 entries. If it already held
  // some of these keys, it grows by fewer than 50, and those keys now point at the instances from
  // this file.
  map.put("sticker_weather_12", Res.drawable.sticker_weather_12)
}
