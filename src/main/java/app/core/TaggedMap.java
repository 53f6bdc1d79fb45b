package app.core;

import java.util.Map;

/**
 * A map with an associated tag object.
 * 
 * @param <K> Type of keys maintained by this map.
 * @param <V> Type of mapped values.
 */
public interface TaggedMap<K, V> extends Map<K, V> {

	/**
	 * Returns the tag for this map.
	 * 
	 * @return The tag for this map.
	 */
	Object getTag();
}
