/*
 * Dialog that edits one folder's sync options: online or offline mode, subscription and
 * notifications. onCreate builds the views in code, loads the stored FolderOptions or creates
 * defaults, and shows them. onStop reads the views into a cloned copy and saves it. When the
 * account already has exactly five subscribed folders, saving first goes through a
 * SubscribedFoldersDialog, and folders the user leaves out are unsubscribed. Saves run on
 * background threads under ReadWriteCounter's write lock, and turning a folder from offline to
 * online calls deleteInBatches for it first.
 */
package com.elmelia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import my.android.support.v7.internal.widget.TintCheckBox;
import my.android.support.v7.internal.widget.TintRadioButton;

public class FolderSyncSettingsDialog extends Dialog {

    private String account;
    private String folderName;
    /**
     * Derived from the account with MailUtils.encodeText. It decides which controls
     * ProtocolChecker lets updateViews show.
     */
    private String folderType;
    private String title;
    /**
     * Store whose deleteInBatches runs when a folder leaves offline mode.
     */
    private MessageCleaner settingsStore;
    /**
     * Settings as loaded; they stay null until onCreate assigns them. readSettings clones them, so
     * this copy remains the before-state that saveSettingsBlocking compares against.
     */
    private FolderOptions settings;

    static class Views {
        public RadioGroup radioGroup;
        /**
         * firstRadio is the online option and secondRadio the offline one. secondRadio's checked
         * state becomes isOffline.
         */
        public RadioButton firstRadio;
        public RadioButton secondRadio;
        /**
         * firstCheck is the subscription box and secondCheck the notifications box.
         */
        public CheckBox firstCheck;
        public CheckBox secondCheck;
    }

    private final Views views = new Views();

    public FolderSyncSettingsDialog(Context context, String account, String folderName, String title) {
        super(context);

        this.account = account;
        this.folderName = folderName;
        this.title = title;

        this.settingsStore = DependencyLocator.getInstance3(MessageCleaner.class);
        this.folderType = MailUtils.encodeText(account);
    }

    private void initViews() {
    }

    /**
     * Maps path to address and name to displayName, so folders can be listed in
     * SubscribedFoldersDialog.
     */
    private RecipientInfo toItem(FolderOptions folderOptions) {
        RecipientInfo info = new RecipientInfo();
        info.address = folderOptions.path;
        info.displayName = folderOptions.name;
        return info;
    }

    private List<RecipientInfo> toItems(List<FolderOptions> selectedFolders) {
        List<RecipientInfo> result = new ArrayList<>();
        for (FolderOptions folderOptions : selectedFolders) {
            RecipientInfo item = toItem(folderOptions);
            result.add(item);
        }
        return result;
    }

    /**
     * Requires settings to be non-null and the views to be built by onCreate. The radio group
     * shows only for plain protocols and the subscription box only for local-only ones, but their
     * checked states are set either way.
     */
    private void updateViews() {
        if (settings.isOffline) {
            views.secondRadio.setChecked(true);
        } else {
            views.firstRadio.setChecked(true);
        }
        if (ProtocolChecker.isPlainProtocol(folderType)) {
            AndroidUtils.showViews(views.radioGroup);
        } else {
            AndroidUtils.setGone(views.radioGroup);
        }

        views.firstCheck.setChecked(settings.isSubscribed);
        if (ProtocolChecker.isLocalOnly(folderType)) {
            AndroidUtils.showViews(views.firstCheck);
        } else {
            AndroidUtils.setGone(views.firstCheck);
        }

        views.secondCheck.setChecked(settings.showNotifications);
    }

    private FolderOptions loadSettings() {
        return FolderOptions.find(account, folderName);
    }

    private FolderOptions readSettings() {
        // Works on a clone so the loaded settings stay unchanged for the offline-to-online
        // comparison.
        FolderOptions newSettings = (FolderOptions) settings.clone();
        newSettings.path = folderName;
        newSettings.name = title;
        newSettings.isOffline = views.secondRadio.isChecked();
        newSettings.isSubscribed = views.firstCheck.isChecked();
        newSettings.showNotifications = views.secondCheck.isChecked();
        return newSettings;
    }

