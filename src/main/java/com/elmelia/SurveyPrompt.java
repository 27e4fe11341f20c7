/*
 * Shows survey invitations and handles the survey screen's result. Confirming a prompt starts
 * SurveyActivity with request code 7. The host activity must forward its onActivityResult here so
 * a completed survey is recorded.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import app.events.IntPairEvent;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.activity.SurveyActivity;

public class SurveyPrompt {

    private IntPairEvent surveyStore;

    public SurveyPrompt() {
        surveyStore = DependencyLocator.getInstance3(IntPairEvent.class);
    }

    private void showSurveyPrompt(final Activity activity, String html) {
        String title = Strings.surveyTitle();
        CharSequence message = Html.fromHtml(html);
        // Declining runs an empty runnable, so nothing happens.
        DialogUtils.showConfirm(activity, title, message,
                new Runnable() {
                    @Override
                    public void run() {
                        SurveyActivity.startForResult(activity, 7);
                    }
                },
                Listeners.EMPTY_RUNNABLE);
    }

    /**
     * Acts only on request code 7 with RESULT_OK. It raises VoidAction through surveyStore,
     * performs it, and then shows a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    VoidAction a = surveyStore.raise(VoidAction.class);
                    a.perform();
                    ToastUtils.showShort(Strings.surveyCompletedToast());
                }
                break;
        }
    }

    public void showFirstPrompt(Activity activity) {
        showSurveyPrompt(activity, Strings.surveyPromptFirst());
    }

    public void showSecondPrompt(Activity activity) {
        showSurveyPrompt(activity, Strings.surveyPromptSecond());
    }
}
