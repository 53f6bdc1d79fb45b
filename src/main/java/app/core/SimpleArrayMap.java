/*
 * Map built on ArrayMapBase's parallel arrays: a hashes array plus an array in which entry i
 * occupies slots 2i and 2i+1. On top of these it offers the java.util.Map views. The views come
 * from one lazily created IteratorWrapper whose callbacks read and write this map directly, so
 * edits made through entrySet, keySet or values change the map itself. Each view is created once
 * and then reused.
 */
package app.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * threading Not thread safe; it is the caller's responsibility to avoid concurrent modification.
 */
public final class SimpleArrayMap<K, V> extends ArrayMapBase<K, V> implements
Map<K, V> {
	public IteratorWrapper<K, V> collections;

	public SimpleArrayMap() {
		super();
	}

	@SuppressWarnings("unchecked")
	public SimpleArrayMap(ArrayMapBase array) {
		super();
		if (array != null) {
			// When this map is empty, N hashes and 2N slots are copied in bulk, keeping the
			// source's order without calling put; for example, N = 3 copies 3 hashes and 6 slots.
			// Otherwise each entry goes through put.
			int N = array.size;
			// Capacity is grown first, so the arraycopy targets are large enough.
			this.ensureCapacity(this.size + N);
			if (this.size == 0) {
				if (N > 0) {
					System.arraycopy(array.hashes, 0, this.hashes, 0, N);
					System.arraycopy(array.array, 0, this.array, 0, N << 1);
					this.size = N;
				}
			} else {
				for (int i = 0; i < N; i++) {
					this.put((K) array.keyAt(i), (V) array.valueAt(i));
				}
			}
		}
	}

	public SimpleArrayMap(int i) {
		super(i);
	}

	public final IteratorWrapper<K, V> getCollections() {
		if (this.collections == null) {
			// The wrapper is created once and cached; entrySet, keySet and values all share it.
			this.collections = new IteratorWrapper<K, V>() {
				@Override
				public final int indexOfKey(Object object) {
					return SimpleArrayMap.this.indexOfKey(object);
				}

				@Override
				public final int indexOfValue(Object object) {
					return SimpleArrayMap.this.indexOfValue(object);
				}

				@Override
				public final void clear() {
					SimpleArrayMap.this.clear();
				}

				@Override
				public final V setValueAt(int part, V object) {
					return SimpleArrayMap.this.setValueAt(part, object);
				}

				@Override
				public final void removeAt(int part) {
					SimpleArrayMap.this.removeAt(part);
				}

				@Override
				public final Map<K, V> getMap() {
					return SimpleArrayMap.this;
				}

				@Override
				public final void put(K object, V object2) {
					SimpleArrayMap.this.put(object, object2);
				}

				@Override
				public final Object colGetEntry(int index, int offset) {
					// offset 0 or 1 selects one slot of the entry's pair; for example, index 2
					// with offset 1 reads array[5].
					return SimpleArrayMap.this.array[(index << 1) + offset];
				}

				@Override
				public final int colGetSize() {
					return SimpleArrayMap.this.size;
				}
			};
		}
		return this.collections;
	}

	@Override
	public final Set<Map.Entry<K, V>> entrySet() {
		IteratorWrapper<K, V> wrapper = this.getCollections();
		if (wrapper.entrySet == null) {
			wrapper.entrySet = wrapper.new EntrySet();
		}
		return wrapper.entrySet;
	}

	@Override
	public final Set<K> keySet() {
		IteratorWrapper<K, V> wrapper = this.getCollections();
		if (wrapper.keySet == null) {
			wrapper.keySet = wrapper.new KeySet();
		}
		return wrapper.keySet;
	}

	@Override
	public final void putAll(Map<? extends K, ? extends V> map) {
		int sz = this.size;
		// Capacity is grown once for the worst case in which every key is new; duplicate keys
		// simply overwrite their entry through put.
		this.ensureCapacity(map.size() + sz);
		for (Map.Entry<? extends K, ? extends V> ent : map.entrySet()) {
			this.put(ent.getKey(), ent.getValue());
		}
	}

	@Override
	public final Collection<V> values() {
		IteratorWrapper<K, V> wrapper = this.getCollections();
		if (wrapper.values == null) {
			wrapper.values = wrapper.new ValuesCollection();
		}
		return wrapper.values;
	}
}
