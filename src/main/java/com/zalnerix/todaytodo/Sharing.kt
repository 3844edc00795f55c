/*
 * Runs share actions picked on a category card and shows lists that others have shared with this
 * user. ShareActionEffect turns each new prompt into one share call, consumes the prompt through
 * onDone, and shows a result sheet only for a create. SharedWithMeSection and ReceivedListCard
 * keep no list data of their own: they read the entries and states of ReceivedShares, poll
 * refreshAttached, and send every tap to ReceivedShares or the toggle helpers. Coroutines started
 * from rememberCoroutineScope are cancelled when their composable leaves the composition.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.share_checker_name
import com.zalnerix.todaytodo.res.share_closed
import com.zalnerix.todaytodo.res.share_code_hint
import com.zalnerix.todaytodo.res.share_copied
import com.zalnerix.todaytodo.res.share_failed
import com.zalnerix.todaytodo.res.share_gone
import com.zalnerix.todaytodo.res.share_limit
import com.zalnerix.todaytodo.res.share_link_ready
import com.zalnerix.todaytodo.res.share_list
import com.zalnerix.todaytodo.res.share_load_failed
import com.zalnerix.todaytodo.res.share_open
import com.zalnerix.todaytodo.res.shared_with_me
import com.zalnerix.todaytodo.res.sync_copy_link
import com.zalnerix.todaytodo.res.task_hint
import com.zalnerix.todaytodo.sync.ShareApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Carries out the share action picked on a card: create (showing the link), send (copying where
 * the platform has no share sheet), copy, allow or stop adds, stop sharing. Without full access
 * the SHARE paywall opens instead.
 */
@Composable
fun ShareActionEffect(viewModel: TodoViewModel, prompt: CategorySharePrompt?, onDone: () -> Unit, onPaywall: () -> Unit) {
    val platform = LocalPlatform.current
    val clipboard = LocalClipboardManager.current
    val entitlements = LocalEntitlements.current
    val scope = rememberCoroutineScope()
    // Holds the last create outcome. The sheet below exists only while this is non-null, and both
    // dismiss and Done clear it.
    var result by remember { mutableStateOf<TodoViewModel.ShareResult?>(null) }
    // Set in the same callback as result, so the sheet title and the copied message name the
    // category that was actually created.
    var resultFor by remember { mutableStateOf<Category?>(null) }
    // Keyed on prompt, so each new prompt value runs once. Passing an equal prompt again does not
    // rerun it, and a null prompt returns at once.
    LaunchedEffect(prompt) {
        val (action, category) = prompt ?: return@LaunchedEffect
        // onDone runs before the access check, so the prompt is consumed even when the paywall
        // opens instead.
        onDone()
        if (!entitlements.hasFullAccess) { onPaywall(); return@LaunchedEffect }
        // Null when the category has no shareCode yet, in which case SEND and COPY do nothing.
        // CREATE does not use it.
        val link = category.shareCode?.let { ShareApi.link(it) }
        when (action) {
            // CREATE reports through a callback rather than a return value. Storing result there
            // is what opens the sheet below.
            CategoryShareAction.CREATE -> viewModel.shareCreate(category) { result = it; resultFor = category }
            // When shareText returns false, the same message text is put on the clipboard instead.
            CategoryShareAction.SEND -> link?.let { val text = viewModel.shareMessage(category, it); if (!platform.shareText(text)) clipboard.setText(AnnotatedString(text)) }
            CategoryShareAction.COPY -> link?.let { clipboard.setText(AnnotatedString(viewModel.shareMessage(category, it))) }
            // These run in the composable's scope, not the effect's, so a new prompt restarting
            // the effect does not cancel them. The setAllowAdd callback is empty, so its outcome
            // is not shown.
            CategoryShareAction.ALLOW_ADD_ON -> scope.launch { viewModel.setAllowAdd(category, true) {} }
            CategoryShareAction.ALLOW_ADD_OFF -> scope.launch { viewModel.setAllowAdd(category, false) {} }
            CategoryShareAction.STOP -> scope.launch { viewModel.shareStop(category) }
        }
    }
    // With no result, nothing further composes, and the copied flag below exists only while a
    // sheet is up.
    val shown = result ?: return
    // Keyed on shown, so a fresh result resets the button label from copied back to copy link.
    var copied by remember(shown) { mutableStateOf(false) }
    // The title falls back to the generic list label when no category was recorded.
    IosSheet(title = resultFor?.name ?: stringResource(Res.string.share_list), onDismiss = { result = null }, doneLabel = stringResource(Res.string.close), onDone = { result = null }, maxWidth = 460.dp) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // shown is a local val, so the Created branch can read its url through a smart cast.
            when (shown) {
                is TodoViewModel.ShareResult.Created -> {
                    Text(stringResource(Res.string.share_link_ready), color = LocalLook.current.secondary, fontSize = Ios.footnote)
                    SheetCard { Text(shown.url, color = LocalLook.current.label) }
                    ProminentButton(stringResource(if (copied) Res.string.share_copied else Res.string.sync_copy_link), {
                        // resultFor is assigned together with result in the create callback, so it
                        // is set whenever a Created result is shown.
                        clipboard.setText(AnnotatedString(viewModel.shareMessage(resultFor!!, shown.url)))
                        copied = true
                    })
                }
                // Limit and Failed carry no data and only explain the outcome. The sheet's close
                // button is the way out.
                TodoViewModel.ShareResult.Limit -> Text(stringResource(Res.string.share_limit), color = LocalLook.current.label)
                TodoViewModel.ShareResult.Failed -> Text(stringResource(Res.string.share_failed), color = Ios.red)
            }
        }
    }
}

