/*
 * The player's name for the app's preferences and device store.
 */
package core

typealias PreferenceStore = app.guide.PreferenceStore
