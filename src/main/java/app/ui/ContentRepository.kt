/*
 * The per-category catalogue loads of SeriesLoadCoroutine come from the SamFlix portal client.
 */
package app.ui

typealias ContentRepository = StreamRepository
