/*
 * Finishes and relaunches activities when a restart is requested, using a process-wide counter.
 * Each activity saves the current counter into its state, and on recreation checkRestartOnCreate
 * finishes it if the saved value is older, relaunching through the launcher when it was the task
 * root. Live activities that called subscribeRestart are finished by the listener that
 * bumpRestartId triggers, so the counter is raised before that notification goes out.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import app.events.IntPairEvent;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.LauncherIntentUtils;
import com.elmelia.eventing.EventBus2;

public class ActivityRestarter {

    private static final String RESTART_ID_KEY = "restart-id";
    /**
     * Shared by every instance in the process and starting at 1 again in a new process; it only
     * ever increases here.
     */
    private static int restartCounter = 1;
    private Activity activity;
    private IntPairEvent dispatcher = AppUtils.getSettingsProvider();
    private EventBus2 eventBus =  AppUtils.newEventBus();

    public ActivityRestarter(Activity activity) {
        this.activity = activity;
    }

    private boolean isRootTask() {
        return activity.isTaskRoot();
    }

    /**
     * Закрыть себя
     */
    private void finishActivity() {
        activity.finish();
    }

    /**
     * Запустить активити
     */
    private void relaunchApp() {
        LauncherIntentUtils.startLauncher(activity);
    }

    private void handleRestart() {
        AppUtils.logFormat("[onRestartApplication] root = %s, this = %s", isRootTask(), this);

        finishActivity();

        // The relaunch is posted to this thread's message queue, so it runs after the current
        // callback returns instead of inside it.
        if(isRootTask()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    relaunchApp();
                }
            });
        }

	}

    public static void bumpRestartId() {
        restartCounter++;
        AppUtils.getDependency(RuleRemovedListener.class).onRuleRemoved();
    }

    public void subscribeRestart() {
        dispatcher.subscribe(eventBus, new RuleRemovedListener() {
            @Override
            public void onRuleRemoved() {
                handleRestart();
            }
        });
    }

    public void checkRestartOnCreate(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // getInt gives 0 when the key is absent, which is below the initial 1. Example: state
            // saved with 1, bumpRestartId raises the counter to 2, and on recreation 1 < 2
            // finishes the activity.
            int id = savedInstanceState.getInt(RESTART_ID_KEY);
            AppUtils.logFormat("[ => exitOnCreate] id = %s, _id = %s, root = %s, this = %s", id, restartCounter, isRootTask(), this);
            if(id < restartCounter) {
                finishActivity();

                if(isRootTask()) {
                    relaunchApp();
                }
            }
        } else {
            AppUtils.logFormat("[ => exitOnCreate] savedInstanceState = null, root = %s, this = %s", isRootTask(), this);
        }

    }

    public void saveRestartId(Bundle outState) {
        outState.putInt(RESTART_ID_KEY, restartCounter);
    }

    /**
     * Restarts every open screen (bumpRestartId), e.g. after the logging settings changed.
     */
    public static void restart() {
        bumpRestartId();
    }
}
