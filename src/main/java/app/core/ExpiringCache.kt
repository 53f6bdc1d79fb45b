package app.core

import java.util.concurrent.TimeUnit

/**
 * In-memory PendingRequestStore whose entries expire 15 minutes after being written.
 */
class ExpiringCache : PendingRequestStore {

	/**
	 * Pending authentication requests by key, expiring [EXPIRE_TIME] minutes after being written.
	 */

	val cache: ExpiringMap.ManualCache<String, PendingAuthenticationRequest>

	init {
		val settings = CacheSettings<String, PendingAuthenticationRequest>()
		val unit = TimeUnit.MINUTES
		val current: Long = settings.expireAfterWriteNanos
		// -1 means unset; a value already set throws rather than being overwritten.
		if (current != -1L) {
			throw IllegalStateException(Checks.format("expireAfterWrite was already set to %s ns", current))
		}
		// 15 minutes = 900,000,000,000 ns.
		settings.expireAfterWriteNanos = unit.toNanos(EXPIRE_TIME.toLong())
		cache = ExpiringMap.ManualCache(settings)
	}

	class ValueComparator : Comparator<Any?> {
		/**
		 * Arguments are swapped, so sorting is by descending sortKey.
		 */
		override fun compare(first: Any?, second: Any?): Int = compareValues(
				(second as PendingAuthenticationRequest).sortKey,
				(first as PendingAuthenticationRequest).sortKey
		)
	}

	override fun hasEntries(): Boolean = cache.map.longSize() != 0L

	override fun put(key: String, pendingAuthenticationRequest: PendingAuthenticationRequest) {
		cache.map.put(key, pendingAuthenticationRequest)
	}

	/**
	 * Returns all the values in this map, sorted by descending sort key.
	 * @return a {@link List} of {@link PendingAuthenticationRequest}.
	 */
	override fun values(): List<PendingAuthenticationRequest> {
		val map = cache.map
		return if (map.isEmpty()) {
			emptyList()
		} else {
			map.values.sortedWith(ValueComparator())
		}
	}

	override fun remove(key: String): PendingAuthenticationRequest? {
		val map = cache.map
		val hash: Int = map.hash(key)
		// Looks the key up directly to record a hit or miss, then removes it only when present; a
		// missing key returns null.
		val value: Any? = map.segmentFor(hash).get(key, hash)
		if (value == null) map.statsCounter.recordMiss() else map.statsCounter.recordHit()
		val s = value as PendingAuthenticationRequest?
		if (s != null) {
			cache.map.remove(key)
		}
		return s
	}

	companion object {
		/** Expire time in minutes. */
		private val EXPIRE_TIME = 15
	}
}
