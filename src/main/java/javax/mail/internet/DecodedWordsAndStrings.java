/*
 * Assembles text from a list that mixes DecodedWord and String items. A run of consecutive
 * non-empty words whose charsets match, compared case-insensitively, has its bytes joined before
 * decoding, so a multibyte character split across two words decodes whole. Each String ends the
 * current run and is appended as it stands.
 */
package javax.mail.internet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DecodedWordsAndStrings {

	private List<DecodedWord> adjacent = new ArrayList<DecodedWord>();
	private String adjacentCharset = null;
	private List<Object> list;

	public DecodedWordsAndStrings(List<Object> list) {
		this.list = list;
	}

	/**
	 * Decodes the run with its first word's charset. The finally block resets the run even when
	 * decoding throws.
	 */
	private void flush(final StringBuilder sb) throws UnsupportedEncodingException {
		try {
			if (adjacent.isEmpty()) {
				return;
			}

			// The run is never empty here because empty words are skipped, so getBytes never
			// returns null.
			Join join = new Join();
			for (DecodedWord w : adjacent) {
				join.prepare(w.bytes);
			}
			for (DecodedWord w : adjacent) {
				join.process(w.bytes);
			}
			byte[] bytes = join.getBytes();
			String charset = adjacent.get(0).charset;
			String s = new String(bytes, charset);
			sb.append(s);
		} finally {
			adjacent.clear();
			adjacentCharset = null;
		}
	}

	public String process() throws UnsupportedEncodingException {
		// Build string.
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			if (o instanceof DecodedWord) {
				DecodedWord word = (DecodedWord) o;
				// Empty words are dropped without ending a run, so same-charset words on either
				// side of one still join.
				if (word.isEmpty()) {
					// Skip empty.
				} else {
					// Join by charset.
					if (adjacent.isEmpty()) {
						adjacent.add(word);
						adjacentCharset = word.charset;
					} else if (adjacentCharset.equalsIgnoreCase(word.charset)) {
						adjacent.add(word);
					} else {
						flush(sb);
						adjacent.add(word);
						adjacentCharset = word.charset;
					}
				}
			} else {
				// Flush joined adjacent values.
				if (!adjacent.isEmpty()) {
					flush(sb);
				}
				if (o instanceof String) {
					sb.append((String) o);
				} else {
					// Any element other than a DecodedWord or a String throws.
					throw new RuntimeException("Unexpected " + o.getClass());
				}
			}
		}
		// Writes the last pending run, and does nothing when no run is pending.
		flush(sb);
		return sb.toString();
	}

}
