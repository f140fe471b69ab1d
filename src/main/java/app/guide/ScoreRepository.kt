/*
 * The Score screens' stored choices: the favourite team is kept in the preferences "samiptv_score"
 * under "fav" ("" when none).
 */
package app.guide

import android.content.Context

object ScoreRepository {
    @JvmStatic
    fun getFavoriteTeam(context: Context): String =
        context.getSharedPreferences("samiptv_score", Context.MODE_PRIVATE).getString("fav", "") ?: ""
}
