/*
 * One row of the classifier table: match and non-match counts for one word within one category.
 */
package com.elmelia.spam;

import com.jalnetor.database.repository.SimpleRecord;

public class SpamWord extends SimpleRecord {

	public String category;

	public String word;

	public int matchCount;

	public int nonMatchCount;

}
