/*
 * The home screen's name for the one profile store.
 */
package core

typealias ProfileRepository = app.guide.ProfileRepository
