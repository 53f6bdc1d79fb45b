package app.core

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.util.concurrent.TimeUnit

/**
 * In-memory PendingRequestStore whose entries expire 15 minutes after being written.
 */
class ExpiringCache : PendingAuthenticationStore {

	/**
	 * Pending authentication requests by key, expiring [EXPIRE_TIME] minutes after being written.
	 */

	val cache: Cache<String, PendingAuthenticationRequest> =
		CacheBuilder.newBuilder().expireAfterWrite(EXPIRE_TIME.toLong(), TimeUnit.MINUTES).build()

	class ValueComparator : Comparator<Any?> {
		/**
		 * Arguments are swapped, so sorting is by descending sortKey.
		 */
		override fun compare(first: Any?, second: Any?): Int = compareValues(
				(second as PendingAuthenticationRequest).received,
				(first as PendingAuthenticationRequest).received
		)
	}

	override fun hasEntries(): Boolean {
		cache.cleanUp()
		return cache.size() != 0L
	}

	override fun put(key: String, pendingAuthenticationRequest: PendingAuthenticationRequest) {
		cache.put(key, pendingAuthenticationRequest)
	}

	/**
	 * Returns all the values in this map, sorted by descending sort key.
	 * @return a {@link List} of {@link PendingAuthenticationRequest}.
	 */
	override fun values(): List<PendingAuthenticationRequest> {
		val map = cache.asMap()
		return if (map.isEmpty()) {
			emptyList()
		} else {
			map.values.sortedWith(ValueComparator())
		}
	}

	override fun remove(key: String): PendingAuthenticationRequest? {
		// A missing key returns null.
		return cache.asMap().remove(key)
	}

	companion object {
		/** Expire time in minutes. */
		private val EXPIRE_TIME = 15
	}
}
