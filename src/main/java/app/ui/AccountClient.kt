/*
 * Signs a device in with an activation code: the code is registered for the device of the given
 * state, the session's links are loaded, and both are kept with the code saved (see
 * RoomHelper.fetchAndStoreCode). A refusal throws ApiException with the server's message.
 */
package app.ui

import auth.AuthState

object AccountClient {
    suspend fun login(state: AuthState, code: String): RegisterResult = RoomHelper.fetchAndStoreCode(state, code)
}
