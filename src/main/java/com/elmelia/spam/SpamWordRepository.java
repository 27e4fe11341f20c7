/*
 * Stores per-category word counts in the "SpamClassifier" table of the spam database. The database
 * is opened lazily through LazyDatabase, so the repository can be built before that database is
 * available. Lookups by many words are split into batches by processInBatches, and the batch
 * results are concatenated.
 */
package com.elmelia.spam;

import com.jalnetor.commons.dependency.DependencyRegistry;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlDatabaseFactory;

import java.util.Collection;
import java.util.List;

import batch.ActionListener;
import mail.keys.SpamWordFields;

public class SpamWordRepository extends DefaultRepository<SpamWord> {

	@Override
	protected String tableName() {
		return "SpamClassifier";
	}

	@Override
	protected SqlDatabase openDatabase() {
		// The factory runs on first database use, not here, and resolves the DatabaseManager on
		// each call.
		SqlDatabaseFactory factory = new SqlDatabaseFactory() {
			@Override
			public SqlDatabase create() {
				DatabaseManager databaseManager = DependencyRegistry
						.getInstance3(DatabaseManager.class);
				return databaseManager.getSpamDatabase();
			}
		};
		return new LazyDatabase(factory);
	}

	public List<SpamWord> findByCategoryAndWords(final String category,
			final List<String> ids) {
		final List<SpamWord> result = AndroidUtils.newArrayList();
		processInBatches(ids, new ActionListener<List<String>>() {
			@Override
			public void onAction(List<String> sublist) {
				// Results are appended batch by batch; words that are not found add nothing.
				Collection<SpamWord> list = queryByCategory(category, sublist);
				result.addAll(list);
			}
		});
		return result;
	}

	protected Collection<SpamWord> queryByCategory(final String category,
			List<String> sublist) {
		return newSelect().whereEquals("category", category)
				.whereIn("word", sublist).readAll(reader);
	}

	public SpamWord findByWord(String word) {
		// Ignores the category and returns the first matching row the query yields.
		return newSelect().whereEquals("word", word).readFirst(reader);
	}

	@Override
	protected SpamWord readEntity(CursorReader reader) {
		SpamWord spamWord = new SpamWord();
		spamWord.id = reader.readInt();
		spamWord.category = reader.readString();
		spamWord.word = reader.readString();
		spamWord.matchCount = reader.readInt();
		spamWord.nonMatchCount = reader.readInt();
		return spamWord;
	}

	@Override
	protected void bindValues(QueryBuilder qb, SpamWord spamWord) {
		// The id is not bound here, so it is left to the base class and the table.
		qb.put("category", spamWord.category)
				.put("word", spamWord.word)
				.put("matchCount", spamWord.matchCount)
				.put("nonMatchCount", spamWord.nonMatchCount);
	}

	@Override
	protected String[] columnNames() {
		return SpamWordSchema.ALL_KEYS;
	}

	private interface SpamWordSchema extends SpamWordFields {
	}

}