    /**
     * When the selection dialog closes, the current folder stays subscribed only if its path is
     * still among the chosen names. The new settings are then saved, and every other unlisted
     * subscribed folder is turned off.
     */
    private void confirmAndSave(FolderOptions newSettings, ArrayList<FolderOptions> selectedFolders) {
        RecipientInfo item = toItem(newSettings);
        List<RecipientInfo> list = toItems(selectedFolders);
        final SubscribedFoldersDialog dialog = new SubscribedFoldersDialog(getContext(), item, list);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                List<String> selectedPaths = dialog.getSelectedFolderNames();
                if (!selectedPaths.contains(folderName)) {
                    newSettings.isSubscribed = false;
                }

                saveSettingsAsync(newSettings);
                disableUnlisted(selectedFolders, selectedPaths);

            }
        });
        dialog.show();
    }

    /**
     * Does nothing if onCreate never assigned settings.
     */
    private void saveOnStop() {
        if (settings == null) {
            return;
        }
        FolderOptions newSettings = readSettings();
        FolderOptionsCache dao = DependencyLocator.getInstance3(FolderOptionsCache.class);
        ArrayList<FolderOptions> selectedFolders = dao.getSubscribedOptions(account);
        // The confirmation only happens at exactly five subscribed folders. With four or six, the
        // settings are saved directly.
        if (selectedFolders.size() == 5) {
            confirmAndSave(newSettings, selectedFolders);
        } else {
            saveSettingsAsync(newSettings);
        }
    }

    /**
     * Saves off the UI thread, because saveSettingsBlocking takes a lock and may delete data.
     */
    private void saveSettingsAsync(final FolderOptions newSettings) {
        ThreadUtils.startThreadFor(getClass(), new Runnable() {
            @Override
            public void run() {
                saveSettingsBlocking(account, folderName, settingsStore, newSettings, settings);
            }
        });
    }

    /**
     * Runs the delete, the save and the counter increment under the write lock. The finally block
     * releases the lock even if any step throws.
     */
    protected static void saveSettingsBlocking(
            String email,
            String folderName,
            MessageCleaner settingsStore,
            FolderOptions newSettings,
            FolderOptions settings) {
        ReadWriteCounter.lockWrite();
        try {
            // For example, old isOffline true with new isOffline false triggers deleteInBatches.
            // The other three combinations only save.
            if (settings.isOffline && !newSettings.isOffline) {
                settingsStore.deleteInBatches(email, folderName);
            }

            newSettings.save();

            ReadWriteCounter.increment();
        } finally {
            ReadWriteCounter.unlockWrite();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();

        // Padding and the margins below use AppUtils.failureCount as their size.
        ViewBuilder root = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL).setPadding(AppUtils.failureCount);

        views.radioGroup = new RadioGroup(context);

        ViewBuilder group = ViewBuilder.addChildView(root, views.radioGroup).fillWidthWrapHeightDefault().setMarginBottom(AppUtils.failureCount);

        views.firstRadio = new TintRadioButton(context);

        ViewBuilder.addChildView(group, views.firstRadio).fillWidthWrapHeightDefault().setTextValue(Strings.onlineFolderOption());

        views.secondRadio = new TintRadioButton(context);

        ViewBuilder.addChildView(group, views.secondRadio).fillWidthWrapHeightDefault().setTextValue(Strings.offlineFolderOption());

        views.firstCheck = new TintCheckBox(context);

        ViewBuilder.addChildView(root, views.firstCheck).fillWidthWrapHeightDefault().setTextValue(Strings.subscribedFolderOption()).setMarginBottom(AppUtils.failureCount);

        views.secondCheck = new TintCheckBox(context);

        ViewBuilder.addChildView(root, views.secondCheck).fillWidthWrapHeightDefault().setTextValue(Strings.localize("Show notifications"));

        AndroidUtils.setDialogContentWrapped(this, root);

        // Removes the background dimming behind the dialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setTitle(title);

        try {
            settings = loadSettings();

            // No stored options: defaults are created that carry only the account and path.
            if (settings == null) {
                settings = new FolderOptions();
                settings.email = account;
                settings.path = folderName;
            }

            initViews();
            updateViews();
        } catch (Exception err) {

            ErrorActivity.launch(getContext(), err);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onStop() {
        // Saves each time the dialog stops, before the base class handling.
        saveOnStop();
        super.onStop();
    }

    /**
     * Skips folders the user kept and the current folder, which confirmAndSave already saves. Each
     * remaining folder is unsubscribed and saved on its own thread. It is passed as both old and
     * new settings, so isOffline never differs and no deletion runs.
     */
    protected void disableUnlisted(List<FolderOptions> selectedFolders, List<String> selectedPaths) {
        for (final FolderOptions folder : selectedFolders) {
            if (selectedPaths.contains(folder.path) || folderName.equals(folder.path)) {
                continue;
            }

            folder.isSubscribed = false;
            ThreadUtils.startThreadFor(getClass(), new Runnable() {
                @Override
                public void run() {
                    saveSettingsBlocking(account, folder.path, settingsStore, folder, folder);
                }
            });
        }
    }
}
