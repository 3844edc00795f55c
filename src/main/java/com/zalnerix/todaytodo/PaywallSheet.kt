/*
 * Builds the lifetime-pass paywall sheet: a headline chosen by the PaywallReason, a fixed benefits
 * panel, a privacy note, then one payment area picked from what LocalPlatform offers. With a store
 * purchase, StorePurchaseArea loads a price and hands buy and restore to storePurchaseBuy and
 * storePurchaseRestore, passing the busy and message state holders themselves rather than their
 * current values. Otherwise PurchaseArea runs a purchase launcher that may report a checkout
 * address, or accepts a pasted code, and both routes end in entitlements.addWebLicense. onDismiss
 * doubles as the unlock callback, so a successful unlock closes the sheet the same way the close
 * button does.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.sync_open_url
import com.zalnerix.todaytodo.res.sync_copy_link
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Checklist
import androidx.compose.material.icons.rounded.Draw
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.apply
import com.zalnerix.todaytodo.res.benefit_categories
import com.zalnerix.todaytodo.res.benefit_future
import com.zalnerix.todaytodo.res.benefit_memos
import com.zalnerix.todaytodo.res.benefit_tasks
import com.zalnerix.todaytodo.res.buy_in_store
import com.zalnerix.todaytodo.res.buy_lifetime
import com.zalnerix.todaytodo.res.buy_waiting
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.code_invalid
import com.zalnerix.todaytodo.res.code_revoked
import com.zalnerix.todaytodo.res.enter_code
import com.zalnerix.todaytodo.res.ios_bought_hint
import com.zalnerix.todaytodo.res.lifetime_pass
import com.zalnerix.todaytodo.res.paywall_once
import com.zalnerix.todaytodo.res.paywall_pending
import com.zalnerix.todaytodo.res.paywall_privacy
import com.zalnerix.todaytodo.res.purchase_failed
import com.zalnerix.todaytodo.res.restore_not_found
import com.zalnerix.todaytodo.res.restore_purchase
import com.zalnerix.todaytodo.res.store_unavailable
import com.zalnerix.todaytodo.sync.LicenseBook

import java.util.Locale

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** 화면 전역에서 권리 상태를 읽는다. */
val LocalEntitlements = staticCompositionLocalOf<Entitlements> {
    // staticCompositionLocalOf calls this default only when no provider is present, so reading
    // LocalEntitlements.current outside a provider throws IllegalStateException instead of running
    // with missing entitlements.
    error("Entitlements 가 제공되지 않았습니다")
}

// ── Paywall 시트 ─────────────────────────────────────────────────────────────

