/*
 * The home screen's name for a home category tile.
 */
package core

typealias HomeItem = app.guide.HomeItem
