/*
 * The app font, as app.text.Fonts.
 */
package app.fonts

typealias Fonts = app.text.Fonts
