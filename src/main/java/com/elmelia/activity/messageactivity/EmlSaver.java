/*
 * Saves one message from an account folder as an .eml file, at a location the user picks.
 * setFileName keeps the name and starts a picker with request code 3. The host must pass the
 * picker's result to onActivityResult, which goes through saveTo and startSave. startSave runs the
 * save task on the ServiceFacade channel and reports either success or the error.
 */
package com.elmelia.activity.messageactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.tasks.ActivityResultRequest;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.RuleSavedListener;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.MailMessage;
import com.elmelia.Messages;
import com.elmelia.Strings;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.utils.AppUtils;

public class EmlSaver {
    private MessageFragment host;
    private String account;
    private String folder;
    private String fileName;

    private ServiceFacade channel;

    /**
     * keyMailModel is used only to build the channel that runs the save task.
     */
    public EmlSaver(MessageFragment host, String keyMailModel, String account, String folder) {
        this.account = account;
        this.folder = folder;
        this.host = host;
        channel = new ServiceFacade(keyMailModel);
    }

    /**
     * Characters that the helper treats as invalid are percent-encoded, then ".eml" is appended.
     * When no name has been set, the word "null" is used, giving "null.eml".
     */
    private String buildFileName() {
        String fileName = this.fileName;
        if (fileName == null) {
            fileName = "null";
        }

        fileName = FileNames.percentEncodeInvalid(fileName);
        fileName += ".eml";

        return fileName;
    }

    private void saveTo(Uri uri) {
        // If the picker returns no URI, an error is shown and nothing is saved.
        if (uri == null) {
            Dialogs.showError(AndroidUtils.getActivityOfFragment(host), Strings.noDestinationSelected());
            return;
        }

        startSave(uri);
    }

    private void startSave(Uri uri) {
        // Progress stays visible until the callback runs, and the callback hides it before
        // checking the result.
        host.showProgress();

        MailMessage task = TaskFactory2.saveAsEmlToUri(account, folder, uri, buildFileName());

        channel.executeWithCallback(task, new TaskCallback() {
            @Override
            public void onComplete(MailMessage result) {
                EmlSaver.this.host.hideProgress();

                if (result.error != null) {
                    RuleSavedListener.showAlert(AndroidUtils.getActivityOfFragment(EmlSaver.this.host), result.error.getMessage());
                } else {
                    ToastUtils.showShort(Strings.doneMessage());
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns here silently, whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            // request code used by setFileName()
            case 3: {
                // If the host reports that its process was killed, only an alert is shown and the
                // save is never started.
                if (host.processKilled) {
                    RuleSavedListener.showAlert(AndroidUtils.getActivityOfFragment(host), Messages.processKilledText);
                    break;
                }
                saveTo(ActivityResultRequest.getUri(resultCode, data));
                break;
            }
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        AppUtils.newDialogBuilderForFragment(host).startForResult(3);
    }
}
