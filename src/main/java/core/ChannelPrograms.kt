/*
 * The player's name for the guide's channel row, whose current() gives the programme airing now.
 */
package core

typealias ChannelPrograms = app.guide.ChannelPrograms
