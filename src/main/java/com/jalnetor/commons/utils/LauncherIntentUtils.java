/*
 * Builds and resolves Android Intents for launching this app's entry activity and for activities
 * that can handle given intents. Lookups go through the PackageManager, taken either from a passed
 * Context or from the Context returned by Utils.getContext. resolveIntents turns intents into
 * ShareTarget entries that carry a ResolveInfo and a label. toIntent turns such an entry back into
 * an explicit intent for its activity, and expandIntents fans each intent out into one explicit
 * intent per matching activity.
 */
package com.jalnetor.commons.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.jalnetor.commons.intents.ShareTarget;

import java.util.List;

public class LauncherIntentUtils {

	private static Context getAppContext() {
		return Utils.getContext();
	}

	/**
	 * Copies the target's intent and adds the forward-result and previous-is-top flags. It then
	 * sets the component to the activity in resolveInfo, so the intent goes straight to that
	 * activity.
	 */
	public static Intent toIntent(ShareTarget target) {
		Intent finalIntent = new Intent(target.intent);
		finalIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		final Intent intent = target.intent;
		ActivityInfo activity = target.resolveInfo.activityInfo;
		String packageName = activity.applicationInfo.packageName;
		String activityName = activity.name;
		finalIntent.setComponent(new ComponentName(packageName, activityName));
		finalIntent.putExtras(intent);
		return finalIntent;
	}

	public static Intent getLauncherIntent() {
		Context context = Utils.getContext();
		return findLauncherIntent(context);
	}

	/**
	 * Expects exactly one activity for this package's launch intent. Each match becomes a bare
	 * intent naming only its component. Any other count, including zero, throws a RuntimeException
	 * whose message is the count, for example "2".
	 */
	public static Intent findLauncherIntent(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

		List<Intent> intents = Utils.newList();
		for (ResolveInfo resolveInfo : list) {
			ActivityInfo info = resolveInfo.activityInfo;

			Intent intent = new Intent();
			intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
			intents.add(intent);
		}

		int count = intents.size();
		if (count != 1)
			throw new RuntimeException("" + count);

		return intents.get(0);
	}

	private static PackageManager getPackageManager3() {
		Context context = getAppContext();
		return context.getPackageManager();
	}

	/**
	 * MATCH_DEFAULT_ONLY limits matches to activities that declare CATEGORY_DEFAULT. An empty
	 * result gives false.
	 */
	public static boolean canResolve(Context context, Intent intent) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static void startLauncher(Context context) {
		Intent intent = findLauncherIntent(context);
		// The intent from findLauncherIntent carries only a component, so the launcher category is
		// added here before starting it.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		context.startActivity(intent);
	}

	/**
	 * A null list gives an empty list. Null entries, and intents with no resolvable activity, are
	 * skipped; the second kind is logged as a warning. The result can therefore be shorter than
	 * the input.
	 */
	public static List<ShareTarget> resolveIntents(List<Intent> baseIntents) {
		List<ShareTarget> targets = Utils.newList();

		if (baseIntents == null)
			return targets;

		for (Intent baseIntent : baseIntents) {
			if (baseIntent == null)
				continue;

			ActivityInfo ai = baseIntent.resolveActivityInfo(getPackageManager3(), 0);
			if (ai == null) {
				Log.w("ResolverActivity", "No activity found for " + baseIntent);
				continue;
			}

			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = ai;

			// For a LabeledIntent, its own label resource, label text and icon are copied into the
			// new ResolveInfo, so loadLabel uses them instead of the activity's label.
			if (baseIntent instanceof LabeledIntent) {
				LabeledIntent li = (LabeledIntent) baseIntent;
				ri.labelRes = li.getLabelResource();
				ri.nonLocalizedLabel = li.getNonLocalizedLabel();
				ri.icon = li.getIconResource();
			}

			CharSequence label = ri.loadLabel(getPackageManager3());
			ShareTarget target = new ShareTarget(ri, label, null, baseIntent);
			targets.add(target);
		}

		return targets;
	}

	/**
	 * Every activity matching an input intent gets its own explicit copy of that intent. For
	 * example, two intents matching three and zero activities give three results, in input order.
	 * initialIntents must not be null, because the loop would throw NullPointerException.
	 */
	public static List<Intent> expandIntents(List<Intent> initialIntents) {
		List<Intent> results = Utils.newList();

		PackageManager packageManager = getPackageManager3();
		for (Intent initialIntent : initialIntents) {
			List<ResolveInfo> infoList = packageManager.queryIntentActivities(initialIntent, 0);
			for (ResolveInfo info : infoList) {
				Intent intent = new Intent(initialIntent);

				ActivityInfo aInfo = info.activityInfo;
				intent.setComponent(new ComponentName(aInfo.applicationInfo.packageName, aInfo.name));

				intent.putExtras(initialIntent);
				results.add(intent);
			}
		}

		return results;
	}

}
