/*
 * A watch-party request that got no usable reply (no connection, or text that is not JSON); the
 * message is shown to the user as it is.
 */
package app.ui

class PartyException(message: String) : ApiException(message)
