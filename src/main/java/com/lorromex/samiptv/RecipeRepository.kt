/*
 * Keeps the cooking catalog ready: at most every 30 minutes the videos of every cuisine channel
 * are read again (CategoryJob, which fills the catalog's video cache), so the recipes screen opens
 * on fresh videos. The time of the last read is kept in the preferences "samiptv_recipes" ("t").
 */
package com.lorromex.samiptv

import android.content.Context
import app.guide.CategoryJob

object RecipeRepository {
    suspend fun refreshIfStale(activity: HomeActivity) {
        val prefs = activity.getSharedPreferences("samiptv_recipes", Context.MODE_PRIVATE)
        if (System.currentTimeMillis() - prefs.getLong("t", 0L) < 30 * 60 * 1000L) return
        try {
            CategoryJob(activity.applicationContext).load("cuisine", 1)
            prefs.edit().putLong("t", System.currentTimeMillis()).apply()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            // The next home visit tries again.
        }
    }
}
