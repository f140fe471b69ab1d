/*
 * A failure of a portal or party request, carrying a message meant to be shown to the user as it is.
 */
package app.ui

open class ApiException(message: String) : Exception(message)
