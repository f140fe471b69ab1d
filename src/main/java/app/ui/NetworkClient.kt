/*
 * The HTTP client the watch-party requests use: the app's one OkHttpClient, with its server setting.
 */
package app.ui

import okhttp3.OkHttpClient

object NetworkClient {
    @JvmField
    val client: OkHttpClient = StreamRepository.httpClient
}
