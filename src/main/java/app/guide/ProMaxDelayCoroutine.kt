/*
 * Waits four seconds inside a child scope and then runs proMaxStartup. Cancelling the caller also
 * cancels the wait.
 */
package app.guide

import com.lorromex.samiptv.ProMaxActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

suspend fun proMaxDelay(activity: ProMaxActivity): Any {
    return coroutineScope(
        block = {
            val delay_ms: Long = 4000
            delay(delay_ms)
            proMaxStartup(activity)
        }
    )
}
