/*
 * Keeps key/value nodes in insertion order in a doubly linked list, with lookups by linear scan on
 * key equality. Every iterator handed out is registered in a weak map, and remove notifies each
 * one before unlinking the node so it can move its position off the removed entry. This lets
 * iteration continue while entries are removed. Nodes cannot be modified, put appends without
 * checking for an existing key, and putIfAbsent adds that check.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Both ends are null exactly when the list is empty.
     */
    public Node<K, V> head;
    public Node<K, V> tail;
    // Live iterators, notified when an entry is removed
    public WeakHashMap<EntryRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Incremented by each put and decremented by each successful remove.
     */
    public int size = 0;

    public interface EntryRemovalListener<K, V> {
        void onRemoved(Node<K, V> entry);
    }

    /**
     * Visits nodes from start through end inclusive. Subclasses choose the direction through
     * forward and backward.
     */
    public abstract static class LinkedIterator<K, V> implements Iterator<Map.Entry<K, V>>, EntryRemovalListener<K, V> {
        public Node<K, V> end;
        public Node<K, V> cursor;

        public LinkedIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.cursor = start;
        }
        
        @Override
        public final boolean hasNext() {
            return cursor != null;
        }

        @Override
        public final Map.Entry<K, V> next() {
            Node<K, V> result = cursor;
            // After the end node is returned, cursor becomes null so hasNext turns false. A null
            // end also stops after one step.
            cursor = result != end && end != null ? forward(result) : null;
            return result;
        }

        @Override
        public final void onRemoved(Node<K, V> entry) {
            // The removed node was both the last in range and the next to return, so nothing is
            // left to visit.
            if (end == entry && entry == cursor) {
                cursor = null;
                end = null;
            }
            // Pulls the range end back to a live neighbour. The links are still intact because
            // remove calls this before unlinking.
            if (end == entry) {
                end = backward(end);
            }
            if (cursor == entry) {
                // Moves past the removed node. For example, with A, B, C, cursor on B and B
                // removed, cursor becomes C.
                cursor = cursor != end && end != null ? forward(cursor) : null;
            }
        }

        public abstract Node<K, V> forward(Node<K, V> entry);

        public abstract Node<K, V> backward(Node<K, V> entry);
    }

    public static final class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        public AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        public final Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        public final Node<K, V> backward(Node<K, V> entry) {
            return entry.prev;
        }
    }

    /**
     * Walks through prev links, so start is expected to be the later node and end the earlier one.
     */
    public static final class DescendingIterator<K, V> extends LinkedIterator<K, V> {
        public DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        public final Node<K, V> forward(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        public final Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }
    }

    /**
     * equals and hashCode call methods on key and value, so both must be non-null for those calls.
     */
    public static final class Node<K, V> implements Map.Entry<K, V> {
        public Node<K, V> next;
        public Node<K, V> prev;
        public final K key;
        public final V value;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Node)) {
                return false;
            }
            Node<?,?> entry = (Node<?,?>) obj;
            return key.equals(entry.getKey()) && value.equals(entry.getValue());
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Has no fixed end and follows next links lazily, so nodes appended after creation are still
     * visited.
     */
    public final class ValueIterator implements Iterator<Map.Entry<K, V>>, EntryRemovalListener<K, V> {
        public Node<K, V> current;
        public boolean first;

        ValueIterator() {
            this.first = true;
        }

        @Override
        public final void onRemoved(Node<K, V> entry) {
            if (entry == current) {
                // Steps back so the following next() yields the node after the removed one. If
                // there is no previous node, first is set again and iteration restarts from head.
                current = current.prev;
                first = current == null;
            }
        }

        @Override
        public final boolean hasNext() {
            if (first) {
                return head != null;
            }

            // Becomes true again if a put appends after the current tail.
            return current != null && current.next != null;
        }

        @Override
        public final Map.Entry<K, V> next() {
            if (first) {
                first = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }

            return current;
        }
    }

    /**
     * Returns null both when the key is absent and when the stored value is null.
     */
    public V remove(K key) {
        Node<K, V> entry = get(key);
        if (entry == null) {
            return null;
        }
        size--;
        // Listeners run before the links change so iterators can still step through the removed
        // node's neighbours.
        if (!iterators.isEmpty()) {
            for (EntryRemovalListener<K, V> listener : iterators.keySet()) {
                listener.onRemoved(entry);
            }
        }
        Node<K, V> prev = entry.prev;
        if (prev != null) {
            prev.next = entry.next;
        } else {
            head = entry.next;
        }
        Node<K, V> next = entry.next;
        if (next != null) {
            next.prev = prev;
        } else {
            tail = prev;
        }
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    /**
     * Returns the node, not the value, or null. Equality is tested with the stored key's equals,
     * and with duplicate keys the earliest node wins.
     */
    public Node<K, V> get(K key) {
        Node<K, V> entry;
        for (entry = head; entry != null && !entry.key.equals(key); entry = entry.next) {}
        return entry;
    }

    /**
     * A key that is already present is added again as a second node.
     */
    public final Node<K, V> put(K key, V value) {
        Node<K, V> entry = new Node<>(key, value);
        size++;
        Node<K, V> last = tail;
        if (last == null) {
            head = entry;
            tail = entry;
            return entry;
        }
        last.next = entry;
        entry.prev = last;
        tail = entry;
        return entry;
    }

    public final ValueIterator iteratorWithAdditions() {
        ValueIterator iterator = new ValueIterator();
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    /**
     * Returns the existing value and leaves the map unchanged, or inserts and returns null.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> entry = get(key);
        if (entry != null) {
            return entry.value;
        }

        put(key, value);

        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap<?, ?> map = (LinkedEntryMap<?, ?>) obj;
        // Compares sizes first, then nodes pairwise in order, so equal content in a different
        // order is unequal.
        if (size != map.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator = iterator();
        Iterator<?> otherIterator = map.iterator();
        while (iterator.hasNext() && otherIterator.hasNext()) {
            Map.Entry<?, ?> currentEntry = iterator.next();
            Object otherEntry = otherIterator.next();
            if ((currentEntry == null && otherEntry != null) || (currentEntry != null && !currentEntry.equals(otherEntry))) {
                return false;
            }
        }

        return !(iterator.hasNext() || otherIterator.hasNext());
    }

    @Override
    public final int hashCode() {
        // A sum of entry hashes, so it does not depend on order.
        int result = 0;
        for (Map.Entry<K, V> entry : this) {
            result += entry.hashCode();
        }

        return result;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        // The range is fixed to the current head and tail, so entries appended during iteration
        // are not visited. An empty list gives a null cursor and no elements.
        Iterator<Map.Entry<K, V>> iterator = new AscendingIterator<>(head, tail);
        iterators.put((EntryRemovalListener<K, V>) iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public final String toString() {
        // Produces, for example, "[a=1, b=2]".
        StringBuilder sb = new StringBuilder("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
