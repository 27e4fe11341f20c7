/*
 * Single-method interface that receives a MessagesListFragment through post.
 */
package com.elmelia.activity.messageslist;

public interface UiPoster {
   void post(MessagesListFragment fragment);
}
