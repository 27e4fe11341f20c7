package com.jalnetor.commons;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Hash map whose keys are held through weak references, so an entry can disappear once nothing
 * else refers to its key. Keys are matched by reference identity, not equals(). Every public
 * operation synchronizes on the map. The shared cleaner thread also takes this lock to unlink
 * entries.
 */
public class WeakKeyMap<K, V> extends BaseMap<K, V> implements
        Map<K, V> {
    WeakEntry<K, V>[] table;
    int count;
    private int threshold;
    /**
     * Stored in ten-thousandths, so 0.75 is kept as 7500.
     */
    private final int loadFactor;
    /**
     * One queue shared by every WeakKeyMap instance. Entries carry their owner so the cleaner
     * knows which map to unlink them from.
     */
    private final ReferenceQueue<?> queue;
    /**
     * Also incremented by the cleaner thread when it unlinks a collected entry. An iterator can
     * therefore fail with ConcurrentModificationException purely because a key was garbage
     * collected.
     */
    volatile int modCount;
    private static final int DEFAULT_CAPACITY = 16;

    /**
     * Each entry is its own weak reference to the key and is registered with the shared queue, so
     * it is enqueued once the key is collected.
     */
    private static final class WeakEntry<K, V> extends
            WeakReference<K> implements Map.Entry<K, V> {
        /**
         * Raw key hashCode, not masked. Callers apply & 0x7FFFFFFF before taking the bucket index.
         */
        int hash;
        WeakEntry<K, V> next;
        V value;
        /**
         * Needed because the shared queue hands back entries without saying which map they belong
         * to.
         */
        private WeakKeyMap<K, V> owner;

        WeakEntry(WeakKeyMap<K, V> antecedent, K key,
                  V value, ReferenceQueue<K> queue) {
            super(key, queue);
            owner = antecedent;
            boolean isNullKey = (key == null);
            nullKey = isNullKey;
            hash = isNullKey ? 0 : key.hashCode();
            this.value = value;
        }

        /**
         * Separates a real null key from a key that has been collected, since get() returns null
         * in both cases.
         */
        boolean nullKey;

        /**
         * Runs on the cleaner thread and takes the owner's lock.
         */
        public void expunge() {
            WeakKeyMap.expungeEntry(owner, this);
        }

        public boolean equals(Object object) {
            if (!(object instanceof Map.Entry<?, ?>)) {
                return false;
            }
            Map.Entry<?, ?> otherEntry = (Map.Entry<?, ?>) object;
            // identity comparison on null keys
            K key = super.get();
            K otherKey = (K) otherEntry.getKey();
            boolean isEqual = (key == null) ? key == otherKey : key
                    .equals(otherKey);
            if (isEqual) {
                V v1 = value;
                V v2 = (V) otherEntry.getValue();
                isEqual = (v1 == null) ? v1 == v2 : v1.equals(v2);
            }
            return isEqual;
        }

        /**
         * Returns the key from the {@link Entry}.
         *
         * @return the entry's key or {@code null} if the key has already been garbage collected.
         */
        public K getKey() {
            return super.get();
        }

        /**
         * Returns the value from the {@link Entry}.
         *
         * @return the entry's Value
         */
        public V getValue() {
            return value;
        }

        public int hashCode() {
            // Key hash XOR value hash.
            return hash ^ (value == null ? 0 : value.hashCode());
        }

        public V setValue(V object) {
            V result = value;
            value = object;
            return result;
        }

        public String toString() {
            return super.get() + "=" + value;
        }

        interface EntryMapper<R, K, V> {
            R transform(Map.Entry<K, V> entry);
        }
    }

    /**
     * Removes all mappings from this map, leaving it empty.
     *
     * @see #isEmpty
     * @see #size
     */
    @Override
    public synchronized void clear() {
        if (count > 0) {
            count = 0;
            Arrays.fill(table, null);
            modCount++;
        }
    }

    /**
     * Returns whether this map contains the specified key.
     *
     * @param key the key to search for.
     * @return {@code true} if this map contains the specified key,
     * {@code false} otherwise.
     */
    @Override
    public synchronized boolean containsKey(Object key) {
        return findEntry(key) != null;
    }

    /**
     * Returns whether this map contains the specified value.
     *
     * @param value the value to search for.
     * @return {@code true} if this map contains the specified value,
     * {@code false} otherwise.
     */
    @Override
    public synchronized boolean containsValue(Object value) {
        expungeStale();
        if (value != null) {
            for (int i = table.length; --i >= 0; ) {
                WeakEntry<K, V> entry = table[i];
                while (entry != null) {
                    // Skips entries whose key was collected but not yet unlinked. Only genuine
                    // null-key entries pass with get() == null.
                    if (entry.get() != null || entry.nullKey) {
                        if (value.equals(entry.value)) {
                            return true;
                        }
                    }
                    entry = entry.next;
                }
            }
        } else {
            for (int i = table.length; --i >= 0; ) {
                WeakEntry<K, V> entry = table[i];
                while (entry != null) {
                    if (entry.get() != null || entry.nullKey) {
                        if (entry.value == null) {
                            return true;
                        }
                    }
                    entry = entry.next;
                }
            }
        }
        return false;
    }

    /*
     * Stale entries are removed by the shared cleaner thread, so nothing
     * is done here.
     */
    void expungeStale() {
    }

    /**
     * Returns the entry at the given key in the table, or {@code null} if the key is not found.
     */
    WeakEntry<K, V> findEntry(Object key) {
        expungeStale();
        if (key != null) {
            // Masking clears the sign bit so the remainder is never negative. For example, a
            // hashCode of -5 becomes 2147483643 before % table.length.
            int index = (key.hashCode() & 0x7FFFFFFF) % table.length;
            WeakEntry<K, V> entry = table[index];
            while (entry != null) {
                if (matchesKey(key, entry)) {
                    return entry;
                }
                entry = entry.next;
            }
        } else {
            // A null key is always stored in bucket 0.
            WeakEntry<K, V> entry = table[0];
            while (entry != null) {
                if (entry.nullKey) {
                    return entry;
                }
                entry = entry.next;
            }
        }
        return null;
    }

    /**
     * Returns a set containing all of the mappings in this map. Each mapping
     * is an instance of {@link Entry}. As the set is backed by this map,
     * changes in one will be reflected in the other.
     *
     * @return a set of the mappings
     */
    @Override
    public synchronized Set<Map.Entry<K, V>> entrySet() {
        expungeStale();
        return new AbstractSet<Map.Entry<K, V>>() {
            public void clear() {
                WeakKeyMap.this.clear();
            }

            public boolean contains(Object object) {
                if (object instanceof Map.Entry<?, ?>) {
                    Object key = ((Map.Entry<?, ?>) object).getKey();
                    // Lookup is by key identity. The full key and value comparison is then done by
                    // the caller's entry.
                    WeakEntry<K, V> entry = findEntry(key);
                    return entry != null
                            && (entry.get() != null || entry.nullKey)
                            && object.equals(entry);
                }
                return false;
            }

            public Iterator<Map.Entry<K, V>> iterator() {
                return new HashIterator<Map.Entry<K, V>>(
                        new WeakEntry.EntryMapper<Map.Entry<K, V>, K, V>() {
                            public Map.Entry<K, V> transform(
                                    Map.Entry<K, V> entry) {
                                return entry;
                            }
                        });
            }

            public boolean remove(Object object) {
                if (contains(object)) {
                    WeakKeyMap.this.remove(((Entry<?, ?>) object).getKey());
                    return true;
                }
                return false;
            }

            public int size() {
                return WeakKeyMap.this.size();
            }
        };
    }

    /**
     * Returns the value of the mapping with the specified key.
     *
     * @param key the key.
     * @return the value of the mapping with the specified key, or {@code null} if no
     * mapping for the specified key is found.
     */
    @Override
    public synchronized V get(Object key) {
        expungeStale();
        if (key != null) {
            int index = (key.hashCode() & 0x7FFFFFFF) % table.length;
            WeakEntry<K, V> entry = table[index];
            while (entry != null) {
                if (matchesKey(key, entry)) {
                    return entry.value;
                }
                entry = entry.next;
            }
        } else {
            WeakEntry<K, V> entry = table[0];
            while (entry != null) {
                if (entry.nullKey) {
                    return entry.value;
                }
                entry = entry.next;
            }
        }
        return null;
    }

    /**
     * Returns whether this map has entries which refer to objects.
     *
     * @return {@code false} if this Map has any entries, {@code true} otherwise.
     */
    @Override
    public synchronized boolean isEmpty() {
        return size() == 0;
    }

    /**
     * The caller must hold this map's lock. If the entry is no longer in its chain, nothing
     * changes, including modCount and count. This covers the cleaner delivering an entry already
     * removed by remove() or clear().
     */
    void removeEntry(WeakEntry<K, V> toRemove) {
        // Recomputes the bucket exactly as put() placed it. A null key has hash 0, giving bucket
        // 0.
        int index = (toRemove.hash & 0x7FFFFFFF) % table.length;
        WeakEntry<K, V> entry = table[index];
        WeakEntry<K, V> last = null;

        while (entry != null) {
            if (toRemove == entry) {
                modCount++;
                if (last == null) {
                    table[index] = entry.next;
                } else {
                    last.next = entry.next;
                }
                count--;
                return;
            }
            last = entry;
            entry = entry.next;
        }
    }

    /**
     * Returns a set of the keys contained in this map. The set is backed by
     * this map so changes to one are reflected by the other. The set does not
     * support adding.
     *
     * @return a set of the keys
     */
    @Override
    public synchronized Set<K> keySet() {
        expungeStale();
        // Cache the key set
        if (keySetCache == null) {
            keySetCache = new AbstractSet<K>() {
                public void clear() {
                    WeakKeyMap.this.clear();
                }

                public boolean contains(Object object) {
                    return containsKey(object);
                }

                public Iterator<K> iterator() {
                    return new HashIterator<K>(
                            new WeakEntry.EntryMapper<K, K, V>() {
                                public K transform(Map.Entry<K, V> entry) {
                                    return entry.getKey();
                                }
                            });
                }

                public boolean remove(Object object) {
                    if (containsKey(object)) {
                        WeakKeyMap.this.remove(object);
                        return true;
                    }
                    return false;
                }

                public int size() {
                    return WeakKeyMap.this.size();
                }

                // Copies through the iterator, so only keys still alive at iteration time are
                // included.
                public Object[] toArray() {
                    Collection<K> result = new ArrayList<K>(size());
                    for (K key : this) {
                        result.add(key);
                    }
                    return result.toArray();
                }

                @SuppressWarnings("unchecked")
                public <T> T[] toArray(T[] a) {
                    Collection<K> result = new ArrayList<K>(size());
                    for (K key : this) {
                        result.add(key);
                    }
                    return result.toArray(a);
                }
            };
        }
        return keySetCache;
    }

    /**
     * Associate the specified value with the specified key in this map. If the
     * specified key already exists, the old value is replaced. The entry has
     * a weak reference to the key, so it can be collected if there are no
     * other references to it.
     *
     * @param key   the key to set.
     * @param value the value to set.
     * @return the old value of the key, or {@code null} if it didn't have one.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized V put(K key, V value) {
        expungeStale();
        int hash = 0;
        int index = 0;
        WeakEntry<K, V> entry;
        if (key != null) {
            hash = key.hashCode() & 0x7FFFFFFF;
            index = hash % table.length;
            entry = table[index];
            // Identity match on the key. A collected entry never matches a non-null key.
            while (entry != null && !matchesKey(key, entry)) {
                entry = entry.next;
            }
        } else {
            entry = table[0];
            // Searches by flag rather than by get() == null, so an entry with a collected key is
            // not mistaken for the null key.
            while (entry != null && !entry.nullKey) {
                entry = entry.next;
            }
        }

        if (entry == null) {
            modCount++;
            // count is raised before the check. The new entry is created afterwards, so it lands
            // in the resized table.
            if (++count > threshold) {
                rehash();
                // The index must be recalculated for the resized table.
                hash = (key != null) ? (key.hashCode() & 0x7FFFFFFF) : 0;
                index = (key != null) ? hash % table.length : 0;
            }
            entry = new WeakEntry<K, V>(this, key, value, (ReferenceQueue<K>) queue);
            entry.next = table[index];
            table[index] = entry;
            return null;
        }
        V result = entry.value;
        entry.value = value;
        return result;
    }

    private void updateThreshold() {
        // The multiplication is done in long to avoid int overflow on large tables. Example: 16 *
        // 7500 / 10000 = 12 entries before a resize.
        threshold = (int) ((long) table.length * loadFactor / 10000L);
    }

    private boolean matchesKey(Object key, WeakEntry<K, V> entry) {
        // Reference equality, so two equal but distinct key objects are treated as different keys.
        return key == entry.get();
    }

    /**
     * Copies all the mappings in the specified map to this map. These mappings
     * will replace all mappings that this map had for any of the keys currently
     * in the given map.
     *
     * @param map the map to copy items from.
     */
    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> map) {
        putAllEntries(map);
    }

    private static <K, V> WeakEntry<K, V>[] newTable(int n) {
        return new WeakEntry[n];
    }

    private void putAllEntries(Map<? extends K, ? extends V> map) {
        if (map.entrySet() != null) {
            super.putAll(map);
        }
    }

    private void rehash() {
        // Doubles the length. For example, a capacity-0 map starts at length 1 with threshold 0,
        // so its first put grows the table to 2 with threshold 1.
        int newLength = (table.length == 0 ? 1 : table.length << 1);
        WeakEntry<K, V>[] newTable = newTable(newLength);
        for (int i = 0; i < table.length; ++i) {
            WeakEntry<K, V> entry = table[i];
            while (entry != null) {
                // Null-key entries stay in bucket 0 whatever the new length, matching the lookup
                // rule.
                int index = entry.nullKey ? 0 : (entry.hash & 0x7FFFFFFF)
                        % newLength;
                // next is saved before relinking, because the entry is pushed onto the head of its
                // new chain.
                WeakEntry<K, V> next = entry.next;
                entry.next = newTable[index];
                newTable[index] = entry;
                entry = next;
            }
        }
        table = newTable;
        updateThreshold();
    }

    /**
     * Removes the mapping with the specified key from this map.
     *
     * @param key the key of the mapping to remove.
     * @return the value of the removed mapping or {@code null} if key is not present.
     */
    @Override
    public synchronized V remove(Object key) {
        expungeStale();
        int index = 0;
        int hash;
        WeakEntry<K, V> entry;
        WeakEntry<K, V> last = null;
        if (key != null) {
            hash = key.hashCode() & 0x7FFFFFFF;
            index = hash % table.length;

            entry = table[index];
            while (entry != null && !matchesKey(key, entry)) {
                last = entry;
                entry = entry.next;
            }
        } else {
            entry = table[0];
            while (entry != null && !entry.nullKey) {
                last = entry;
                entry = entry.next;
            }
        }
        if (entry != null) {
            modCount++;
            if (last == null) {
                table[index] = entry.next;
            } else {
                last.next = entry.next;
            }
            count--;
            return entry.value;
        }
        return null;
    }

    /**
     * Static entry point used by WeakEntry.expunge(). It goes through the synchronized method so
     * the cleaner thread takes the map lock.
     */
    static <K, V> void expungeEntry(WeakKeyMap<K, V> map, WeakEntry<K, V> entry) {
        map.removeEntryLocked(entry);
    }

    private synchronized void removeEntryLocked(WeakEntry<K, V> toRemove) {
        removeEntry(toRemove);
    }

    /**
     * Returns the number of elements in this map.
     *
     * @return the number of elements in this map.
     */
    @Override
    public synchronized int size() {
        expungeStale();
        return count;
    }

    /**
     * Returns a collection of the values contained in this map. The collection
     * is backed by this map so changes to one are reflected by the other. The
     * collection supports remove, removeAll, retainAll and clear operations,
     * and it does not support add or addAll operations.
     *
     * @return a collection of the values contained in this map.
     */
    @Override
    public synchronized Collection<V> values() {
        expungeStale();
        // Cache the value collection
        if (valuesCache == null) {
            valuesCache = new AbstractCollection<V>() {
                public void clear() {
                    WeakKeyMap.this.clear();
                }

                public boolean contains(Object object) {
                    return containsValue(object);
                }

                public Iterator<V> iterator() {
                    return new HashIterator<V>(
                            new WeakEntry.EntryMapper<V, K, V>() {
                                public V transform(Map.Entry<K, V> entry) {
                                    return entry.getValue();
                                }
                            });
                }

                public int size() {
                    return WeakKeyMap.this.size();
                }
            };
        }
        return valuesCache;
    }

    /**
     * Constructs a new empty {@code WeakKeyMap} instance.
     */
    public WeakKeyMap() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * Constructs a new {@code WeakKeyMap} instance with the specified capacity.
     *
     * @param capacity the initial capacity of this map.
     */
    public WeakKeyMap(int capacity) {
        if (capacity >= 0) {
            count = 0;
            // A zero capacity becomes length 1, keeping % table.length well defined.
            table = newTable(capacity == 0 ? 1 : capacity);
            loadFactor = 7500; // Default load factor of 0.75
            updateThreshold();
            // The first map constructed starts the single cleaner thread. Later maps reuse its
            // queue.
            queue = ReferenceCleaner.startCleaner();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Constructs a new {@code WeakKeyMap} instance with the specified capacity and load
     * factor.
     *
     * @param capacity   the initial capacity of this map.
     * @param loadFactor the initial load factor.
     */
    public WeakKeyMap(int capacity, float loadFactor) {
        if (capacity >= 0 && loadFactor > 0) {
            count = 0;
            table = newTable(capacity == 0 ? 1 : capacity);
            // Keeps four decimal places of the factor. For example, 0.75f becomes 7500.
            this.loadFactor = (int) (loadFactor * 10000);
            updateThreshold();
            queue = ReferenceCleaner.startCleaner();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Constructs a new {@code WeakKeyMap} instance containing the mappings from the
     * specified map.
     *
     * @param map the mappings to add.
     */
    public WeakKeyMap(Map<? extends K, ? extends V> map) {
        // Sizes the table so copying the source does not resize. With 10 entries this gives 20
        // slots, threshold 15. Below 6 entries, 11 slots give threshold 8.
        this(map.size() < 6 ? 11 : map.size() * 2);
        putAllEntries(map);
    }

    @SuppressWarnings("rawtypes")
    private static class ReferenceCleaner {
        private static ReferenceQueue queue;

        static ReferenceQueue getQueue() {
            return queue;
        }

        /**
         * Synchronized on the class so concurrent constructors start at most one thread and share
         * one queue.
         */
        public static synchronized ReferenceQueue<?> startCleaner() {
            if (queue == null) {
                queue = new ReferenceQueue<Object>();
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            cleanLoop(getQueue());
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                ThreadUtils.nameThread(thread, WeakKeyMap.class);
                thread.setDaemon(true);
                thread.start();
            }
            return queue;
        }

        /**
         * Blocks until the collector enqueues an entry, then unlinks it from its owning map. The
         * loop runs for the life of the thread.
         */
        @SuppressWarnings("unchecked")
        protected static void cleanLoop(ReferenceQueue queue)
                throws InterruptedException {
            // noinspection InfiniteLoopStatement
            while (true) {
                // Removes objects which have been enqueued for GC.
                WeakEntry<Object, Object> entry = (WeakEntry<Object, Object>) queue
                        .remove();
                entry.expunge();
                Track.me("GC", "Poll Queue. 1 entry removed.");
            }
        }
    }

    /**
     * Walks buckets in index order and skips entries whose key has been collected.
     */
    class HashIterator<R> implements Iterator<R> {
        final WeakEntry.EntryMapper<R, K, V> mapper;
        private int expectedModCount;

        private int index = 0;

        /**
         * Holds a strong reference to the key found by hasNext(), so it cannot be collected before
         * next() returns it.
         */
        private K nextKey;

        private WeakEntry<K, V> nextEntry;

        private WeakEntry<K, V> lastReturned;

        HashIterator(WeakEntry.EntryMapper<R, K, V> mapper) {
            this.mapper = mapper;
            expectedModCount = modCount;
        }

        public boolean hasNext() {
            WeakEntry<K, V> next = nextEntry;
            // Reuses the entry already found by a previous hasNext() call without scanning again.
            if (next != null && (nextKey != null || next.nullKey)) {
                return true;
            }
            while (true) {
                if (nextEntry == null) {
                    // Acquire the next array element if available.
                    while (index < table.length && (nextEntry = table[index]) == null) {
                        index++;
                    }
                    if (nextEntry == null) {
                        return false;
                    }
                    // Advances past the bucket just taken, so the next scan starts at the
                    // following slot.
                    index++;
                }

                // Did we find any objects that are available?
                if ((nextKey = nextEntry.get()) != null) {
                    return true;
                }
                WeakEntry<K, V> entry = nextEntry;
                if (entry.nullKey) {
                    return true;
                }
                nextEntry = entry.next;
            }
        }

        public R next() {
            if (expectedModCount == modCount) {
                if (hasNext()) {
                    WeakEntry<K, V> result = lastReturned = nextEntry;
                    nextEntry = result.next;
                    R r = mapper.transform(result);
                    // Releases the strong key reference once the entry has been handed out.
                    nextKey = null;
                    return r;
                }
                throw new NoSuchElementException();
            }
            throw new ConcurrentModificationException();
        }

        public void remove() {
            if (expectedModCount == modCount) {
                WeakEntry<K, V> lastRet = lastReturned;
                if (lastRet != null) {
                    synchronized (WeakKeyMap.this) {
                        removeEntry(lastRet);
                    }
                    lastReturned = null;
                    // Mirrors the modCount increment done by removeEntry, so this iterator stays
                    // valid after its own removal.
                    expectedModCount++;
                } else {
                    throw new IllegalStateException();
                }
            } else {
                throw new ConcurrentModificationException();
            }
        }
    }

}
