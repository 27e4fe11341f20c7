/*
 * Carries an exception across a Bundle as its class name, message and stack-trace text, plus the
 * exception object itself when it is a UserMessageException or InvalidPasswordException.
 * putException captures an exception and nests its fields under key "40" of the given bundle.
 * fromBundle reads that nested bundle back and returns null when it is absent. writeToBundle and
 * the Bundle constructor must keep the same keys, "34" to "36" and "39".
 */
package app.pgp.errors;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pgp.exceptions.InvalidPasswordException;
import com.jalnetor.pgp.exceptions.UserMessageException;

public class ExceptionInfo {
    public String className;
    public String message;
    public String details;

    public Exception userException;

    public ExceptionInfo() {
        super();
    }

    private static ExceptionInfo fromException(Exception ex) {
        ExceptionInfo i = new ExceptionInfo();
        i.className = ex.getClass().getName();
        i.message = ex.getMessage();
        i.details = AppUtils.stackTraceToString(ex);
        // Only these two types keep the exception object; for any other, only the text fields are
        // kept and userException is null.
        if (ex instanceof UserMessageException) {
            i.userException = ex;
        } else if (ex instanceof InvalidPasswordException) {
            i.userException = ex;
        } else {
            i.userException = null;
        }
        return i;
    }

    public static ExceptionInfo fromBundle(Bundle bundle) {
        Bundle data = bundle.getBundle("40");
        if (data == null) {
            return null;
        }
        return new ExceptionInfo(data);
    }

    public static void putException(Bundle bundle, Exception ex) {
        ExceptionInfo i = fromException(ex);
        Bundle data = new Bundle();
        i.writeToBundle(data);
        bundle.putBundle("40", data);
    }

    public void writeToBundle(Bundle bundle) {
        bundle.putString("34", className);
        bundle.putString("35", message);
        bundle.putString("36", details);
        bundle.putSerializable("39", userException);
    }

    /**
     * Mirror of writeToBundle; the cast expects key "39" to hold an Exception or null, which is
     * what writeToBundle stores.
     */
    public ExceptionInfo(Bundle bundle) {
        className = bundle.getString("34");
        message = bundle.getString("35");
        details = bundle.getString("36");
        userException = (Exception) bundle.getSerializable("39");
    }
}
