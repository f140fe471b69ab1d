/*
 * Reads a season number out of an episode title ("Saison 2", "season 03", "الموسم 4", "الجزء 1")
 * with SeriesActivity.SEASON_PATTERN; null when the title names no season.
 */
package app.guide

import com.lorromex.samiptv.SeriesActivity

fun seasonFromTitle(title: String): Int? =
    SeriesActivity.SEASON_PATTERN.find(title)?.groupValues?.get(1)?.toIntOrNull()
