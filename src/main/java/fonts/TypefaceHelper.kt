/*
 * Applies the app font at a weight, as app.text.Fonts.setWeight.
 */
package fonts

typealias TypefaceHelper = app.text.Fonts
