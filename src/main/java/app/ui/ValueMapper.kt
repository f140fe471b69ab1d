/*
 * Maps one value to another by a switch on kind, so one class can stand in for many small lambdas.
 * Entries become key=value strings, episodes, items and guide entries yield keys or ranks, bytes
 * become two-digit hex, strings get a capital first letter, and some kinds always return false.
 * Each branch casts its input first, so an input of the wrong type throws ClassCastException.
 */
package app.ui

import app.guide.GuideItem
import app.guide.Reciter
import app.guide.SurahNames
import java.util.Locale

/** Small lambda bodies picked by [kind]: keys, labels, hex formatting and filters. */
class ValueMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> { val entry = (o as Map.Entry<*, *>); val k = entry.key; val v = entry.value; return "$k=$v" }
            1 -> {
                val episode = (o as Episode)
                return episode.season
            }
            2 -> {
                val episode = (o as Episode)
                return episode.number
            }
            3 -> {
                val entry = o as WatchEntry
                return entry.item.id + entry.position
            }
            4 -> {
                val item = o as MediaItem
                return item.id
            }
            5 -> { val entry = (o as Map.Entry<*, *>); val k = entry.key; val v = entry.value; return "$k=$v" }
            // Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and prints as
            // FF, while 10 pads to 0A.
            6 -> { val unsigned = (o as Byte).toInt().and(0xff); return unsigned.toString(16).uppercase(Locale.ROOT).padStart(2, '0') }
            7 -> return false
            8 -> return false
            9 -> {
                // Index of the first name found in the URL; no match sorts last.
                val reciter = o as Reciter
                var pos = -1
                for ((i, name) in SurahNames.names.withIndex()) { if (reciter.url.contains(name)) { pos = i; break } }
                return if (pos < 0) Int.MAX_VALUE else pos
            }
            // Reciters with all 114 surahs rank 0, ahead of partial ones at 1.
            10 -> { val reciter = (o as Reciter); return if (reciter.surahs.size == 114) 0 else 1 }
            11 -> { val reciter = (o as Reciter); return reciter.url }
            12 -> return false
            13 -> { val unsigned = (o as Byte).toInt().and(0xff); return unsigned.toString(16).padStart(2, '0') }
            14 -> {
                var text = o as String
                // An empty string comes back unchanged, since text[0] would throw.
                if (!(text.length > 0)) return text
                return text[0].toString().uppercase(Locale.ROOT) + text.substring(1)
            }
            15 -> {
                val guideItem = o as GuideItem
                // Live items rank 0, items that are neither live nor past rank 1, and past items
                // rank 2.
                return if (!guideItem.isLive()) { if (guideItem.isPast()) 2 else 1 } else 0
            }
            16 -> {
                val guideItem = o as GuideItem
                return guideItem.label
            }
            else -> { val unsigned = (o as Byte).toInt().and(0xff); return unsigned.toString(16).padStart(2, '0') }
        }
    }
}
