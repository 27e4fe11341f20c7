/*
 * Map from integer uid to MessageState, with every method synchronized on the cache instance.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.MessageState;

import java.util.HashMap;

public class MessageCache {
   private HashMap<Integer, MessageState> messages = new HashMap<Integer, MessageState>();

   public synchronized boolean containsMessage(int uid) {
      return messages.containsKey(uid);
   }

   public synchronized MessageState getMessage(int uid) {
      return messages.get(uid);
   }

   /**
    * Linear scan over every cached value; returns the first whose uid field equals the string, or
    * null for a null argument or no match.
    */
   public synchronized MessageState findByUid(String uid) {
      if (uid == null) {
         return null;
      }

      for (MessageState m : messages.values()) {
         if (uid.equals(m.uid)) {
            return m;
         }
      }
      return null;
   }

   public synchronized void putMessage(int uid, MessageState message) {
      messages.put(uid, message);
   }
}
