/*
 * The account dialog's name for StbInfo, which gives the device id.
 */
package device

typealias DeviceIdentifier = app.ui.StbInfo
