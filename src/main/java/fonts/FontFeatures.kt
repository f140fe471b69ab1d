/*
 * Font variation settings of a text view, as app.text.Fonts.setVariation.
 */
package fonts

typealias FontFeatures = app.text.Fonts
