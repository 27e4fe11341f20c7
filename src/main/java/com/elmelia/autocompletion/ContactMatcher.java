/*
 * Filters contacts by a space-separated search text and builds highlighted copies of text showing
 * the matched words. filter lowercases the text, splits it into words and keeps a contact when
 * every word matches in its displayName, name or address, tried in that order. It stops once
 * maxContacts contacts are kept. highlight reuses findMatches to get one match per word and
 * applies a bold style and a background colour at each match. A word matches case-insensitively
 * where it starts the string, follows a non-letter, or itself begins with a non-letter.
 */
package com.elmelia.autocompletion;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.contacts.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class to filter and highlight {@link ContactInfo} by given text
 */
public class ContactMatcher {

    /**
     * Filters given contacts by text. Filter and text word are case ignored.
     *
     * @param contacts      contact list
     * @param text          filter text
     * @param maxContacts   max contacts to return
     * @param returnAllOnly behavior if no filter-text specified
     * @return filtered contacts
     */
    public static List<ContactInfo> filter(List<ContactInfo> contacts, String text,
                                           final int maxContacts, final boolean returnAllOnly) {
        // With no filter text, returnAllOnly returns the whole list unlimited, so it demands
        // maxContacts == Integer.MAX_VALUE and throws otherwise. Without returnAllOnly the result
        // is an empty list.
        if (StringUtils.isNullOrEmpty(text)) {
            if (returnAllOnly) {
                if (maxContacts != Integer.MAX_VALUE) {
                    throw new RuntimeException();
                }

                return contacts;
            }

            return Collections.emptyList();
        }

        LinkedList<ContactInfo> res = new LinkedList<ContactInfo>();

        String lowercaseText = text.toString().toLowerCase();
        String[] words = splitWords(lowercaseText);

        for (ContactInfo contact : contacts) {
            // The limit is checked before each contact, so at most maxContacts are returned, and
            // none when it is 0.
            if (res.size() >= maxContacts) {
                break;
            }

            // All words must hit within one field; words split across displayName and address do
            // not match.
            if (hasText(contact.displayName) && matchesAllWords(contact.displayName, words)) {
                res.add(contact);
                continue;
            }

            if (hasText(contact.name) && matchesAllWords(contact.name, words)) {
                res.add(contact);
                continue;
            }

            if (hasText(contact.address)
                    && matchesAllWords(contact.address, words)) {
                res.add(contact);
                continue;
            }
        }

        return res;
    }

    public static SpannableString highlight(String text, String filterText) {
        if (text == null) {
            return null;
        }

        SpannableString res = new SpannableString(text);

        // filterText is not lowercased here; findMatches lowercases each word itself.
        String[] words = splitWords(filterText);

        List<Match> matches = findMatches(text, words);

        for (Match match : matches) {
            applySpans(res, match.start, match.length);
        }

        return res;
    }

    private static void applySpans(SpannableString res, int start, int length) {
        // make bold
        StyleSpan styleBold = new StyleSpan(Typeface.BOLD);
        // set highlight
        BackgroundColorSpan bgSpan = new BackgroundColorSpan(0x80FFFF96);

        // Both spans cover [start, start + length). SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
        // at either edge unstyled.
        SpanUtils.setSpan(res, bgSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpanUtils.setSpan(res, styleBold, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static boolean hasText(String name) {
        boolean hasText = !StringUtils.isNullOrEmpty(name);

        return hasText;
    }

    /**
     * No words means no match. This differs from filter, which handles empty text separately.
     */
    private static boolean matchesAllWords(String s, String[] words) {
        if (words.length == 0) {
            return false;
        }

        List<Match> matched = findMatches(s, words);

        // Each word contributes at most one match, so equal counts mean every word was found. The
        // same position may satisfy repeated words, so "jo jo" matches "John".
        return matched.size() == words.length;
    }

    /**
     * Returns the first occurrence of word at a word start, or -1. Example: "maryjo" with "jo"
     * finds index 4, but 'y' before it is a letter, so the search resumes at 5 and returns -1. An
     * empty word returns 0.
     */
    public static int indexOfWord(String s, String word) {
        int index = 0;
        while (true) {
            index = s.indexOf(word, index);

            if (index == -1) {
                return -1;
            }
            // A hit at 0 has no preceding character and always counts as a word start.
            if (index == 0) {
                return index;
            }

            char c = word.charAt(0);

            if (!Character.isLetter(c)) {
                // a word starting with a non-letter matches anywhere
                return index;
            }

            if (!Character.isLetter(s.charAt(index - 1))) {
                // previous char is a word-border
                return index;
            }

            // A hit in the middle of a word is rejected and searching continues one character
            // further on.
            ++index;
        }
    }

    /**
     * Returns one Match per word found, in word order. Words not found are left out, so the list
     * can be shorter than words.
     */
    public static List<Match> findMatches(String s, String[] words) {
        if (StringUtils.isNullOrEmpty(s)) {
            return Collections.emptyList();
        }

        if (words.length == 0) {
            return Collections.emptyList();
        }

        // Lowercased char by char, so the offsets stay those of the original text.
        char[] lower = s.toCharArray();
        for (int i = 0; i < lower.length; i++) {
            lower[i] = Character.toLowerCase(lower[i]);
        }
        s = new String(lower);

        ArrayList<Match> indices = new ArrayList<Match>();

        for (String word : words) {
            int index = indexOfWord(s, word.toLowerCase());

            if (index != -1) {
                // Uses the word's own length. The offsets are valid for the original text because
                // lowercasing was done char by char.
                indices.add(new Match(index, word.length()));
            }
        }

        return indices;
    }

    private static String[] splitWords(String text) {
        boolean isEmpty = text == null || text.equals("");

        // Null or "" gives no words, which makes matchesAllWords and findMatches report no match.
        return isEmpty ? new String[0] : StringUtils.split(text, " ");
    }

    /**
     * Start offset and length of one word hit within the searched text.
     */
    private static class Match {
        public int start;
        public int length;

        public Match(int start, int length) {
            this.start = start;
            this.length = length;
        }
    }
}
