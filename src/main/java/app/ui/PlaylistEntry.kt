/*
 * One entry of a player playlist (stream URL and label): the same record as Media.
 */
package app.ui

typealias PlaylistEntry = Media
