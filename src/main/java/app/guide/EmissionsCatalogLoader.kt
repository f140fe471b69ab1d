/*
 * Runs as a suspend block that loads the current catalog's entries from the given program list and
 * stores them on the activity. Only after entries is assigned does it hide the loading state and
 * trigger rendering.
 */
package app.guide

import com.lorromex.samiptv.EmissionsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Charge les entrees du catalogue courant a partir de [list]
 * (4 chargements en parallele si [EmissionsActivity.isMultiCatalog], sinon 1),
 * puis quitte le mode chargement et reaffiche les entrees.
 */
internal class EmissionsCatalogLoader(
    private val activity: EmissionsActivity,
    private val list: List<CatalogProgramDef>
) : suspend (CoroutineScope) -> Unit {

    private val fa = activity

    override suspend fun invoke(scope: CoroutineScope) {
        val catalog = fa.catalog
        val concurrency = if (fa.isMultiCatalog()) 4 else 1
        fa.entries = CatalogUtils.loadEntries(list, fa, concurrency, catalog.source)
        fa.showLoading(false)
        fa.renderEntries()
    }
}
