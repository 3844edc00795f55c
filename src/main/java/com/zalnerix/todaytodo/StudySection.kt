/*
 * Shows a study panel whose topic and level are read once from prefs into Compose state and
 * written back to prefs whenever a menu item is picked, so state and storage move together. The
 * card list is built from those two values, either from the numbered quote resources or from
 * studyLibrary, and feeds a HorizontalPager. Two effects share the pager state: one jumps back to
 * the first page when topic or level changes, and the other cycles pages on a timer. The
 * string-resource mappers at the end turn quote numbers and topic or level keys into resource ids.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.quote_1
import com.zalnerix.todaytodo.res.quote_2
import com.zalnerix.todaytodo.res.quote_3
import com.zalnerix.todaytodo.res.quote_4
import com.zalnerix.todaytodo.res.quote_5
import com.zalnerix.todaytodo.res.quote_6
import com.zalnerix.todaytodo.res.quote_7
import com.zalnerix.todaytodo.res.quote_8
import com.zalnerix.todaytodo.res.quote_9
import com.zalnerix.todaytodo.res.quote_10
import com.zalnerix.todaytodo.res.quote_11
import com.zalnerix.todaytodo.res.quote_12
import com.zalnerix.todaytodo.res.quote_13
import com.zalnerix.todaytodo.res.quote_14
import com.zalnerix.todaytodo.res.quote_15
import com.zalnerix.todaytodo.res.quote_16
import com.zalnerix.todaytodo.res.quote_17
import com.zalnerix.todaytodo.res.quote_18
import com.zalnerix.todaytodo.res.quote_19
import com.zalnerix.todaytodo.res.quote_20
import com.zalnerix.todaytodo.res.quote_1_en
import com.zalnerix.todaytodo.res.quote_2_en
import com.zalnerix.todaytodo.res.quote_3_en
import com.zalnerix.todaytodo.res.quote_4_en
import com.zalnerix.todaytodo.res.quote_5_en
import com.zalnerix.todaytodo.res.quote_6_en
import com.zalnerix.todaytodo.res.quote_7_en
import com.zalnerix.todaytodo.res.quote_8_en
import com.zalnerix.todaytodo.res.quote_9_en
import com.zalnerix.todaytodo.res.quote_10_en
import com.zalnerix.todaytodo.res.quote_11_en
import com.zalnerix.todaytodo.res.quote_12_en
import com.zalnerix.todaytodo.res.quote_13_en
import com.zalnerix.todaytodo.res.quote_14_en
import com.zalnerix.todaytodo.res.quote_15_en
import com.zalnerix.todaytodo.res.quote_16_en
import com.zalnerix.todaytodo.res.quote_17_en
import com.zalnerix.todaytodo.res.quote_18_en
import com.zalnerix.todaytodo.res.quote_19_en
import com.zalnerix.todaytodo.res.quote_20_en
import com.zalnerix.todaytodo.res.study_topic_en
import com.zalnerix.todaytodo.res.study_topic_ja
import com.zalnerix.todaytodo.res.study_topic_ko
import com.zalnerix.todaytodo.res.study_topic_vi
import com.zalnerix.todaytodo.res.study_topic_quote
import com.zalnerix.todaytodo.res.study_topic_zh
import com.zalnerix.todaytodo.res.study_level_beginner
import com.zalnerix.todaytodo.res.study_level_intermediate
import com.zalnerix.todaytodo.res.study_level_advanced

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.stringResource

// Study panel (shared Compose UI): an auto-scrolling pager of quote or language cards that advances
// every 10s, with topic and level pickers whose choices are saved to prefs. The level picker is
// hidden when the chosen topic is "quote".

private const val KEY_TOPIC = "study.topic"
/**
 * Keys for the saved choices; the defaults "quote" and "beginner" apply when nothing has been
 * stored yet.
 */
private const val KEY_LEVEL = "study.level"
/**
 * The order here is the order of the topic menu; each key is also looked up in studyLibrary and
 * topicLabel.
 */
