/*
 * Accumulates app usage in memory. It tracks per-activity opens, pauses, resumes and time spent,
 * and how long the message list and message view were visible. It also counts compose actions,
 * swipe gestures and swipe actions. Most callbacks update the counters unless shouldSkip is true.
 * toJson joins these app figures with ad statistics, and applyJson restores the app figures from a
 * saved object. Times are wall-clock milliseconds, and a start time of 0 means no interval is
 * running.
 */
package com.elmelia.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.TimeUtils;
import com.elmelia.RuleAction;
import com.elmelia.UnexpectedException;
import com.elmelia.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;
import my.org.json.f;
import my.org.json.h;

public class UsageStatistics {
	/**
	 * Pattern: day, English month abbreviation, year, and a 24-hour hour without a leading zero.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy H:mm", AppUtils.ENGLISH);

	/**
	 * Start of the statistics period; set at construction and replaced by applyJson.
	 */
	private Date timestamp;

	/**
	 * Accumulates visible time for one screen. totalMillis holds finished intervals, startedAt
	 * holds the start of the running one or 0, and active records whether the screen was last
	 * reported visible.
	 */
	private static class TimeTracker {
		private long startedAt;
		private boolean active;
		private long totalMillis;

		/**
		 * Calling this again while paused changes nothing, because startedAt is then 0.
		 */
		public void pause() {
			if (startedAt != 0) {
				totalMillis = computeTotal();
				startedAt = 0;
			}
		}

		/**
		 * Example: a total of 5000 and a start 2000 ms ago give 7000; with startedAt 0 the result
		 * is just totalMillis.
		 */
		private long computeTotal() {
			return totalMillis + elapsedSince(startedAt);
		}

		/**
		 * Timing restarts only if the screen was last reported visible.
		 */
		public void resume() {
			if (active) {
				startedAt = currentTime();
			}
		}

		public void onVisibilityChanged(int visibility) {
			active = visibility == View.VISIBLE;
			if (active) {
				// The running interval is folded into the total before restarting, so repeated
				// VISIBLE reports neither lose nor double-count time.
				totalMillis = computeTotal();
				startedAt = currentTime();
			} else {
				if (startedAt != 0) {
					totalMillis = computeTotal();
					startedAt = 0;
				}
			}
		}

		/**
		 * Sets the finished-interval total and leaves startedAt unchanged.
		 */
		static void setTotalMillis(TimeTracker t, long ms) {
			t.totalMillis = ms;
		}

		static long getTotalMillis(TimeTracker t) {
			return t.computeTotal();
		}
	}

	/**
	 * Both trackers pause and resume with MessagesHostActivity and switch with the list and view
	 * visibility callbacks.
	 */
	private TimeTracker listTime = new TimeTracker();
	private TimeTracker viewTime = new TimeTracker();

	private Map<Integer, Integer> countsByCode = AppUtils.newHashMap();

	private int editCount;
	private int composeCount;
	private int replyCount;
	private int replyAllCount;
	private int forwardCount;
	private int swipeListCount;
	private int swipeItemCount;

	/**
	 * Keyed by the activity's simple class name.
	 */
	private Map<String, ActivityStats> activities = AppUtils.newHashMap();

	/**
	 * An action that was never counted has no entry.
	 */
	private Map<RuleAction, Integer> swipeActions = AppUtils.newHashMap();

	/**
	 * Shared instance; setInstance can replace it, e.g. with one built by fromJson.
	 */
	private static UsageStatistics instance = new UsageStatistics();

