/*
 * Prefetches the image of one video into Glide's cache (the wide thumbnail when wide is set) so
 * the video grids show it at once; returns the video. A failed image is skipped.
 */
package app.guide

import android.content.Context
import com.bumptech.glide.Glide

fun prefetchVideoImage(context: Context, video: Movie, wide: Boolean): Movie {
    val url = if (wide && video.kind.isEmpty() && video.image.isBlank() && video.id.isNotBlank())
        "https://i.ytimg.com/vi/" + video.id + "/maxresdefault.jpg" else video.thumbnailUrl()
    if (url.isNotBlank()) runCatching { Glide.with(context.applicationContext).downloadOnly().load(url).submit().get() }
    return video
}