private val TOPICS = listOf("quote", "ko", "en", "ja", "vi", "zh")
/**
 * Order of the level menu; values are the second-level keys passed to
 * studyLibrary[topic]?.get(level).
 */
private val LEVELS = listOf("beginner", "intermediate", "advanced")

@Composable
fun StudySection(wide: Boolean) {
    // Theme values supplying the label and secondary text colours used by the cards.
    val s = LocalLook.current
    val prefs = LocalPlatform.current.prefs
    // The prefs value is only read on first composition; after that the menu handlers keep this
    // state and the stored value in step.
    var topic by remember { mutableStateOf(prefs.getString(KEY_TOPIC, "quote")) }
    var level by remember { mutableStateOf(prefs.getString(KEY_LEVEL, "beginner")) }
    var topicOpen by remember { mutableStateOf(false) }
    var levelOpen by remember { mutableStateOf(false) }
    val quotes = quoteCards()
    // Recomputed when topic, level or the quote list change; a topic or level with no studyLibrary
    // entry yields an empty list, which hides the pager below.
    val cards = remember(topic, level, quotes) {
        if (topic == "quote") quotes else studyLibrary[topic]?.get(level).orEmpty()
    }
    // pageCount is a lambda reading cards.size, so the page count follows the current list without
    // recreating the state.
    val pager = rememberPagerState(pageCount = { cards.size })
    // Back to the first card when the topic or level changes.
    LaunchedEffect(topic, level) { if (cards.isNotEmpty()) pager.scrollToPage(0) }
    // Auto-advance loop: moves to the next card only after the current one has shown for 10s.
    LaunchedEffect(topic, level, cards.size) {
        // The flag makes the loop alternate between waiting and moving, so each card stays visible
        // for a full 10 seconds before the next scroll starts.
        var shouldAnimate = false
        while (true) {
            if (shouldAnimate) {
                // Uses currentPage at scroll time, so a manual swipe is respected; with 5 cards on
                // page 4, (4 + 1) % 5 gives 0 and the pager wraps to the first card.
                pager.animateScrollToPage((pager.currentPage + 1) % cards.size)
                shouldAnimate = false
            } else {
                // The size check runs before any animation, so the modulo above never divides by
                // zero; because cards.size is an effect key, a later growth of the list relaunches
                // the loop.
                if (cards.size <= 1) break // Nothing to cycle through.
                // The delay is cancelled with the effect when topic, level or size change, so a
                // stale timer never advances the new list.
                delay(10_000)
                shouldAnimate = true
            }
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(contentAlignment = Alignment.TopStart) {
                // The button only opens the menu; IosMenu's dismiss callback and each item's click
                // are what close it again.
                BorderedButton(stringResource(topicLabel(topic)), { topicOpen = true }, icon = Icons.Outlined.Layers)
                IosMenu(topicOpen, { topicOpen = false }) {
                    // Each item sets the state, persists the key and closes the menu; the selected
                    // flag marks the entry equal to the current topic.
                    TOPICS.forEach { item ->
                        IosMenuItem(
                            label = stringResource(topicLabel(item)),
                            onClick = {
                                topic = item
                                prefs.putString(KEY_TOPIC, item)
                                topicOpen = false
                            },
                            selected = item == topic,
                        )
                    }
                }
            }
            // Only the picker is hidden; level keeps its value and is reused when a language topic
            // is chosen again.
            if (topic != "quote") {
                Box(contentAlignment = Alignment.TopStart) {
                    // Shows the label for the current level; picking an entry saves it under
                    // KEY_LEVEL and recomputes the cards through the remember keys.
                    BorderedButton(stringResource(levelLabel(level)), { levelOpen = true }, icon = Icons.Rounded.BarChart)
                    IosMenu(levelOpen, { levelOpen = false }) {
                        LEVELS.forEach { item ->
                            IosMenuItem(
                                label = stringResource(levelLabel(item)),
                                onClick = {
                                    level = item
                                    prefs.putString(KEY_LEVEL, item)
                                    levelOpen = false
                                },
                                selected = item == level,
                            )
                        }
                    }
                }
            }
        }
        // With an empty list only the pickers are drawn, so the pager never indexes into an empty
        // list.
        if (cards.isNotEmpty()) {
            // The fixed 88.dp height, together with maxLines on both texts, keeps the panel the
            // same size on every page.
            HorizontalPager(state = pager, modifier = Modifier.fillMaxWidth().height(88.dp)) { page ->
                val card = cards[page]
                Column(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterVertically),
                ) {
                    // Primary line uses the theme's label color; the secondary line is a muted sublabel.
                    Text(
                        card.primary,
                        color = s.label,
                        fontSize = if (wide) 30.sp else 24.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = if (wide) 36.sp else 29.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Quote cards whose translation matched the original have an empty secondary,
                    // so no second line is drawn for them.
                    if (card.secondary.isNotEmpty()) Text(
                        card.secondary, color = s.secondary,
                        fontSize = if (wide) Ios.headline else Ios.subheadline,
                        fontWeight = if (wide) FontWeight.SemiBold else FontWeight.Normal,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

// Each card shows the quote plus its English translation as the secondary line; when the two
// strings are the same, the secondary line is left empty so nothing is shown twice.
@Composable
private fun quoteCards(): List<StudyCard> = (1..20).map { i ->
    val q = stringResource(quoteId(i))
    val en = stringResource(quoteEnId(i))
    // Comparing resolved strings means that in a locale where both resources give the same text
    // the duplicate line is dropped.
    StudyCard(q, if (q == en) "" else en)
}

// Maps a quote number to its resource; anything outside 1..19 falls back to quote 20.
private fun quoteId(i: Int) = when (i) {
    1 -> Res.string.quote_1
    2 -> Res.string.quote_2
    3 -> Res.string.quote_3
    4 -> Res.string.quote_4
    5 -> Res.string.quote_5
    6 -> Res.string.quote_6
    7 -> Res.string.quote_7
    8 -> Res.string.quote_8
    9 -> Res.string.quote_9
    10 -> Res.string.quote_10
    11 -> Res.string.quote_11
    12 -> Res.string.quote_12
    13 -> Res.string.quote_13
    14 -> Res.string.quote_14
    15 -> Res.string.quote_15
    16 -> Res.string.quote_16
    17 -> Res.string.quote_17
    18 -> Res.string.quote_18
    19 -> Res.string.quote_19
    else -> Res.string.quote_20
}

/**
 * Mirrors quoteId number for number, with the same fallback to quote 20; quoteCards only passes 1
 * to 20.
 */
private fun quoteEnId(i: Int) = when (i) {
    1 -> Res.string.quote_1_en
    2 -> Res.string.quote_2_en
    3 -> Res.string.quote_3_en
    4 -> Res.string.quote_4_en
    5 -> Res.string.quote_5_en
    6 -> Res.string.quote_6_en
    7 -> Res.string.quote_7_en
    8 -> Res.string.quote_8_en
    9 -> Res.string.quote_9_en
    10 -> Res.string.quote_10_en
    11 -> Res.string.quote_11_en
    12 -> Res.string.quote_12_en
    13 -> Res.string.quote_13_en
    14 -> Res.string.quote_14_en
    15 -> Res.string.quote_15_en
    16 -> Res.string.quote_16_en
    17 -> Res.string.quote_17_en
    18 -> Res.string.quote_18_en
    19 -> Res.string.quote_19_en
    else -> Res.string.quote_20_en
}

/**
 * Any key other than the five listed, including "zh" or an unexpected stored value, gets the zh
 * label.
 */
private fun topicLabel(key: String) = when (key) {
    "quote" -> Res.string.study_topic_quote
    "ko" -> Res.string.study_topic_ko
    "en" -> Res.string.study_topic_en
    "ja" -> Res.string.study_topic_ja
    "vi" -> Res.string.study_topic_vi
    else -> Res.string.study_topic_zh
}

/**
 * Any key other than "beginner" or "intermediate" is labelled as advanced.
 */
private fun levelLabel(key: String) = when (key) {
    "beginner" -> Res.string.study_level_beginner
    "intermediate" -> Res.string.study_level_intermediate
    else -> Res.string.study_level_advanced
}
