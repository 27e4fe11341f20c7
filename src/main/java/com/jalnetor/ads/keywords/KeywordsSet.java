package com.jalnetor.ads.keywords;

import java.util.LinkedHashSet;

/**
 * Keywords taken from one text, most frequent first.
 */
public class KeywordsSet extends LinkedHashSet<String> {
}
