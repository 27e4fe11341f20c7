/*
 * Keeps per-account new-mail state in a map that writes through to the repository, and decides how
 * mail detection, user activity and alerting change that state. Each change is guarded by a
 * version number, so calls carrying a lower versionId than the stored one are ignored. Detection
 * and user activity then refresh the notificator, and detection also fires
 * OnNewMailDetectedListener on the event bus. All access locks on the repository object.
 */
package com.elmelia.newmail;

import com.google.inject.Inject;
import com.elmelia.GlobalEventBus;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBusClient;

import java.util.ArrayList;
import java.util.HashMap;

public class NewMailsRegistry {
    private HashMap<String, NewMailsRegistryRepositoryRow> _cache = new HashMap<String, NewMailsRegistryRepositoryRow>();
    private EventBusClient _bus;
    private NewMailsRegistryRepository _repository;
    private INewMailsNotificator _notificator;

    @Inject
    public NewMailsRegistry(GlobalEventBus bus, NewMailsRegistryRepository repository, INewMailsNotificator notificator) {
        GcTracker.onCtor(this);

        _bus = new EventBusClient(bus);
        _repository = repository;
        _notificator = notificator;
        // A failed initial load is tracked and leaves the map empty; rows are then recreated with
        // defaults when first requested.
        try {
            fillCache();
        } catch (Exception e) {
            Track.it(e);
        }
    }

    public void onNewMailDetected(final String email, final int versionId) {
        synchronized (_repository) {
            NewMailsRegistryRepositoryRow row = getOrCreate(email);

            if (versionId < row.versionId) {
                return;
            }

            // hasNewMails is set only for a newer version, so a repeat detection at the same
            // version re-arms the alert but leaves a cleared flag cleared, e.g. stored 5 cleared
            // by activity at 5 stays cleared on a detection at 5.
            if (versionId != row.versionId) {
                row.hasNewMails = true;
            }
            row.vibrated = false;
            row.versionId = versionId;
            update(row);
            updateNotificator();

            _bus.fire(OnNewMailDetectedListener.class).onNewMailDetected();
        }
    }

    public void onUserActivity(final String email, final int versionId) {
        synchronized (_repository) {
            NewMailsRegistryRepositoryRow row = getOrCreate(email);
            if (versionId < row.versionId) {
                return;
            }

            // When there is nothing to clear, there is no write and no notification refresh.
            if (!row.hasNewMails) {
                return;
            }

            row.hasNewMails = false;
            row.versionId = versionId;
            update(row);
            updateNotificator();
        }
    }

    public ArrayList<String> getAccountsWithMails() {
        synchronized (_repository) {
            return _repository.getAccountsWithMails();
        }
    }

    public void markAsVibrated(String email, int versionId) {
        synchronized (_repository) {
            NewMailsRegistryRepositoryRow row = getOrCreate(email);
            if (versionId < row.versionId) {
                return;
            }

            row.vibrated = true;
            row.versionId = versionId;
            update(row);
        }
    }

    private void updateNotificator() {
        _notificator.update();
    }

    public NewMailsRegistryRepositoryRow getOrCreate(String email) {
        synchronized (_repository) {
            NewMailsRegistryRepositoryRow row = _cache.get(email);
            if (row == null) {
                row = new NewMailsRegistryRepositoryRow();
                row.email = email;
                row.hasNewMails = false;
                // Defaults are no new mail, already vibrated, and version -1, so any versionId of
                // 0 or more passes the version checks.
                row.vibrated = true;
                row.versionId = -1;
                update(row);
            }
            return row;
        }
    }

    /**
     * Every change goes both to the map and to the repository.
     */
    private void update(NewMailsRegistryRepositoryRow row) {
        _cache.put(row.email, row);
        _repository.update(row.email, row);
    }

    private void fillCache() {
        ArrayList<NewMailsRegistryRepositoryRow> rows = _repository.getAll();
        for (NewMailsRegistryRepositoryRow row : rows) {
            _cache.put(row.email, row);
        }
    }
}
