/*
 * Turns list-loading events and errors for one account into a status message on the given activity
 * through StatusUtils. Creating and refreshing show a loading text, and a loaded list clears it.
 * Errors are mapped to a user-facing string.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;

import com.elmelia.Packet;
import com.elmelia.activity.StatusUtils;
import com.elmelia.diag.GcTracker;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.utils.StringUtils;

import javax.mail.AuthenticationFailedException;
import javax.mail.FolderClosedException;
import javax.mail.MessagingException;
import javax.mail.StoreClosedException;

public class MessagesListStatus {
    private Activity _activity;
    private String _email;

    public MessagesListStatus(Activity activity, String email) {
        GcTracker.onCtor(this);
        _activity = activity;
        _email = email;
    }

    public void onCreate() {
        setStatus("Loading...");
    }

    public void onListLoaded() {
        setStatus("");
    }

    public void onBeforeRefresh() {
        setStatus("Loading...");
    }

    public void onListLoadError(Exception e1) {
        setStatus(e1);
    }

    public void onNotification(Packet packet) {
        // Only packets attributed to this account's email and carrying an error change the status;
        // a successful notification leaves the current text as it is.
        if (packet.by(_email)) {
            if (!packet.hasNoError()) {
                setStatus(packet.exception);
            }
        }
    }

    private void setStatus(Exception e1) {
        String msg = null;
        // Closed folders, closed stores and IllegalStateException all show the same no-connection
        // text, which asks for a manual refresh.
        if (e1 instanceof IllegalStateException) {
            msg = NoConnection;
        } else if (e1 instanceof FolderClosedException) {
            msg = NoConnection;
        } else if (e1 instanceof StoreClosedException) {
            msg = NoConnection;
        } else if (e1 instanceof AuthenticationFailedException) {
            msg = "Login failure.";
        } else if (e1 instanceof ObjectIsGoneException) {
            return;
        } else {
            msg = getErrorMessage(e1);
        }

        setStatus(msg);
    }

    private void setStatus(String msg) {
        StatusUtils.setStatus(_activity, msg);
    }

    private static final String NoConnection = "No Connection, please click refresh from menu.";

    /**
     * Uses the exception's message, or "Error (ClassName)" when it has none. It then appends the
     * chained next exception's message on a new line in parentheses, unless the two are equal
     * ignoring case. Example: a MessagingException with a null message and a next exception saying
     * "timeout" gives "Error (MessagingException)\n(timeout)".
     */
    private String getErrorMessage(Exception e) {
        String message = e.getMessage();
        String causeMessage = null;

        if (e instanceof MessagingException) {
            MessagingException me = (MessagingException) e;
            Exception ne = me.getNextException();

            if (ne != null) {
                causeMessage = ne.getMessage();
            }
        }

        StringBuilder sb = new StringBuilder();
        if (message == null) {
            message = String.format("Error (%s)", e.getClass().getSimpleName());
        }
        sb.append(message);

        if (causeMessage != null && !StringUtils.equalsIgnoreCase(message, causeMessage)) {
            sb.append(String.format("\n(%s)", humanize(causeMessage)));
        }

        return sb.toString();
    }

    private String humanize(String msg) {
        // Cuts this known server wording down to the phrase itself, dropping the surrounding text
        // and the closing parenthesis.
        if (msg.contains("login allowed only every 15 minutes)")) {
            return "login allowed only every 15 minutes";
        }

        return msg;
    }
}