	/**
	 * Totals pause, resume and time across all activities, then adds one entry per activity with
	 * its name, time spent and open count. After that come the totals, tracker times, action
	 * counters and the four swipe actions.
	 */
	private h buildAppJson() throws JSONException {
		h json = new h();
		final ActivityStats[] values = activities.values().toArray(new ActivityStats[] {});
		final f array = new f();
		int pause = 0;
		int resume = 0;
		long ms = 0;
		for (ActivityStats stats : values) {
			pause += stats.pauseCount;
			resume += stats.resumeCount;
			ms += stats.timeSpent;
		}
		for (ActivityStats stats : values) {
			h jo = new h();
			jo.M("name", stats.name);
			jo.L("timeSpent", stats.timeSpent);
			jo.K("count", stats.openCount);
			array.I(jo);
		}

		json.L("timestamp", JsonUtils.toMillis(timestamp));
		json.M("timestampString", formatDate(timestamp));
		json.K("totalPause", pause);
		json.K("totalResume", resume);
		json.L("totalTimeSpent", ms);
		// Tracker times include any interval still running when this is called.
		json.L("messages", TimeTracker.getTotalMillis(listTime));
		json.L("view", TimeTracker.getTotalMillis(viewTime));
		json.K("edit", editCount);
		json.K("compose", composeCount);
		json.K("reply", replyCount);
		json.K("replyAll", replyAllCount);
		json.K("forward", forwardCount);
		json.K("swipeToCheckboxes", swipeListCount);
		json.K("swipeAnItem", swipeItemCount);
		json.M("swipeActionDelete", swipeActions.get(RuleAction.Delete));
		json.M("swipeActionMove", swipeActions.get(RuleAction.Move));
		json.M("swipeActionMoveToSpam", swipeActions.get(RuleAction.MoveToSpam));
		json.M("swipeActionArchive", swipeActions.get(RuleAction.Archive));
		json.M("activities", array);
		return json;
	}

	private long toSeconds(long ms) {
		return ms / 1000;
	}

	private String formatDate(Date d) {
		return DATE_FORMAT.format(d);
	}

	public UsageStatistics() {
		timestamp = DateUtils.now();
	}

	/**
	 * Returns 0 when t is 0, meaning no start was recorded.
	 */
	static long elapsedSince(long t) {
		return UsageStatistics.elapsedSinceOrZero(t);
	}

	private static long elapsedSinceOrZero(long t) {
		if (t == 0)
			return 0;
		return currentTime() - t;
	}

	static long currentTime() {
		return UsageStatistics.nowMillis();
	}

	private String formatDuration(long ms) {
		return TimeUtils.formatDuration(toSeconds(ms));
	}

	private void appendLine(StringBuilder sb, String format, Object... args) {
		sb.append(String.format(format, args) + "\n");
	}

	/**
	 * Clears activities and swipeActions before refilling them, so no old entries survive.
	 * Per-activity pause and resume counts and startedAt are not read, so restored activities hold
	 * 0 for each. Tracker totals are replaced while their start times stay as they were.
	 */
	private void applyJson(h o) throws JSONException {
		{
			activities.clear();
			final JSONArray array = o.h("activities");
			final Iterable<JSONObject> jsonActivities = JsonUtils.iterate(array);
			for (JSONObject jo : jsonActivities) {
				ActivityStats activityStats = new ActivityStats();
				activityStats.name = JsonUtils.getString(jo, "name");
				activityStats.timeSpent = JsonUtils.getLong(jo, "timeSpent");
				activityStats.openCount = JsonUtils.getInt(jo, "count");
				activities.put(activityStats.name, activityStats);
			}
		}
		timestamp = JsonUtils.getDate(o, "timestamp");
		TimeTracker.setTotalMillis(listTime, JsonUtils.getLong(o, "messages"));
		TimeTracker.setTotalMillis(viewTime, JsonUtils.getLong(o, "view"));
		editCount = JsonUtils.getInt(o, "edit");
		composeCount = JsonUtils.getInt(o, "compose");
		replyCount = JsonUtils.getInt(o, "reply");
		replyAllCount = JsonUtils.getInt(o, "replyAll");
		forwardCount = JsonUtils.getInt(o, "forward");
		swipeListCount = JsonUtils.getInt(o, "swipeToCheckboxes");
		swipeItemCount = JsonUtils.getInt(o, "swipeAnItem");
		{
			swipeActions.clear();
			swipeActions.put(RuleAction.Delete, JsonUtils.getInt(o, "swipeActionDelete"));
			swipeActions.put(RuleAction.Move, JsonUtils.getInt(o, "swipeActionMove"));
			swipeActions.put(RuleAction.MoveToSpam, JsonUtils.getInt(o, "swipeActionMoveToSpam"));
			swipeActions.put(RuleAction.Archive, JsonUtils.getInt(o, "swipeActionArchive"));
		}
	}

