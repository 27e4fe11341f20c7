/*
 * Stores TrainingTask rows in the SpamTrainingTasks table, turning verdicts into integer codes
 * with SpamVerdict.toCode and back with fromCode.
 */
package com.elmelia.spam;

import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import mail.keys.SpamTrainingFields;

public class TrainingTaskRepository extends DefaultRepository<TrainingTask> {

	private interface TaskColumns extends SpamTrainingFields {
	}

	@Override
	protected String tableName() {
		return "SpamTrainingTasks";
	}

	/**
	 * Columns are read by position as id, uid, target code and the delete flag, so this order must
	 * match columnNames.
	 */
	@Override
	protected TrainingTask readEntity(CursorReader cursor) {
		TrainingTask e = new TrainingTask();

		e.id = cursor.readInt();
		e.uid = cursor.readString();
		e.targetClass = SpamVerdict.fromCode(cursor.readInt());
		e.deleteAfterTraining = cursor.readBoolean(e.deleteAfterTraining);

		return e;
	}

	/**
	 * The id is not bound here; only the three task fields are written.
	 */
	@Override
	protected void bindValues(QueryBuilder x, TrainingTask entity) {
		x //
				.put("uid", entity.uid) //
				.put("targetSpamClass", SpamVerdict.toCode(entity.targetClass)) //
				.put("deleteAfterTraining", entity.deleteAfterTraining) //
		;
	}

	@Override
	protected String[] columnNames() {
		return SpamTrainingFields.ALL_KEYS;
	}

}
