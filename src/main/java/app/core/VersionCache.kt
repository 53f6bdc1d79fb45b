/*
 * Process-wide map from Key to Entry behind one shared instance; both methods are synchronized,
 * get returns null until put, and put replaces any earlier value.
 */
package app.core

/**
 * Keeps the version verdict, and whether a network is up, for the life of the process.
 */
class VersionCache {
    enum class Key { IS_VERSION_ALLOWED, HAS_ACTIVE_NETWORK }

    class Entry(val value: Any)

    private val entries = HashMap<Key, Entry>()

    @Synchronized
    fun get(key: Key): Entry? = entries[key]

    @Synchronized
    fun put(key: Key, value: Any) {
        entries[key] = Entry(value)
    }

    companion object {
        val instance = VersionCache()
    }
}