	/**
	 * The constructor stamps the current time, and applyJson then replaces it with the stored
	 * timestamp.
	 */
	public static UsageStatistics fromJson(h o) throws JSONException {
		final UsageStatistics usageStatistic = new UsageStatistics();
		usageStatistic.applyJson(o);
		return usageStatistic;
	}

	public static UsageStatistics fromJson(JSONObject o) throws JSONException {
		return fromJson(new h(o.toString()));
	}

	public static UsageStatistics getInstance() {
		return instance;
	}

	public static void setInstance(UsageStatistics instance) {
		UsageStatistics.instance = instance;
	}

	/**
	 * Codes map to counters: 1 reply, 2 replyAll, 3 forward, 4 edit, 5 compose. Any other code
	 * throws UnexpectedException. Example: countAction(3) increments forwardCount.
	 */
	public void countAction(int action) {
		if (shouldSkip())
			return;

		if (action == 5) {
			composeCount++;
		} else if (action == 1) {
			replyCount++;
		} else if (action == 2) {
			replyAllCount++;
		} else if (action == 3) {
			forwardCount++;
		} else if (action == 4) {
			editCount++;
		} else {
			throw new UnexpectedException(action);
		}
		notifyChanged();
	}

	public void countEvent(int code) {
		if (shouldSkip())
			return;

		com.elmelia.utils.AppUtils.incrementCount(countsByCode, code);
		notifyChanged();
	}

	/**
	 * The result has two parts: app from buildAppJson and ads from the current AdStatistic.
	 */
	public h toJson() throws JSONException {
		h o = new h();
		o.M("app", buildAppJson());
		o.M("ads", com.elmelia.utils.AppUtils.statisticToJson(AdStatistic.get()));
		return o;
	}

	public void onActivityCreated(Class<?> activity, Bundle savedInstanceState) {
		if (shouldSkip())
			return;

		// A non-null saved state means the activity is being re-created, which is not counted as a
		// new open.
		if (savedInstanceState != null)
			return;
		final ActivityStats stats = getActivityStats(activity);
		stats.openCount++;
		notifyChanged();
	}

	public void onViewStateChanged(int visibility) {
		if (shouldSkip())
			return;
		viewTime.onVisibilityChanged(visibility);
		notifyChanged();
	}

	public void onListStateChanged(int visibility) {
		if (shouldSkip())
			return;
		listTime.onVisibilityChanged(visibility);
		notifyChanged();
	}

	private void notifyChanged() {
	}

	private ActivityStats getActivityStats(Class<?> activity) {
		String name = activity.getSimpleName();
		ActivityStats stats = activities.get(name);
		if (stats == null) {
			stats = new ActivityStats(name);
			activities.put(name, stats);
		}
		return stats;
	}

	public void onActivityPause(Class<? extends Activity> activity) {
		if (shouldSkip())
			return;
		final ActivityStats stats = getActivityStats(activity);
		stats.pauseCount++;
		// Adds the time since the matching resume, or 0 when no start was recorded. Example:
		// resumed at 10000 ms and paused at 13500 ms adds 3500.
		stats.timeSpent += elapsedSinceOrZero(stats.startedAt);

		// Clearing the start keeps a second pause from adding the same interval again.
		stats.startedAt = 0;

		// The name is compared ignoring case; a match also pauses the list and view trackers.
		if (AppUtils.equalsIgnoreCase(activity.getSimpleName(), "MessagesHostActivity")) {
			listTime.pause();
			viewTime.pause();
		}

		notifyChanged();
	}

