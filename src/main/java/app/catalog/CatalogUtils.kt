/*
 * Helpers of the rubrique and series pages: the rubrique page with an id (app.core.findRubrique),
 * and the artwork list the player gets for a series, from its image field ("|" separates several).
 */
package app.catalog

import android.content.Context
import app.guide.RowState

object CatalogUtils {
    @JvmStatic
    fun findRubrique(context: Context, id: String): RowState? = app.core.findRubrique(context, id)

    @JvmStatic
    fun imageList(image: String?): List<String> = image.orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }
}
