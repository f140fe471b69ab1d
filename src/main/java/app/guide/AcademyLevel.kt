/*
 * The academy screen's tiles: an AcademyLevel is one level (its key in education.json and its
 * title), a SectionGroup a titled group of levels. SectionItem is the name the focus update uses
 * for a level, and key its level.
 */
package app.guide

typealias SectionItem = AcademyLevel

class AcademyLevel(@JvmField val level: String, @JvmField val title: String) {
    @JvmField val key: String = level
}

class SectionGroup(@JvmField val title: String, @JvmField val items: List<AcademyLevel>)
