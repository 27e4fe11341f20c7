/*
 * Plain holder describing one notification: its id, count, an optional badge, a ringtone, display
 * flags and text. It is the payload given to NewMailListener.
 */
package com.elmelia.newmail;

import app.render.RenderedBatch;

public class NotificationSpec {
    public Integer badge;
    public RenderedBatch ringtone;
    public int notificationId;
    public int count;

    public boolean showAlert;
    public boolean sound;
    public boolean light;
    public boolean read;
    public boolean silent;
    public boolean important;

    public String subject;
    public String body;
    public String from;
    public String summary;
}
