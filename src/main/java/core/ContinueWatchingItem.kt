/*
 * The player's name for a continue-watching entry: the catalog item (key = stream url, title,
 * image, section, youtube id, audio flag, time) the home row shows.
 */
package core

typealias ContinueWatchingItem = app.guide.CatalogItem
