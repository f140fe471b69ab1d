/*
 * A channel found by the multi-source search, with the alias of the source it came from.
 */
package app.guide

class SourceResult(@JvmField val channel: ChannelRecord, @JvmField val sourceAlias: String)
