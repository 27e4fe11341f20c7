/*
 * Resolves and caches each account's connection settings, taken from the account's
 * connection-management rule. getPolicy reads PolicyCache and, on a miss, calls updatePolicy.
 * updatePolicy evaluates the current rule, stores the result only when it differs from the cached
 * one, and then notifies the RuleChangeListener. Both paths lock on this instance, so evaluation
 * and cache writes for all accounts run one at a time. When evaluation fails, describeState dumps
 * the account list and all rules, and that dump is recorded with the error before the exception is
 * passed on.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CalendarUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.errors.RecentErrors;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.utils.AppUtils;

import java.util.Calendar;
import java.util.List;

public class ConnectionPolicies {

    /**
     * Per-account store shared by both paths; getPolicy reads it and updatePolicy writes it, each
     * while holding this object's lock.
     */
    private PolicyCache policyCache = DependencyLocator.getInstance3(PolicyCache.class);
    /**
     * Source of the RuleChangeListener that updatePolicy calls after a cached policy has changed.
     */
    private app.events.IntPairEvent listenerRegistry = DependencyLocator.getInstance3(app.events.IntPairEvent.class);

    /**
     * Returns the settings of the rule that RuleLookup picks for this account at the given time,
     * or throws. A combined-inbox address and a missing rule are both treated as errors, so
     * callers never get null back.
     */
    private RuleSettings evaluatePolicy2(String accountEmail, Calendar now) {
        try {
            if (AppUtils.isCombinedInbox(accountEmail)) {
                throw new UnexpectedException(accountEmail);
            }

            Rule r = RuleLookup.getConnectionManagementRule(accountEmail, now);
            if (r == null) {
                throw new UnexpectedException(String.format("email = %s, protocol = %s", accountEmail,
                        MailUtils.encodeText(accountEmail)));
            }

            return r.getConnectionSettings();
        } catch (Exception e) {
            // Every failure is logged, then the full state is captured for diagnosis; the original
            // exception is always rethrown, so the diagnostics never replace it.
            Track.me("Bug5", "ConnectionManagementPolicies / evaluatePolicty(%s) / error / %s", accountEmail,
                    ThrowableUtils.getSummary(e));
            try {
                String state = describeState(accountEmail, now);
                RecentErrors.add(e, state);
                Track.me("Bug5", "ConnectionManagementPolicies / evaluatePolicty(%s) / error / details / %s",
                        accountEmail, state);
            } catch (Exception e2) {
                // If building or recording the state itself fails, the second error is attached to
                // the first instead of hiding it.
                RecentErrors.addSecondary(e, e2);
            }
            throw e;
        }
    }

    /**
     * Formats any iterable as items separated by a comma and a space; describeState uses it for a
     * rule's accounts and days.
     */
    public static <T> String joinItems(Iterable<T> iterable) {
        return StringUtils.join(iterable, ", ");
    }

    private static void logPolicy(String format, Object... args) {
        // Returns before building the prefixed format when the ConnectionManagement channel is
        // off, which keeps the many step markers cheap.
        boolean disabled = Track.isDisabled("ConnectionManagement");
        if (disabled) {
            return;
        }

        format = "[ConnectionManagementPolicies] " + format;
        Track.me("ConnectionManagement", format, args);
    }

    /**
     * Builds a multi-line text dump: every account with its ids and ordering, then the evaluation
     * arguments and day of week, then every rule's matching fields. When the service returns no
     * rules, the dump holds the line "Rules are empty" instead. evaluatePolicy2 attaches this dump
     * to its error reports.
     */
    public String describeState(String accountEmail, Calendar now) {
        StringBuilder s = new StringBuilder();

        for (AccountModel p : AppUtils.getModels().getAccounts()) {
            AndroidUtils.appendLine(s, "account {");
            AndroidUtils.appendLine(s, "  id = %s", p.id);
            AndroidUtils.appendLine(s, "  email = %s", p.email);
            AndroidUtils.appendLine(s, "  incomingId = %s", p.incomingId);
            AndroidUtils.appendLine(s, "  outgoingId = %s", p.outgoingId);
            AndroidUtils.appendLine(s, "  ordering = %s", p.ordering);
            AndroidUtils.appendLine(s, "}");
        }

        AndroidUtils.appendLine(s, "");
        AndroidUtils.appendLine(s, "evaluatePolicy(email = %s, now = %s)", accountEmail, now);
        // This is the value that Rule.doesSatisfyDayOfWeek tests against each rule's days set, so
        // it is logged next to them.
        AndroidUtils.appendLine(s, "now.DAY_OF_WEEK = %s", now.get(Calendar.DAY_OF_WEEK));

        List<Rule> allRules = AppUtils.getRulesService().getAllRules();
        if (AndroidUtils.isNotEmptyList(allRules)) {
            for (Rule r : allRules) {
                AndroidUtils.appendLine(s, "rule {");
                AndroidUtils.appendLine(s, "  id = %s", r.id);
                AndroidUtils.appendLine(s, "  group = %s", r.group);
                AndroidUtils.appendLine(s, "  email = %s", r.email);
                AndroidUtils.appendLine(s, "  isDefault = %s", r.isDefault);
                AndroidUtils.appendLine(s, "  isDisabled = %s", r.isDisabled);
                AndroidUtils.appendLine(s, "  name = %s", r.name);
                AndroidUtils.appendLine(s, "  priority = %s", r.priority);
                AndroidUtils.appendLine(s, "  ");

                AndroidUtils.appendLine(s, "  isAnyAccount = %s", r.isAnyAccount);
                AndroidUtils.appendLine(s, "  accounts = %s", joinItems(r.accounts));
                AndroidUtils.appendLine(s, "  ");

                AndroidUtils.appendLine(s, "  isAnyDate = %s", r.isAnyDate);
                AndroidUtils.appendLine(s, "  startDate = %s", r.startDate);
                AndroidUtils.appendLine(s, "  endDate = %s", r.endDate);
                AndroidUtils.appendLine(s, "  ");

                AndroidUtils.appendLine(s, "  isAnyTime = %s", r.isAnyTime);
                AndroidUtils.appendLine(s, "  startTime = %s", r.startTime);
                AndroidUtils.appendLine(s, "  endTime = %s", r.endTime);
                AndroidUtils.appendLine(s, "  ");

                AndroidUtils.appendLine(s, "  days = %s", joinItems(r.days));
                AndroidUtils.appendLine(s, "  ");

                AndroidUtils.appendLine(s, "}");
                AndroidUtils.appendLine(s, "  ");
                AndroidUtils.appendLine(s, "  ");
            }
        } else {
            AndroidUtils.appendLine(s, "Rules are empty");
        }

        String summary = AndroidUtils.toStringOrNull(s);

        return summary;
    }

    /**
     * Cache-first lookup: a hit returns the stored settings without re-evaluating rules, so a
     * cached value stays until updatePolicy replaces it. A miss evaluates the rules at the current
     * time and caches the result.
     */
    public synchronized RuleSettings getPolicy(String accountEmail) {
        logPolicy("getPolicy.1");

        logPolicy("getPolicy.2");
        RuleSettings policy = policyCache.get2(RuleSettings.class, accountEmail);

        logPolicy("getPolicy.3");
        // Null means nothing is cached for this account yet. Evaluation may throw, and the
        // exception reaches the caller.
        if (policy == null) {
            Calendar now = CalendarUtils.now();
            logPolicy("getPolicy.4");
            policy = updatePolicy(accountEmail, now);
        }

        logPolicy("getPolicy.5");
        return policy;
    }

    /**
     * Re-evaluates the rule for the account at the given time and returns the fresh settings, even
     * when they equal the cached ones.
     */
    public RuleSettings updatePolicy(String accountEmail, Calendar now) {
        RuleSettings policy;
        // Starts false so that, if evaluation throws, the finally block sends no notification.
        boolean changed = false;
        try {
            synchronized (this) {
                logPolicy("updatePolicy.1");
                policy = evaluatePolicy2(accountEmail, now);

                RuleSettings currentPolicy = policyCache.get2(RuleSettings.class, accountEmail);
                // The cache is written only on a real change, which also limits listener calls to
                // real changes. On the first evaluation for an account, the cached value compared
                // against is null.
                changed = !RuleSettings.sameSettings(policy, currentPolicy);

                logPolicy("updatePolicy.2");
                if (changed) {
                    logPolicy("updatePolicy.3");
                    policyCache.put2(RuleSettings.class, policy, accountEmail);
                    logPolicy("updatePolicy.4");
                }
                logPolicy("updatePolicy.5");
            }
        } finally {
            // Notification runs after the synchronized block, so a direct updatePolicy call
            // notifies listeners without holding this lock. Through getPolicy the lock is still
            // held, because getPolicy is synchronized.
            if (changed) {
                logPolicy("updatePolicy.6");
                listenerRegistry.getListener(RuleChangeListener.class).onChanged(accountEmail);
                logPolicy("updatePolicy.7");
            }
        }

        return policy;
    }

}
