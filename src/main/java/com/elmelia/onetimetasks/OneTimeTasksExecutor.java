/*
 * Runs the one-time tasks still pending in the database and marks each done; the only handled type
 * saves a rule silencing sound and vibration from hour 0 to 7.
 */
package com.elmelia.onetimetasks;

import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.preferences.Rule;
import com.elmelia.preferences.RuleRepository;

import java.util.ArrayList;

/*
	This class perform task that should be executed only once.
 */
public class OneTimeTasksExecutor {

	private static Boolean _executed = false;

	public OneTimeTasksExecutor() {
		GcTracker.onCtor(this);
	}

	public synchronized static void execute() {
		if (!_executed) {
			OneTimeTasksRepository repository = new OneTimeTasksRepository();
			ArrayList<OneTimeTask> tasks = repository.getNotDone();
			// Each task is marked done right after it runs, so if a later one throws the earlier
			// ones are not rerun, and _executed stays false so the rest are retried on the next
			// call. Types without a branch are marked done without doing anything.
			for (OneTimeTask task : tasks) {
				executeTask(task);
				task.done = true;
				repository.update(task);
			}

			_executed = true;
		}
	}

	private static void executeTask(OneTimeTask task) {
		if (task.type == OneTimeTaskNames.CreateNightRule) {
			createNightRule();
		}
	}

	private static void createNightRule() {
		Rule rule = new Rule();
		assert rule.isAnyAccount;
		assert rule.days.size() == 7;
		assert rule.isSoundOn;
		assert rule.isVibrationOn;
		assert rule.isLightOn;

		rule.name = "Silent at night.";
		rule.isAnyTime = false;
		rule.startTime.setHours(0);
		rule.endTime.setHours(7);
		rule.isSoundOn = false;
		rule.isVibrationOn = false;
		rule.isLightOn = true;
		rule.isIconOn = true;

		RuleRepository repository = Di.getRuleRepository();
		repository.save(rule);
	}

}
