/*
 * Turns a resolve request into a LiveItem and looks up channel details only when the request's
 * count is positive.
 */
package app.guide

class EpisodeResolver {
    private val request: ResolveRequest

    constructor(request: ResolveRequest) { this.request = request }

    suspend fun run(): LiveItem? {
        // With a count of zero or below, no lookup runs, and the two fields that the other branch
        // fills with image and EPG stay empty.
        return if (request.count <= 0) LiveItem(
            request.name,
            request.url,
            request.sub,
            "",
            ""
        )
        else
        {
            // A blank query falls back to the name, and if no channel is found the whole result is
            // null.
            val query = (if (request.query.isNotBlank()) request.query else request.name)
            Repository.findChannel(query, request.queryParam)?.let {
                LiveItem(
                    request.name,
                    request.url,
                    it.group,
                    it.image,
                    it.epg
                )
            }
        }
    }
}
