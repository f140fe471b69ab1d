/*
 * The name the episode sort keys (season, number) use for a SamFlix episode.
 */
package app.ui

typealias EpisodeEntry = Episode
