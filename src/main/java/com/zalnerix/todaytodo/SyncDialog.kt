/*
 * Shows a Compose alert dialog that follows CloudSync's status and sign-in link and lets the user
 * sign in, sync, sign out, or act on a pending sign-in link. SyncDialog collects the status and
 * signInUrl flows as state, so each new value recomposes the dialog. It derives busy from
 * Status.Working, and busy blocks dismissal and disables the main buttons. The sign-in and sync
 * actions are launched in a coroutine scope, while sign-out and cancel are called directly.
 * statusText and statusColor turn each status variant into a localized string and a theme color.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.menu_close
import com.zalnerix.todaytodo.res.sync_browser_hint
import com.zalnerix.todaytodo.res.sync_cancel
import com.zalnerix.todaytodo.res.sync_copy_link
import com.zalnerix.todaytodo.res.sync_intro
import com.zalnerix.todaytodo.res.sync_now
import com.zalnerix.todaytodo.res.sync_open_link
import com.zalnerix.todaytodo.res.sync_open_url
import com.zalnerix.todaytodo.res.sync_sign_in
import com.zalnerix.todaytodo.res.sync_sign_out
import com.zalnerix.todaytodo.res.sync_signed_in
import com.zalnerix.todaytodo.res.sync_status_error
import com.zalnerix.todaytodo.res.sync_status_last
import com.zalnerix.todaytodo.res.sync_status_needs_sign_in
import com.zalnerix.todaytodo.res.sync_status_signed_out
import com.zalnerix.todaytodo.res.sync_status_working
import com.zalnerix.todaytodo.res.sync_title
import com.zalnerix.todaytodo.sync.CloudSync

import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * 클라우드 백업 다이얼로그: 로그인 상태 표시 + [지금 동기화] + 로그인/로그아웃.
 *
 * 로그인 링크가 있으면 버튼만이 아니라 문단으로도 보여주고, 복사·열기·취소 버튼을 함께 둔다.
 * 작업 중에는 다이얼로그를 닫을 수 없다.
 */
@Composable
fun SyncDialog(
    sync: CloudSync,
    onDismiss: () -> Unit,
) {
    // The launched jobs are children of this remembered scope, so they are cancelled if the dialog
    // leaves the composition.
    val scope = rememberCoroutineScope()
    val status by sync.status.collectAsState()
    val signInUrl by sync.signInUrl.collectAsState()
    // busy is the only guard against overlapping actions: it is recomputed from each status value
    // and feeds every enabled flag and the dismiss check.
    val busy = status is CloudSync.Status.Working
    val platform = LocalPlatform.current
    // 로그인 링크를 복사할 수 있게.
    val clipboard = LocalClipboardManager.current

    // Back presses and taps outside the dialog go to onDismissRequest, which does nothing while
    // busy.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            if (sync.isSignedIn) {
                // syncNow runs in the remembered scope; its progress shows up only through the
                // status flow.
                TextButton(onClick = { scope.launch { sync.syncNow() } }, enabled = !busy) {
                    Text(stringResource(Res.string.sync_now))
                }
            } else {
                // signIn is launched the same way; the link it produces arrives later through
                // signInUrl.
                TextButton(onClick = { scope.launch { sync.signIn() } }, enabled = !busy) {
                    Text(stringResource(Res.string.sync_sign_in))
                }
            }
        },
        dismissButton = {
            Row {
                if (sync.isSignedIn) {
                    // signOut is called straight from the click handler rather than being launched
                    // in the scope.
                    TextButton(onClick = { sync.signOut() }, enabled = !busy) {
                        Text(stringResource(Res.string.sync_sign_out))
                    }
                }
                // Closing is also disabled while busy, which matches the dismiss-request guard
                // above.
                TextButton(onClick = onDismiss, enabled = !busy) {
                    Text(stringResource(Res.string.menu_close))
                }
            }
        },
        title = { Text(stringResource(Res.string.sync_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(stringResource(Res.string.sync_intro))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (busy) {
                        // The spinner sits in the same row as the status text and shows only while
                        // the status is Working.
                        CircularProgressIndicator(modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(10.dp))
                    }
                    Text(
                        text = statusText(status),
                        color = statusColor(status),
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // 로그인 전이고 작업 중이 아닐 때 브라우저 안내를 보여준다.
                if (!sync.isSignedIn && !busy) {
                    Text(
                        stringResource(Res.string.sync_browser_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // 로그인 링크 — 버튼만이 아니라 문단으로도 보여준다.
                signInUrl?.let { url ->
                    Text(
                        stringResource(Res.string.sync_open_link),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The full link is shown as text, so it can still be read if the buttons below
                    // do not help.
                    Text(url, style = MaterialTheme.typography.bodySmall)
                    // None of these three buttons checks busy, so the link can be copied, opened
                    // or cancelled even while the status is Working.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { clipboard.setText(AnnotatedString(url)) }) {
                            Text(stringResource(Res.string.sync_copy_link))
                        }
                        // The link is opened through the object provided by LocalPlatform rather
                        // than a Compose URI handler.
                        OutlinedButton(onClick = { platform.openUrl(url) }) {
                            Text(stringResource(Res.string.sync_open_url))
                        }
                        TextButton(onClick = { sync.cancelSignIn() }) {
                            Text(stringResource(Res.string.sync_cancel))
                        }
                    }
                }
            }
        },
    )
}

/**
 * Maps each status variant to its localized message. For Idle with a lastSyncAt, the value is read
 * as epoch milliseconds and shown with the locale's short date and time. For Idle with a null
 * lastSyncAt, it falls back to the plain signed-in message.
 */
@Composable
private fun statusText(status: CloudSync.Status): String = when (status) {
    CloudSync.Status.SignedOut -> stringResource(Res.string.sync_status_signed_out)
    CloudSync.Status.Working -> stringResource(Res.string.sync_status_working)
    CloudSync.Status.NeedsSignIn -> stringResource(Res.string.sync_status_needs_sign_in)
    is CloudSync.Status.Error -> stringResource(Res.string.sync_status_error, status.message)
    is CloudSync.Status.Idle -> status.lastSyncAt
        ?.let {
            // A new DateFormat is created on every recomposition, and it uses the default locale
            // and time zone.
            stringResource(
                Res.string.sync_status_last,
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it)),
            )
        }
        ?: stringResource(Res.string.sync_signed_in)
}

/**
 * Only Error and NeedsSignIn use the theme's error color; every other status uses onSurface.
 */
@Composable
private fun statusColor(status: CloudSync.Status) = when (status) {
    is CloudSync.Status.Error, CloudSync.Status.NeedsSignIn -> MaterialTheme.colorScheme.error
    else -> MaterialTheme.colorScheme.onSurface
}
