/*
 * Finds the real column names of the calendars and events tables by querying each content URI for
 * its column list and matching lowercased names by suffix, substring or exact equality. Matches go
 * into a five-slot array whose positions come from the static index fields. Calendar columns fill
 * slots 0 to 2 and event columns fill slots 3 and 4. Any slot with no match stays null.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.calendar2.CalendarUris;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;

import dev.logging.TableLogger;

public class CalendarColumnFinder {

    public String[] findColumns() {
        String[] columns = new String[5];
        int columnsMatched = 0;

        for (String column : queryColumnNames(CalendarUris.calendarsUri())) {
            String lowerColumn = column.toLowerCase();

            // The else-if chain lets one column fill at most one slot, and the first name ending
            // in "id" wins, so "_id" would be taken before any later id-like column.
            if (columns[idColumnIndex] == null && lowerColumn.endsWith("id")) {
                Track.me("Dev", "id = %s", column);
                columns[idColumnIndex] = column;
                ++columnsMatched;
            } else if (columns[displayNameColumnIndex] == null && lowerColumn.endsWith("displayname")) {
                Track.me("Dev", "display name = %s", column);
                columns[displayNameColumnIndex] = column;
                ++columnsMatched;
            } else if (columns[ownerAccountColumnIndex] == null && lowerColumn.endsWith("owneraccount")) {
                Track.me("Dev", "ownerAccount = %s", column);
                columns[ownerAccountColumnIndex] = column;
                ++columnsMatched;
            }

            // The scan stops once all three calendar slots are filled. The counter is reset below
            // so the events scan can count its own two matches.
            if (columnsMatched == 3) {
                break;
            }
        }

        columnsMatched = 0;

        for (String column : queryColumnNames(CalendarUris.eventsUri())) {
            String lowerColumn = column.toLowerCase();

            // Access level is found by substring, but availability needs an exact match, so a name
            // like "event_availability" would not fill slot 4.
            if (columns[accessLevelColumnIndex] == null && lowerColumn.contains("accesslevel")) {
                Track.me("Dev", "accessLevel = %s", column);
                columns[accessLevelColumnIndex] = column;
                ++columnsMatched;
            } else if (columns[availabilityColumnIndex] == null && lowerColumn.equals("availability")) {
                Track.me("Dev", "availability = %s", column);
                columns[availabilityColumnIndex] = column;
                ++columnsMatched;
            }

            if (columnsMatched == 2) {
                break;
            }
        }

        return columns;
    }

    public String[] queryColumnNames(Uri uri) {
        ContentResolver contentResolver = DependencyLocator.get(Context.class).getContentResolver();
        // A null projection asks for every column. The cursor is read only for its column names
        // and is closed before returning.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        String[] columns = cursor.getColumnNames();
        cursor.close();
        TableLogger.logTableColumns(uri, columns);
        return columns;
    }

    /**
     * These values are the positions callers read from the array returned by findColumns.
     */
    public static int idColumnIndex = 0;
    public static int displayNameColumnIndex = 1;
    public static int ownerAccountColumnIndex = 2;
    public static int accessLevelColumnIndex = 3;
    public static int availabilityColumnIndex = 4;
}
