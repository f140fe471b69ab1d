/*
 * The SamFlix start-up work that the splash screen runs off the main thread: the crash report left
 * by an earlier run is sent first, then the activation code saved on this device is registered
 * again, which restores the session (RoomHelper.session) that Home and Detail require.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Returns with no session when no code is saved. A saved code that the server refuses, or a
 * failed connection, throws ApiException with the message for the activation screen.
 */
@Suppress("UNCHECKED_CAST")
suspend fun runStartupTasks(ctx: Context) {
    coroutineScope(CrashReportUploader(ctx, null) as suspend CoroutineScope.() -> Unit)
    StreamRepository.refreshSession(ctx)
}
