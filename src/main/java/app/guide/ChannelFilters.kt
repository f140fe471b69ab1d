/*
 * Name folding for the channel searches: normalize lowercases a name, drops accents and Arabic
 * vowel marks and turns every run of other characters than letters and digits into one space, so
 * "Télé-Sport 2" and "tele sport 2" compare equal; matches / matchesAll keep a folded name when it
 * contains every search word. The object is also the lock of the multi-source search counter.
 */
package app.guide

import java.text.Normalizer

object ChannelFilters {
    private val marks = Regex("[\\p{Mn}\\u0640]+")
    private val separators = Regex("[^\\p{L}\\p{N}]+")

    @JvmStatic
    fun normalize(text: String): String {
        val decomposed = Normalizer.normalize(text.lowercase(), Normalizer.Form.NFD)
        return separators.replace(marks.replace(decomposed, ""), " ").trim()
    }

    /** True when the folded name contains every word (words already folded); no words keep everything. */
    @JvmStatic
    fun matches(folded: String, words: List<String>): Boolean = words.all { folded.contains(it) }

    @JvmStatic
    fun matchesAll(folded: String, words: List<String>): Boolean = matches(folded, words)
}
