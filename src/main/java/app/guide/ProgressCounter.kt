/*
 * How many sources of the multi-source search have finished, shared by their fetches (read and
 * increased under the ChannelFilters lock).
 */
package app.guide

class ProgressCounter {
    @JvmField
    var count = 0
}
