/*
 * Matches the compose screen's signer fields (ComposeField) against available signing identities
 * (IdentityInfo) and builds the sorted lists the signer picker shows. groupBy first buckets
 * identities by address or by computed name. Each list builder walks those groups, copying a field
 * together with its group when one of the group's identities matches. It also adds unmatched
 * groups or fields, then sets sortOrder (1 for the new filter entry, 2 for rows built from a key
 * group, 3 for original fields added as they are) before sorting. loadSignersAsync fetches S/MIME
 * or PGP signers on a worker thread and posts either the result or a MessagingException back
 * through the host.
 */
package com.elmelia.activity.messagecompose;

import app.collections.MultiValueMap;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Converter;
import com.elmelia.FieldGetters;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.pgp.PgpCrypto;

import java.util.Collections;
import java.util.List;

import javax.mail.MessagingException;

public class PgpSignerMatcher {
   /**
    * Runs the blocking load on the calling thread; loadSignersAsync calls it from a worker thread.
    */
   static void startLoadSigners(final ActivityHost host, final EncryptionMode type, final List<String> identityIds, final AttachmentLoadListener listener) {
      loadSigners(host, type, identityIds, listener);
   }

   /**
    * For each group, adds a copy of the first expected field that matches an identity in it
    * (sortOrder 2). It then adds, unchanged, each expected field that matches no group (sortOrder
    * 3). Example: groups [[a], [b]] and fields x matching a and y matching nothing give a copy of
    * x at 2 and y itself at 3.
    */
   private static List<ComposeField> buildMatched(List<ComposeField> expected, List<List<IdentityInfo>> groupedContacts, String selectedAddress) {
      List<ComposeField> selected = AndroidUtils.newArrayList();
      for (List<IdentityInfo> group : groupedContacts) {
         for (ComposeField entry : expected) {
            IdentityInfo matched = findMatchingSigner(entry, group);
            if (matched != null) {
               ComposeField item = copyEntry(group, matched, entry);
               item.sortOrder = 2;
               selected.add(item);
               // Stops at the first matching field, so each group yields at most one copy.
               break;
            }
         }
      }
      // This second pass mutates the caller's field objects, since unmatched fields are added as
      // they are with sortOrder changed to 3.
      for (ComposeField entry2 : expected) {
         boolean alreadyAdded = false;
         for (List<IdentityInfo> group : groupedContacts) {
            IdentityInfo matched = findMatchingSigner(entry2, group);
            if (matched != null) {
               alreadyAdded = true;
               break;
            }
         }
         if (!alreadyAdded) {
            entry2.sortOrder = 3;
            selected.add(entry2);
         }
      }
      Collections.sort(selected, ComposeField.BY_NAME);
      return selected;
   }

   /**
    * Groups by FieldGetters.composeComputed, then matches as buildMatched does.
    */
   public static List<ComposeField> matchSignersToGroups(List<IdentityInfo> contacts, List<ComposeField> expected, String selectedAddress) {
      List<List<IdentityInfo>> groupedContacts = groupByName(contacts);
      return buildMatched(expected, groupedContacts, selectedAddress);
   }

   /**
    * The result always starts with a new entry for the filter text (sortOrder 1). It then keeps
    * each signer whose name contains neither constFrom nor filter, ignoring case. Example: filter
    * "bob@x" with signers named "bob@x" and "ann@y" gives the new "bob@x" entry plus "ann@y",
    * provided constFrom occurs in neither name.
    */
   public static List<ComposeField> buildFilteredList(String constFrom, String filter, List<ComposeField> signers) {
      List<ComposeField> filtered = AndroidUtils.newArrayList();
      filtered.add(ComposeField.createWithSortOrder(filter, true, 1));
      for (ComposeField signer : signers) {
         if (!StringUtils.containsIgnoreCase(signer.name, constFrom) && !StringUtils.containsIgnoreCase(signer.name, filter)) {
            filtered.add(signer);
         }
      }
      Collections.sort(filtered, ComposeField.BY_NAME);
      return filtered;
   }

