/*
 * Runs each pending one-time task once per process. runPendingTasks loads the pending rows through
 * OneTimeTaskDao and dispatches on the type code. Type 1 creates a quiet-hours notification rule
 * and type 2 bookmarks the Drafts, Outbox and Sent local folders. Each task is marked done right
 * after its action. The static done flag, checked under the class lock, makes every later call in
 * the same process return at once.
 */
package com.elmelia.onetimetasks;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.Strings;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;

import java.util.ArrayList;

public class OneTimeTasks {
    /**
     * Set only after the whole loop finishes, so if an action throws, the flag stays false and a
     * later call retries the tasks not yet marked done.
     */
    private static Boolean done = false;
    private static SqlDatabase database;

    /**
     * Adds one bookmark per folder type, using the local folder's path and its display name from
     * FolderNames, with null as the first argument.
     */
    private static void applyFolderTasks() {
        FolderType[] folderTypes = new FolderType[]{
                FolderType.Drafts,
                FolderType.Outbox,
                FolderType.Sent
        };
        LocalFolders localFolders = DependencyLocator.getInstance3(LocalFolders.class);

        for (int i = 0; i < folderTypes.length; i++) {
            FolderType folderType = folderTypes[i];

            BookmarkUtils.addBookmark(
                    null,
                    localFolders.getFolderByType(folderType).getPath(),
                    FolderNames.getFolderName(folderType));
        }
    }

    /**
     * Builds a rule in the Notification group that is limited to hours 0 to 7, with sound and
     * vibration off and light and icon on, then saves it.
     */
    private static void createNotificationRule() {
        Rule rule = new Rule();
        rule.name = Strings.quietHoursRuleName();
        rule.group = RuleGroup.Notification;
        rule.isAnyTime = false;
        rule.startTime.setHours(0);
        rule.endTime.setHours(7);
        rule.isSoundOn = false;
        rule.isVibrationOn = false;
        rule.isLightOn = true;
        rule.isIconOn = true;
        addRule(rule);
    }

    public synchronized static void runPendingTasks() {
        if (done)
            return;

        DatabaseManager databaseManager = DependencyLocator.getInstance3(DatabaseManager.class);
        database = databaseManager.getMainDatabase();
        OneTimeTaskDao dao = new OneTimeTaskDao();
        ArrayList<OneTimeTask> tasks = dao.getPendingTasks();
        // A task with an unknown type runs no action but is still marked done, so it never comes
        // back as pending.
        for (OneTimeTask task : tasks) {
            if (task.type == OneTimeTaskType.NOTIFICATION_RULE) {
                createNotificationRule();
            } else if (task.type == OneTimeTaskType.FOLDER_TASK) {
                applyFolderTasks();
            }
            task.done = true;
            dao.markDone(task);
        }
        done = true;
    }

    public static void addRule(Rule rule) {
        RuleService ruleService = DependencyLocator.getInstance3(RuleService.class);
        ruleService.saveRules(rule);
    }
}