/**
 * Lists shared with me: open one by its link or code, check its items and sub-items under my
 * name, add a card while the owner allows it, refresh or remove it.
 */
@Composable
fun SharedWithMeSection() {
    val look = LocalLook.current
    val scope = rememberCoroutineScope()
    // entries and states are separate flows, so an entry can appear before its state is known.
    val entries by ReceivedShares.entries.collectAsState()
    val states by ReceivedShares.states.collectAsState()
    var code by remember { mutableStateOf("") }
    // Starts from the name saved in ReceivedShares, so it survives leaving and reopening this
    // section.
    var name by remember { mutableStateOf(ReceivedShares.checkerName) }
    // Refreshes every list now and then, so others' checks and cards show up.
    LaunchedEffect(Unit) { while (true) { ReceivedShares.refreshAttached(); delay(15_000) } }
    Column(Modifier.fillMaxWidth().padding(top = 14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(stringResource(Res.string.shared_with_me), color = look.label, fontSize = Ios.headline, fontWeight = FontWeight.Bold)
        SheetCard {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                PlainField(code, { code = it }, stringResource(Res.string.share_code_hint), Modifier.weight(1f))
                PlainField(name, { name = it.take(20); ReceivedShares.checkerName = it }, stringResource(Res.string.share_checker_name), Modifier.weight(0.5f))
                // The button is enabled only when codeFrom accepts the text, so the let runs with
                // a usable code.
                ProminentButton(stringResource(Res.string.share_open), {
                    ShareApi.codeFrom(code)?.let { found ->
                        scope.launch {
                            val state = ReceivedShares.fetch(found)
                            // The list is kept and the field cleared only on Ready. A Gone or
                            // Failed fetch leaves the typed code for another try.
                            if (state is ReceivedShares.State.Ready) { ReceivedShares.add(found, state.list); code = "" }
                        }
                    }
                }, compact = true, enabled = ShareApi.codeFrom(code) != null)
            }
        }
        // A card whose code has no entry in states yet receives null and shows only its header
        // row.
        entries.forEach { entry -> ReceivedListCard(entry, states[entry.code]) }
    }
}

/**
 * Shows one received list as a header with refresh and remove, then its items and sub-items, then
 * an add field while the owner allows it. Apart from the draft title in newCard, every value comes
 * from the entry and state passed in.
 */
@Composable
private fun ReceivedListCard(entry: ReceivedShares.Entry, state: ReceivedShares.State?) {
    val look = LocalLook.current
    val scope = rememberCoroutineScope()
    // The list's own color tints the card over the normal card background and colors its check
    // rings.
    val tint = colorFromHex(entry.color)
    var newCard by remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(look.card).background(tint.copy(alpha = 0.07f)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(entry.name, color = look.label, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The fetch result is not read here. The card changes only when its caller passes a
            // new state.
            IconTap(Icons.Rounded.Refresh, null, { scope.launch { ReceivedShares.fetch(entry.code) } }, tint = look.secondary)
            IconTap(Icons.Rounded.Delete, stringResource(Res.string.delete), { ReceivedShares.remove(entry.code) }, tint = Ios.red)
        }
        // A null state falls into the else branch and shows nothing under the header.
        when (state) {
            ReceivedShares.State.Gone -> Text(stringResource(Res.string.share_gone), color = look.secondary)
            ReceivedShares.State.Failed -> Text(stringResource(Res.string.share_load_failed), color = Ios.red)
            is ReceivedShares.State.Ready -> {
                state.list.tasks.forEach { item ->
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // checked comes from item.done, so the ring flips only when a new state
                        // arrives, not at the tap itself.
                        CheckRing(tint, checked = item.done, onClick = { scope.launch { toggleShareItem(entry.code, item) } })
                        Text(item.title, color = if (item.done) look.secondary else look.label, modifier = Modifier.weight(1f))
                        // Shows who checked the item, else who added it. When both are empty, no
                        // name is shown.
                        val who = item.checkerName.ifEmpty { item.added }
                        if (who.isNotEmpty()) Text(who, color = look.secondary, fontSize = Ios.caption)
                    }
                    // Sub-items are indented 32dp under their parent, use a lighter ring, and are
                    // toggled together with their parent item.
                    item.sub.forEach { sub ->
                        Row(Modifier.padding(start = 32.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            CheckRing(tint.copy(alpha = 0.7f), checked = sub.done, onClick = { scope.launch { toggleShareSub(entry.code, item, sub) } })
                            Text(sub.title, color = if (sub.done) look.secondary else look.label, fontSize = Ios.subheadline)
                        }
                    }
                }
                // open decides whether this user may add cards. When it is false, a notice
                // replaces the field.
                if (state.list.open) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        PlainField(newCard, { newCard = it }, stringResource(Res.string.task_hint), Modifier.weight(1f))
                        PlainTextButton(stringResource(Res.string.add), {
                            // The title is captured before launching, so the call sends the text
                            // as it was at the tap even if the field changes while the request
                            // runs.
                            val title = newCard
                            // Only an Added result clears the draft. Any other result keeps the
                            // typed title in the field.
                            scope.launch {
                                // A refused add closes the card's field through the list's state.
                                if (ReceivedShares.addTask(entry.code, title) is ShareApi.AddResult.Added) newCard = ""
                            }
                        }, bold = true, enabled = newCard.isNotBlank())
                    }
                } else {
                    // Shown in place of the add field whenever the owner has turned adding off.
                    Text(stringResource(Res.string.share_closed), color = look.secondary, fontSize = Ios.footnote)
                }
            }
            else -> {}
        }
    }
}
