/*
 * The name the event grid and the rubrique live row use for a live item (name, subtitle, stream
 * url, image, epg id).
 */
package app.guide

typealias ProgramItem = LiveItem
