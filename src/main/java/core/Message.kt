/*
 * One message of the home messages list; its id is what the "seen" set remembers.
 */
package core

class Message @JvmOverloads constructor(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val text: String = ""
)
