/*
 * One row of a category list (browse categories, emissions sections, radio and podcast sources,
 * the player's channel groups): an id and a display name. Some screens read them as key and label.
 */
package app.guide

open class CategoryClickEvent(@JvmField val id: String, @JvmField val name: String) {
    @JvmField val key: String = id
    @JvmField val label: String = name

    override fun equals(other: Any?) =
        other is CategoryClickEvent && other.javaClass == javaClass && other.id == id && other.name == name

    override fun hashCode() = id.hashCode() * 31 + name.hashCode()

    override fun toString() = "Category(id=$id, name=$name)"
}