   /**
    * Groups the secret keys by FieldGetters.composeAddress before building rows.
    */
   public static List<ComposeField> buildSignerList(List<ComposeField> current, List<IdentityInfo> secKeys, boolean constChecked, String filter) {
      List<List<IdentityInfo>> groupedContacts = groupByEmail(secKeys);
      return buildSignerListFromGroups(current, groupedContacts, constChecked, filter);
   }

   /**
    * First adds a copy of every current field for each group it matches, so a field matching two
    * groups yields two rows. When constChecked is set, it also adds one new row per group that no
    * field matches. All of these rows get sortOrder 2. If no row's recipients contain the filter
    * address, current fields whose name equals the filter ignoring case are added as they are with
    * sortOrder 3.
    */
   private static List<ComposeField> buildSignerListFromGroups(List<ComposeField> current, List<List<IdentityInfo>> groupedOfContacts, boolean constChecked, String filter) {
      List<ComposeField> selected = AndroidUtils.newArrayList();
      for (List<IdentityInfo> group : groupedOfContacts) {
         for (ComposeField entry : current) {
            IdentityInfo matched = findMatchingSigner(entry, group);
            if (matched != null) {
               ComposeField item = copyEntry(group, matched, entry);
               // No break here, unlike buildMatched: every matching field in the group is copied.
               selected.add(item);
            }
         }
      }
      if (constChecked) {
         for (List<IdentityInfo> group : groupedOfContacts) {
            boolean alreadyAdded = false;
            for (ComposeField entry : current) {
               IdentityInfo matched = findMatchingSigner(entry, group);
               if (matched != null) {
                  alreadyAdded = true;
                  break;
               }
            }
            if (!alreadyAdded) {
               ComposeField item = createFromGroup(group);
               selected.add(item);
            }
         }
      }
      for (ComposeField item : selected) {
         item.sortOrder = 2;
      }
      // containsAddress also accepts "<filter>" inside a stored email, so a recipient "Bob <b@x>"
      // counts as containing filter "b@x".
      boolean containsFilterAddress = false;
      for (ComposeField item : selected) {
         String addr = filter;
         if (containsAddress(item.recipients, addr)) {
            containsFilterAddress = true;
            break;
         }
      }
      if (!containsFilterAddress) {
         for (ComposeField entry : current) {
            if (AndroidUtils.equalsIgnoreCase(entry.name, filter)) {
               entry.sortOrder = 3;
               selected.add(entry);
            }
         }
      }
      Collections.sort(selected, ComposeField.BY_DISPLAY_NAME);
      return selected;
   }

   /**
    * Only selected fields take part. Each becomes a copy with the first key group it matches
    * (sortOrder 2), or stays itself at sortOrder 3 when no group matches. Then every key group
    * that no selected field matches is added as a new row at sortOrder 2. As a result, each field
    * yields exactly one row here.
    */
   public static List<ComposeField> buildCheckedSignerList(List<ComposeField> current, List<IdentityInfo> secKeys) {
      List<ComposeField> all = filterChecked(current);
      List<List<IdentityInfo>> groupedSecKeys = groupByEmail(secKeys);
      List<ComposeField> selected = AndroidUtils.newArrayList();
      for (ComposeField entry : all) {
         List<IdentityInfo> group = null;
         for (List<IdentityInfo> keyGroup : groupedSecKeys) {
            IdentityInfo matched = findMatchingSigner(entry, keyGroup);
            if (matched != null) {
               group = keyGroup;
               break;
            }
         }
         if (group != null) {
            // findMatchingSigner runs again to get the matching identity inside the chosen group.
            ComposeField item = copyEntry(group, findMatchingSigner(entry, group), entry);
            item.sortOrder = 2;
            selected.add(item);
         } else {
            entry.sortOrder = 3;
            selected.add(entry);
         }
      }
      for (List<IdentityInfo> group : groupedSecKeys) {
         boolean alreadyAdded = false;
         for (ComposeField entry : all) {
            IdentityInfo matched = findMatchingSigner(entry, group);
            if (matched != null) {
               alreadyAdded = true;
               break;
            }
         }
         if (!alreadyAdded) {
            ComposeField item = createFromGroup(group);
            item.sortOrder = 2;
            selected.add(item);
         }
      }
      Collections.sort(selected, ComposeField.BY_DISPLAY_NAME);
      return selected;
   }