@Composable
fun PaywallSheet(
    reason: PaywallReason,
    onDismiss: () -> Unit,
) {
    // look supplies the label and secondary text colors used throughout; accent colors and font
    // sizes come from Ios instead.
    val look = LocalLook.current
    IosSheet(
        title = stringResource(Res.string.lifetime_pass),
        onDone = onDismiss,
        doneLabel = stringResource(Res.string.close),
        maxWidth = 480.dp,
    ) {
        // verticalScroll is applied before padding, so the 20.dp inset scrolls with the content
        // and the long benefit and payment text still fits a short sheet.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(22.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // 소구·혜택
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                // Only this headline depends on reason; every other line of the sheet is the same
                // whatever opened it.
                Text(
                    stringResource(reason.headline),
                    color = look.label,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    stringResource(Res.string.paywall_once),
                    color = look.secondary,
                    fontSize = Ios.subheadline,
                )
            }
            // The benefits panel tints with purple at 8% alpha, far lighter than the 35% and 40%
            // used for disabled buttons below.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Ios.purple.copy(alpha = 0.08f))
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The four benefits are fixed and always shown in this order, regardless of reason
                // or platform.
                Benefit(Res.string.benefit_categories, Icons.Outlined.Layers)
                Benefit(Res.string.benefit_tasks, Icons.Rounded.Checklist)
                Benefit(Res.string.benefit_memos, Icons.Rounded.Draw)
                Benefit(Res.string.benefit_future, Icons.Rounded.AutoAwesome)
            }
            Text(stringResource(Res.string.paywall_privacy), color = look.secondary, fontSize = Ios.footnote)
            // 결제 행 — 스토어 결제가 있으면 그것을, 없으면 구매 런처를, 둘 다 없으면 준비 중 안내를 보인다.
            val store = LocalPlatform.current.storePurchase
            // Both are read, but a non-null store wins even when a launcher is also present, so
            // PurchaseArea appears only when storePurchase is null.
            val purchase = LocalPlatform.current.purchase
            if (store != null) StorePurchaseArea(store, onDismiss)
            else if (purchase != null) PurchaseArea(purchase, onDismiss)
            else {
                // Fallback when neither payment path exists: a faded pill with no clickable
                // modifier, so tapping it does nothing, plus the pending note.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(Res.string.lifetime_pass),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(50))
                            .background(Ios.purple.copy(alpha = 0.35f))
                            .padding(vertical = 12.dp),
                        color = Color.White,
                        fontSize = Ios.headline,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        stringResource(Res.string.paywall_pending),
                        color = look.secondary,
                        fontSize = Ios.footnote,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/** 스토어 결제 행. 가격을 불러온 뒤에만 구매 버튼이 눌리고, 복원은 진행 중이 아닐 때 언제든 눌린다. */
@Composable
private fun StorePurchaseArea(
    store: StorePurchase,
    onUnlocked: () -> Unit,
) {
    val look = LocalLook.current
    val entitlements = LocalEntitlements.current
    val scope = rememberCoroutineScope()
    // price stays null until store.price() returns; while it is null the buy button is disabled.
    var price by remember { mutableStateOf<String?>(null) }
    // busy and message are kept as MutableState holders as well as delegates, because the holders
    // are passed to the suspend helpers and the delegates are used for reading and writing here.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val messageState = remember { mutableStateOf<StringResource?>(null) }
    var message by messageState
    // Keyed on store, so the price is fetched once per store instance and refetched only if a
    // different instance arrives; the coroutine is cancelled if this area leaves composition.
    LaunchedEffect(store) {
        price = store.price()
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With a price such as "4.99", the label is buy_in_store formatted with it; without one,
        // the plain pass name is shown. The !! reads the same state checked in the condition.
        Text(
            if (price != null) stringResource(Res.string.buy_in_store, price!!)
            else stringResource(Res.string.lifetime_pass),
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(50))
                .background(if (!busy && price != null) Ios.purple else Ios.purple.copy(alpha = 0.4f))
                .clickable(enabled = !busy && price != null) {
                    // Setting busy before launching disables both buy and restore on the next
                    // recomposition, so a second purchase or restore cannot start while one runs;
                    // clearing message removes the last error.
                    busy = true
                    message = null
                    // The scope from rememberCoroutineScope is tied to this composable, so leaving
                    // the sheet cancels the launched work.
                    scope.launch { storePurchaseBuy(store, entitlements, onUnlocked, messageState, busyState) }
                }
                .padding(vertical = 12.dp),
            color = Color.White,
            fontSize = Ios.headline,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // The unavailable note appears only when no price arrived and nothing is running, so it is
        // hidden during a buy or restore.
        if (price == null && !busy) {
            Text(
                stringResource(Res.string.store_unavailable),
                color = look.secondary,
                fontSize = Ios.footnote,
                textAlign = TextAlign.Center,
            )
        }
        // message holds a string resource, not text, so it is resolved in the current locale on
        // each recomposition.
        message?.let {
            Text(stringResource(it), color = Ios.red, fontSize = Ios.footnote, textAlign = TextAlign.Center)
        }
        Text(
            stringResource(Res.string.restore_purchase),
            modifier = Modifier
                .clickable(enabled = !busy) {
                    // Restore does not depend on price, so it stays available even when the price
                    // could not be loaded; it shares the same busy and message holders as buy.
                    busy = true
                    message = null
                    scope.launch { storePurchaseRestore(store, entitlements, onUnlocked, messageState, busyState) }
                }
                .padding(6.dp),
            color = Ios.blue,
            fontSize = Ios.footnote,
        )
        // The bought-elsewhere hint is always shown below the store actions.
        Text(
            stringResource(Res.string.ios_bought_hint),
            color = look.secondary,
            fontSize = Ios.footnote,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun PurchaseArea(
    purchase: PurchaseLauncher,
    onUnlocked: () -> Unit,
) {
    val look = LocalLook.current
    val entitlements = LocalEntitlements.current
    val scope = rememberCoroutineScope()
    // waiting switches between the buy button and the waiting view; it is set on tap and cleared
    // only after purchase.buy returns.
    var waiting by remember { mutableStateOf(false) }
    // The checkout page's address while waiting, shown so it can be opened or copied by hand.
    var checkoutUrl by remember { mutableStateOf<String?>(null) }
    val platform = LocalPlatform.current
    val clipboard = LocalClipboardManager.current
    // message is shared by purchase failures, license results and code parsing, so the latest
    // outcome replaces any earlier one.
    var message by remember { mutableStateOf<StringResource?>(null) }
    // showCode only ever goes from false to true; once opened, the code field stays open for the
    // life of this composable.
    var showCode by remember { mutableStateOf(false) }
    var code by remember { mutableStateOf("") }
    // 한국어 로케일이면 카카오 색 버튼으로 칠한다.
    val useKakao = Locale.getDefault().language == "ko"

    // 주문 번호와 서명을 웹 라이선스로 등록하고, 결과에 맞는 안내를 남긴다.
    fun take(order: String, proof: String) {
        // The when covers OK, REVOKED and INVALID; OK calls onUnlocked and clears the message,
        // while the other two leave an error message on screen.
        message = when (entitlements.addWebLicense(order, proof)) {
            LicenseBook.AddResult.OK -> {
                onUnlocked()
                null
            }
            LicenseBook.AddResult.REVOKED -> Res.string.code_revoked
            LicenseBook.AddResult.INVALID -> Res.string.code_invalid
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (!waiting) {
            // Background and text color switch together on useKakao, so the alternate background
            // is paired with its own dark text color.
            Text(
                text = stringResource(Res.string.buy_lifetime),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(50))
                    .background(if (useKakao) Color(0xFFFFEB00) else Ios.purple)
                    .clickable {
                        // Hiding this button by setting waiting before launching prevents a second
                        // buy from starting until the first one returns.
                        waiting = true
                        message = null
                        scope.launch {
                            // buy reports the checkout address through the callback while it runs
                            // and returns an order and proof pair, or null; first is the order and
                            // second is the proof handed to take.
                            val paid = purchase.buy { checkoutUrl = it }
                            // The address is cleared before waiting goes false, so the waiting
                            // view never shows a stale address on the next attempt.
                            checkoutUrl = null
                            waiting = false
                            if (paid == null) message = Res.string.purchase_failed
                            else take(paid.first, paid.second)
                        }
                    }
                    .padding(vertical = 12.dp),
                color = if (useKakao) Color(0xFF191919) else Color.White,
                fontSize = Ios.headline,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        } else {
            Text(
                stringResource(Res.string.buy_waiting),
                color = look.label,
                fontSize = Ios.subheadline,
                textAlign = TextAlign.Center,
            )
            // The address row appears only after the launcher has reported one through the buy
            // callback.
            checkoutUrl?.let { url ->
                Text(url, color = look.secondary, fontSize = Ios.caption, textAlign = TextAlign.Center)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Copy puts the raw address on the clipboard; open hands it to the platform,
                    // both for finishing checkout by hand.
                    BorderedButton(stringResource(Res.string.sync_copy_link), { clipboard.setText(AnnotatedString(url)) })
                    BorderedButton(stringResource(Res.string.sync_open_url), { platform.openUrl(url) })
                }
            }
            // Cancel only asks the launcher to stop. waiting is cleared only when the purchase
            // returns.
            Text(
                stringResource(Res.string.cancel),
                modifier = Modifier
                    .clickable { purchase.cancel() }
                    .padding(6.dp),
                color = Ios.blue,
                fontSize = Ios.subheadline,
            )
        }
        // Errors appear below both the buy button and the waiting view, since this sits outside
        // the waiting branch.
        message?.let {
            Text(stringResource(it), color = Ios.red, fontSize = Ios.footnote, textAlign = TextAlign.Center)
        }
        // The bought-elsewhere hint is always shown, whether or not a purchase is waiting.
        Text(
            stringResource(Res.string.ios_bought_hint),
            color = look.secondary,
            fontSize = Ios.footnote,
            textAlign = TextAlign.Center,
        )
        if (!showCode) {
            Text(
                stringResource(Res.string.enter_code),
                modifier = Modifier
                    .clickable { showCode = true }
                    .padding(6.dp),
                color = Ios.blue,
                fontSize = Ios.footnote,
            )
        } else {
            // Multiline input up to three visible lines lets a long pasted code wrap instead of
            // scrolling sideways.
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(Res.string.enter_code), fontSize = Ios.footnote) },
                singleLine = false,
                maxLines = 3,
                textStyle = TextStyle(fontSize = Ios.footnote),
            )
            Text(
                stringResource(Res.string.apply),
                modifier = Modifier
                    .clickable {
                        // A code that fails to parse gets the same code_invalid message as one
                        // that parses but is rejected as INVALID by addWebLicense, so the user
                        // sees one error for both cases.
                        val parsed = LicenseBook.parseCode(code)
                        if (parsed == null) {
                            message = Res.string.code_invalid
                        } else {
                            // The typed code is not cleared after applying; on success take calls
                            // onUnlocked, which closes the sheet.
                            take(parsed.first, parsed.second)
                        }
                    }
                    .padding(6.dp),
                color = Ios.blue,
                fontSize = Ios.subheadline,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * The icon has no content description, so accessibility services announce only the benefit text
 * next to it.
 */
@Composable
private fun Benefit(text: StringResource, icon: ImageVector) = Row(
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = Ios.purple)
    Text(stringResource(text), color = LocalLook.current.label, fontSize = Ios.subheadline)
}