	public void onActivityResume(Class<? extends Activity> activity) {
		if (shouldSkip())
			return;
		final ActivityStats stats = getActivityStats(activity);
		stats.resumeCount++;
		stats.startedAt = nowMillis();

		// The trackers restart only if they were last reported visible.
		if (AppUtils.equalsIgnoreCase(activity.getSimpleName(), "MessagesHostActivity")) {
			listTime.resume();
			viewTime.resume();
		}

		notifyChanged();
	}

	private static long nowMillis() {
		return System.currentTimeMillis();
	}

	public void onSwipeAction(RuleAction action) {
		if (shouldSkip())
			return;

		com.elmelia.utils.AppUtils.incrementCount(swipeActions, action);
		notifyChanged();
	}

	/**
	 * Writes a readable summary to the AdsStatistic track. "Is open" is resumes minus pauses, e.g.
	 * 3 resumes and 2 pauses give 1.
	 */
	private void logStatistics() {
		if (Track.isDisabled("AdsStatistic"))
			return;

		final StringBuilder sb = new StringBuilder();
		long timeSpent = 0;
		int pause = 0;
		int resume = 0;
		for (ActivityStats stats : activities.values()) {
			pause += stats.pauseCount;
			resume += stats.resumeCount;
			timeSpent += stats.timeSpent;
		}

		appendLine(sb, "MdStatistic:");
		appendLine(sb, "");
		appendLine(sb, "  Total:");
		appendLine(sb, "    resume = %s, pause = %s, delta (isOpen) = %s, time spent = %s", resume, pause, resume - pause,
				formatDuration(timeSpent));
		appendLine(sb, "");
		appendLine(sb, "  Activities:");
		for (ActivityStats activityStats : activities.values()) {
			appendLine(sb, "    %s", activityStats.name);
			appendLine(sb, "      time spent: %s", formatDuration(activityStats.timeSpent));
			appendLine(sb, "      number of times being opened: %s", activityStats.openCount);
			appendLine(sb, "      is open: %s", activityStats.resumeCount - activityStats.pauseCount);
		}
		appendLine(sb, "");

		appendLine(sb, "  Open time:");
		appendLine(sb, "    messages list: %s, message view: %s", formatDuration(TimeTracker.getTotalMillis(listTime)),
				formatDuration(TimeTracker.getTotalMillis(viewTime)));
		appendLine(sb, "");

		appendLine(sb, "  Compose:");
		appendLine(sb, "    edit = %s, compose = %s, reply = %s, replyAll = %s, forward = %s", editCount,
				composeCount, replyCount, replyAllCount, forwardCount);
		appendLine(sb, "");

		appendLine(sb, "  Swipe:");
		appendLine(sb, "    Swipe the list: %s", swipeListCount);
		appendLine(sb, "");
		appendLine(sb, "    Swipe an item: %s", swipeItemCount);
		appendLine(sb, "      delete = %s, move = %s, moveToSpam = %s, archive = %s",
				swipeActions.get(RuleAction.Delete), swipeActions.get(RuleAction.Move),
				swipeActions.get(RuleAction.MoveToSpam), swipeActions.get(RuleAction.Archive));
		appendLine(sb, "");

		Track.me("AdsStatistic", "%s", sb);
	}

	/**
	 * When this is true, every callback that checks it returns without counting.
	 */
	private boolean shouldSkip() {
		return com.elmelia.utils.AppUtils.isEnabledByDefault();
	}

	public String toJsonString() throws JSONException {
		return JsonUtils.toJsonObjectString(toJson());
	}

	/**
	 * Increments without checking shouldSkip.
	 */
	public void onSwipeItem() {
		swipeItemCount++;
		notifyChanged();
	}

	public void onSwipeList() {
		swipeListCount++;
		notifyChanged();
	}

	/**
	 * Counters for one activity; startedAt is the last resume time in milliseconds, or 0 after a
	 * pause.
	 */
	private static class ActivityStats {
		public String name;
		public int pauseCount;
		public int resumeCount;
		public long timeSpent;
		public int openCount;
		public long startedAt;

		public ActivityStats(String name) {
			this.name = name;
		}

		public ActivityStats() {
		}
	}

}
