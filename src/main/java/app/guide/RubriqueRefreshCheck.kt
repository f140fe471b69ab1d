/*
 * Takes a snapshot of two preference strings, runs RubriqueSyncTask in a child coroutine scope and
 * compares a fresh snapshot with the first one; a failed sync or an unchanged snapshot leaves the
 * screen as it is.
 */
package app.guide

import android.content.Context
import app.core.findRubrique
import com.lorromex.samiptv.RubriqueActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// After a sync, shows the current rubrique again if the stored rubrique data changed.
class RubriqueRefreshCheck : suspend (CoroutineScope) -> Unit {
    private val activity: RubriqueActivity

    constructor(activity: RubriqueActivity) { this.activity = activity }

    /** The form RubriqueActivity launches. */
    constructor(activity: RubriqueActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity)

    override suspend fun invoke(p1: CoroutineScope) = run()

    suspend fun run() {
        val prefs = activity.getSharedPreferences("samiptv_rubriques", Context.MODE_PRIVATE)
        // Absent keys read as empty, so a first run compares "" with whatever the sync wrote.
        val before = (prefs.getString("json", "") ?: "") + (prefs.getString("rv", "") ?: "")
        val refreshed = coroutineScope(RubriqueSyncTask(activity, 5000L))
        if (!refreshed) return
        // Preferences are read again after the sync, so the comparison sees what the sync stored.
        val prefsAfter = activity.getSharedPreferences("samiptv_rubriques", Context.MODE_PRIVATE)
        val after = (prefsAfter.getString("json", "") ?: "") + (prefsAfter.getString("rv", "") ?: "")
        // The data counts as changed only when the two hash codes differ.
        if (before.hashCode() == after.hashCode()) return
        val fresh = findRubrique(activity, activity.rubriqueId)
        // If the current rubrique id is no longer found, the activity is finished.
        fresh?.let { activity.bindRubrique(it) } ?: activity.finish()
    }
}
