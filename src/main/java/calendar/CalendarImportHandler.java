/*
 * Gets a calendar file's URI from the activity's intent and passes its stream to a
 * CalendarFileOpener. handleIntent first hides a view, then reads the intent's data URI, falling
 * back to the EXTRA_STREAM extra, and opens it through StreamUtils. The activity must also be an
 * ActivityHost, as it is cast to one.
 */
package calendar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.StreamUtils;
import com.jalnetor.ical.CalendarFileOpener;
import com.jalnetor.ical.CalendarEventResources;

import java.io.IOException;
import java.io.InputStream;

public class CalendarImportHandler {

    /**
     * Runs before any check, so the view is hidden even when handleIntent returns false.
     */
    private void hideSpinner(Activity activity) {
        AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventViewId).setVisibility(View.GONE);
    }

    public boolean handleIntent(Activity activity) {
        hideSpinner(activity);
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null)
                uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
        }
        if (uri == null)
            return false;
        InputStream stream = null;
        try {
            stream = StreamUtils.openStream(uri);
        } catch (IOException e) {
            Track.it(e);
            return false;
        }
        if (stream != null) {
            CalendarFileOpener opener = new CalendarFileOpener(activity, (ActivityHost) activity);
            opener.setFinishOnError(true);
            opener.openStream(stream);
        }
        // False when there is no URI, the open throws (logged through Track.it) or it returns
        // null; true once the opener has the stream.
        return stream != null;
    }

}
