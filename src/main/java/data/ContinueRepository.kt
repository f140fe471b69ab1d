/*
 * The home "continue watching" row: what the player remembered (platform.ContinueWatchingStore),
 * newest first, without the streams watched to the end (95 % or more in ProgressStore).
 */
package data

import android.content.Context
import app.guide.CatalogItem
import app.guide.ProgressStore
import platform.ContinueWatchingStore

object ContinueRepository {
    fun loadContinue(context: Context): List<CatalogItem> =
        ContinueWatchingStore.load(context).filter { ProgressStore.fraction(context, it.key) < 0.95f }
}
