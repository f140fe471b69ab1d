/*
 * Runs as a suspend block that loads the current catalog's entries from the given program list and
 * stores them on the activity. Only after entries is assigned does it hide the loading state and
 * trigger rendering.
 */
package app.guide

import com.lorromex.samiptv.EmissionsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Charge les entrees du catalogue courant a partir de [channels]
 * (4 chargements en parallele si [EmissionsActivity.isMultiCatalog], sinon 1),
 * puis quitte le mode chargement et reaffiche les entrees.
 */
internal class EmissionsCatalogLoader(
    private val activity: EmissionsActivity,
    private val channels: List<CatalogProgramDef>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val catalog = activity.catalog
        val concurrency = if (activity.isMultiCatalog()) 4 else 1
        activity.entries = CatalogUtils.loadEntries(channels, activity, concurrency, catalog.source)
        activity.showLoading(false)
        activity.renderEntries()
    }
}
