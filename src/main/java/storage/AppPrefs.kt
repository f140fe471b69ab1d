/*
 * The activation screen's name for StbInfo: the device id and the "samflix" preferences.
 */
package storage

typealias AppPrefs = app.ui.StbInfo
