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
            0 -> { val e0 = (o as Map.Entry<*, *>); val k = e0.key; val v = e0.value; return "$k=$v" }
            1 -> {
                val e1 = (o as Episode)
                return e1.season
            }
            2 -> {
                val e2 = (o as Episode)
                return e2.number
            }
            3 -> {
                val w = o as WatchEntry
                return w.item.id + w.position
            }
            4 -> {
                val k1 = o as MediaItem
                return k1.id
            }
            5 -> { val e3 = (o as Map.Entry<*, *>); val k = e3.key; val v = e3.value; return "$k=$v" }
            // Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and prints as
            // FF, while 10 pads to 0A.
            6 -> { val b = (o as Byte).toInt().and(0xff); return b.toString(16).uppercase(Locale.ROOT).padStart(2, '0') }
            7 -> return false
            8 -> return false
            9 -> {
                // Index of the first name found in the URL; no match sorts last.
                val r = o as Reciter
                var pos = -1
                for ((i, name) in SurahNames.names.withIndex()) { if (r.url.contains(name)) { pos = i; break } }
                return if (pos < 0) Int.MAX_VALUE else pos
            }
            // Reciters with all 114 surahs rank 0, ahead of partial ones at 1.
            10 -> { val r = (o as Reciter); return if (r.surahs.size == 114) 0 else 1 }
            11 -> { val r = (o as Reciter); return r.url }
            12 -> return false
            13 -> { val b = (o as Byte).toInt().and(0xff); return b.toString(16).padStart(2, '0') }
            14 -> {
                var s = o as String
                // An empty string comes back unchanged, since s[0] would throw.
                if (!(s.length > 0)) return s
                return s[0].toString().uppercase(Locale.ROOT) + s.substring(1)
            }
            15 -> {
                val g = o as GuideItem
                // Live items rank 0, items that are neither live nor past rank 1, and past items
                // rank 2.
                return if (!g.isLive()) { if (g.isPast()) 2 else 1 } else 0
            }
            16 -> {
                val gl = o as GuideItem
                return gl.label
            }
            else -> { val b = (o as Byte).toInt().and(0xff); return b.toString(16).padStart(2, '0') }
        }
    }
}
