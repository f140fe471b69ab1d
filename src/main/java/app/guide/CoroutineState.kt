/*
 * A live channel list of the content session and the session links it was loaded with
 * (ContentRepository.loadLiveChannels / reloadLiveChannels).
 */
package app.guide

class CoroutineState {
    @JvmField var links: LoginLinks? = null
    @JvmField var channels: List<ChannelRecord> = emptyList()
}