   /**
    * Returns the first identity in list order that matches the field, or null when none match or
    * the list is empty.
    */
   public static IdentityInfo findMatchingSigner(ComposeField entry, List<IdentityInfo> authSigners) {
      for (IdentityInfo signer : authSigners) {
         if (matches(entry, signer)) {
            return signer;
         }
      }
      return null;
   }

   /**
    * The loop returns on its first pass, so only the first field is checked and an empty field
    * list gives null.
    */
   public static IdentityInfo findFirstSigner(List<IdentityInfo> authSigners, List<ComposeField> current) {
      for (ComposeField entry : current) {
         return PgpSignerMatcher.findMatchingSigner(entry, authSigners);
      }
      return null;
   }

   /**
    * Returns a new list of the fields whose selected flag is set, in their original order; the
    * input list is not changed.
    */
   public static List<ComposeField> filterChecked(List<ComposeField> current) {
      List<ComposeField> all;
      all = AndroidUtils.newArrayList();
      for (ComposeField entry : current) {
         if (!entry.selected) {
            continue;
         }
         all.add(entry);
      }
      return all;
   }

   /**
    * Returns at once. Afterwards the listener gets onLoaded on success or onError for a
    * MessagingException, each posted through the host.
    */
   public static void loadSignersAsync(final ActivityHost host, final EncryptionMode type, final List<String> identityIds, final AttachmentLoadListener listener) {
      Runnable r = new Runnable() {
         public void run() {
            PgpSignerMatcher.startLoadSigners(host, type, identityIds, listener);
         }
      };
      ThreadUtils.startThreadFor(PgpSignerMatcher.class, r);
   }

   /**
    * Any EncryptionMode other than SMIME takes the PGP path. Signers are converted to IdentityInfo
    * before posting, so the listener never sees the raw identities. Exceptions other than
    * MessagingException are not caught here.
    */
   private static void loadSigners(final ActivityHost host, EncryptionMode type, List<String> identityIds, final AttachmentLoadListener listener) {
      try {
         List identities = type == EncryptionMode.SMIME ?
               PgpCrypto.getSmimeSigners(identityIds) :
               PgpCrypto.getPgpSigners(identityIds);
         final List<IdentityInfo> signers = IdentityInfo.fromIdentities(identities);
         Runnable runnable = new Runnable() {
            public void run() {
               listener.onLoaded(signers);
            }
         };
         host.post(runnable);
      } catch (final MessagingException e) {
         Runnable runnable = new Runnable() {
            public void run() {
               listener.onError(e);
            }
         };
         host.post(runnable);
      }
   }

   /**
    * Produces one list per distinct key in the order MultiValueMap.keys returns them; identities
    * sharing a key land in the same group.
    */
   private static List<List<IdentityInfo>> groupBy(List<IdentityInfo> contacts, Converter<IdentityInfo, String> getter) {
      List<List<IdentityInfo>> selected = AndroidUtils.newArrayList();
      MultiValueMap<String, IdentityInfo> groupedContacts = AndroidUtils.indexByKey(contacts, getter);
      for (String key : groupedContacts.keys()) {
         List<IdentityInfo> group = groupedContacts.getValues(key);
         selected.add(group);
      }
      return selected;
   }

   public static List<List<IdentityInfo>> groupByEmail(List<IdentityInfo> contacts) {
      return groupBy(contacts, FieldGetters.composeAddress);
   }

   public static List<List<IdentityInfo>> groupByName(List<IdentityInfo> contacts) {
      return groupBy(contacts, FieldGetters.composeComputed);
   }

