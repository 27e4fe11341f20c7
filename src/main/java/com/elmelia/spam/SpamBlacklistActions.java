/*
 * Static operations that change stored blacklist and whitelist entries and then notify
 * ChangeListener listeners. addEntry and updateEntry run inside a repository transaction and keep
 * one row per normalized email, deleting any other row with that email, whichever list it is on,
 * before saving. normalizeAddress turns user input into that stored email key.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.AndroidUtils.isEmpty;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.utils.AppUtils;

import javax.mail.internet.AddressException;

public class SpamBlacklistActions {
    static public void addEntry(final int type, final String address) {
        final SpamBlacklistRepository repository = getRepository();

        repository.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // addressString keeps the text as typed for display, while email holds the
                // normalized key used for lookups.
                String email = normalizeAddress(address);

                SpamBlacklistItem oldItem = repository.findByEmail(email);
                // findByEmail does not filter by type, so adding an address to the whitelist
                // removes a blacklist row with the same email, in effect moving it between lists.
                if (oldItem != null) {
                    repository.deleteEntity(oldItem);
                }

                SpamBlacklistItem item = new SpamBlacklistItem();
                item.type = type;
                item.addressString = address;
                item.email = email;
                item.autoCreated = false;

                repository.save(item);
            }
        });

        // Listeners are notified only after runInTransaction returns.
        notifyChanged();
    }

    static public void deleteEntry(SpamBlacklistItem item) {
        getRepository().deleteEntity(item);
        notifyChanged();
    }

    private static void notifyChanged() {
        AppUtils.getPgpService().listeners(ChangeListener.class).onChanged();
    }

    private static SpamBlacklistRepository getRepository() {
        return DependencyLocator.getInstance3(SpamBlacklistRepository.class);
    }

    public static String normalizeAddress(String address) {
        try {
            address = MailUtils.extractAddressOrThrow(address);
        } catch (AddressException ignored) {
        }

        if (!isEmpty(address)) {
            address = address.replace('*', '%');
        }

        return StringUtils.toLowerCase(address);
    }

    /**
     * SpamPagerAdapter relies on this mapping for both its pages and its tab titles; any position
     * other than 0 or 1 throws.
     */
    static public int toListType(int position) {
        switch (position) {
            case 0:
                return SpamBlacklistItem.TYPE_BLACKLIST;
            case 1:
                return SpamBlacklistItem.TYPE_WHITELIST;
            default:
                throw new RuntimeException("Unexpected: " + position);
        }
    }

    static public void updateEntry(final SpamBlacklistItem item, final String address) {
        final SpamBlacklistRepository repository = getRepository();

        repository.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Another entry with the same email is removed.
                SpamBlacklistItem target = repository.findByEmail(normalizeAddress(address));
                // The lookup uses the item's email after this edit. The id check stops the
                // edited item itself from being deleted.
                if (target != null && target.id != item.id) {
                    repository.deleteEntity(target);
                }

                item.addressString = address;
                item.email = normalizeAddress(address);
                // Forced false, so editing an auto-added entry turns it into a manual one.
                item.autoCreated = false;
                repository.save(item);
            }
        });

        notifyChanged();
    }

}
