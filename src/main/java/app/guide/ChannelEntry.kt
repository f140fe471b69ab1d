/*
 * One live channel of the channels list: id, name, logo, category and its playable stream url
 * (user agent and referer already folded in).
 */
package app.guide

class ChannelEntry(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val logo: String,
    @JvmField val cat: String,
    @JvmField val streamUrl: String
)
