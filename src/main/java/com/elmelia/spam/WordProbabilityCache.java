/*
 * Caches word probabilities in memory per word and category, with every public method synchronized
 * on the instance. Each entry sits both in a set used for iteration and in a two-key map used for
 * lookup, and put keeps the two in step. flushToStore writes the entries marked dirty to
 * SpamWordRepository as SpamWord rows and then clears every dirty flag.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.newHashSet;

import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.List;
import java.util.Set;

import app.collections.DoubleKeyMap;
import net.sf.valmeLia.bayesian.WordProbability;

public class WordProbabilityCache {
    private Set<WordEntry> entries = newHashSet();
    /**
     * Keyed by word first and category second, the reverse of the public method parameters.
     */
    private DoubleKeyMap<String, String, WordEntry> probabilityMap = new DoubleKeyMap<String, String, WordEntry>();

    private SpamWord toSnapshot(WordEntry entry) {
        SpamWord w = new SpamWord();
        w.word = entry.word;
        w.category = entry.category;
        // Counts are cast to int when copied into the row.
        w.matchCount = (int) entry.probability.getMatchingCount();
        w.nonMatchCount = (int) entry.probability.getNonMatchingCount();
        return w;
    }

    synchronized
    public void clear() {
        probabilityMap.clear();
        entries.clear();
    }

    synchronized
    public boolean contains(String category, String word) {
        return probabilityMap.containsKey2(word, category);
    }

    synchronized
    public void flushToStore() {
        List<SpamWord> rows = newArrayList();

        for (WordEntry e : entries) {
            if (!e.dirty) {
                continue;
            }
            rows.add(toSnapshot(e));
        }

        getStore().saveAll(rows);

        for (WordEntry e : entries) {
            e.dirty = false;
        }
    }

    private SpamWordRepository getStore() {
        return DependencyLocator.getInstance3(SpamWordRepository.class);
    }

    synchronized
    public WordProbability getProbability(String category, String word) {
        WordEntry entry = probabilityMap.get(word, category);

        if (entry == null) {
            return null;
        }

        return entry.probability;
    }

    synchronized
    public int size() {
        return entries.size();
    }

    synchronized
    public void put(String category, String word, WordProbability probability, boolean dirty) {
        WordEntry entry = probabilityMap.get(word, category);

        // A null probability drops the entry from the set and stores a null under the key, so
        // getProbability then returns null.
        if (probability == null) {
            if (entry != null) {
                entries.remove(entry);
            }
            probabilityMap.put3(word, category, (WordEntry) null);
            return;
        }

        if (entry == null) {
            entry = new WordEntry();
            entry.word = word;
            entry.category = category;

            entries.add(entry);
            probabilityMap.put3(word, category, entry);
        }

        entry.probability = probability;
        // The flag is overwritten on every put, so a put with dirty true followed by one with
        // dirty false leaves the entry out of the next flush.
        entry.dirty = dirty;
    }

    /**
     * No equals or hashCode override, so the set compares entries by identity and remove needs the
     * same object, which the map lookup supplies.
     */
    private static class WordEntry {
        public String word;
        public String category;
        public WordProbability probability;
        public boolean dirty;
    }
}
