package com.elmelia.mbox;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.threading.ThreadUtils;

/**
 * Runs {@link #doInBackground()} on a worker thread and posts the result callbacks to the host.
 */
public abstract class ActivityTask {
    private ActivityHost activity;

    static void runTask(ActivityTask task) {
        task.execute();
    }

    /**
     * Constructing a task runs it: the worker thread is started from the main thread's queue, once
     * the constructors (a subclass's with its field initializers) have returned.
     */
    public ActivityTask(ActivityHost activity) {
        this.activity = activity;
        activity.post(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.startThreadFor(ActivityTask.this.getClass(), new Runnable() {
                    @Override
                    public void run() {
                        runTask(ActivityTask.this);
                    }
                });
            }
        });
    }

    /**
     * onSuccess or onError is posted first, and onFinally always after. Only Exception is caught,
     * so an Error skips both but onFinally is still posted.
     */
    private void execute() {
        try {
            doInBackground();
            post(new Runnable() {
                @Override
                public void run() {
                    onSuccess();
                }
            });
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        } finally {
            post(new Runnable() {
                @Override
                public void run() {
                    onFinally();
                }
            });
        }
    }

    private void post(Runnable runnable) {
        activity.runOnUi(runnable);
    }

    protected void doInBackground() throws Exception {
    }

    protected void onSuccess() {
    }

    protected void onError(Exception e) {
    }

    protected void onFinally() {
    }

}