   /**
    * A field bound to a contact matches only an identity with equal identityId and equal
    * displayName. An unbound field matches when its name is the identity's address, as
    * addressMatches decides.
    */
   private static boolean matches(ComposeField entry, IdentityInfo identityInfo) {
      if (entry.contact != null) {
         if (!AndroidUtils.equal(identityInfo.identityId, entry.contact.identityId)) {
            return false;
         }
         if (!AndroidUtils.equal(identityInfo.displayName, entry.contact.displayName)) {
            return false;
         }
         return true;
      } else if (matchesAddress(identityInfo, entry.name)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * For a bound field, compares the contact's email with addressMatches and does not fall back to
    * the name. For an unbound field, compares the name ignoring case.
    */
   public static boolean isSignerSelected(ComposeField signer, String address) {
      if (signer.contact != null) {
         if (matchesAddress(signer.contact, address)) {
            return true;
         }
      } else if (StringUtils.equalsIgnoreCase(signer.name, address)) {
         return true;
      }
      return false;
   }

   public static boolean matchesAddress(IdentityInfo identity, String emailAddress) {
      return addressMatches(identity.email, emailAddress);
   }

   public static boolean containsAddress(List<IdentityInfo> recipients, String emailAddress) {
      String bracketedAddress = "<" + emailAddress + ">";
      for (IdentityInfo recipient : recipients) {
         String address = recipient.email;
         if (matchesEither(address, emailAddress, bracketedAddress)) {
            return true;
         }
      }
      return false;
   }

   public static boolean addressMatches(String address, String emailAddress) {
      String bracketedAddress = "<" + emailAddress + ">";
      return matchesEither(address, emailAddress, bracketedAddress);
   }

   private static boolean matchesEither(String address, String emailAddress, String bracketedAddress) {
      if (AndroidUtils.equalsIgnoreCase(address, emailAddress)) {
         return true;
      }
      if (StringUtils.containsIgnoreCase(address, bracketedAddress)) {
         return true;
      }
      return false;
   }

   /**
    * Creates one SignerChoice per distinct FieldGetters.identityName key, each wrapping a
    * CryptoIdentityChooser over every identity with that key.
    */
   public static List<SignerChoice> toSignerItems(List<CryptoIdentity> signers) {
      List<SignerChoice> selected = AndroidUtils.newArrayList();
      MultiValueMap<String, CryptoIdentity> grouped = AndroidUtils.indexByKey(signers, FieldGetters.identityName);
      for (String email : grouped.keys()) {
         List<CryptoIdentity> emailSigners = grouped.getValues(email);
         selected.add(new SignerChoice(new CryptoIdentityChooser(email, emailSigners)));
      }
      return selected;
   }

   /**
    * Creates one SignerChoice per S/MIME signer, without grouping.
    */
   public static List<SignerChoice> toSmimeItems(List<SmimeSigner> signers) {
      List<SignerChoice> selected = AndroidUtils.newArrayList();
      for (SmimeSigner signer : signers) {
         selected.add(new SignerChoice(signer));
      }
      return selected;
   }

   /**
    * Builds a row over the whole group with the group's first identity, as firstOrNull gives it,
    * as the initial choice.
    */
   public static ComposeField createFromGroup(List<IdentityInfo> group) {
      IdentityInfo firstOrNull = AndroidUtils.firstOrNull(group);
      return createEntry(group, firstOrNull);
   }

   private static ComposeField createEntry(List<IdentityInfo> group, IdentityInfo first) {
      return ComposeField.createWithRecipients(group, first);
   }

   /**
    * Makes a new field for the group and matched identity that keeps the old field's name and
    * selected flag; current itself is not modified here.
    */
   public static ComposeField copyEntry(List<IdentityInfo> group, IdentityInfo first, ComposeField current) {
      ComposeField from = ComposeField.createWithContact(group, first, current.name);
      from.selected = current.selected;
      return from;
   }


}
