/*
 * Loads every row of the device calendars provider into a list of DeviceCalendar objects, using
 * the column names resolved by CalendarUris. The cursor is closed on both the empty and the filled
 * path, and each calendar is logged under the "Dev" tag.
 */
package app.calendar2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.model.DeviceCalendar;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class CalendarReader {

	public static List<DeviceCalendar> getCalendars() {
		List<DeviceCalendar> list = AndroidUtils.newArrayList();
		Context context = DependencyLocator.getInstance3(Context.class);

		Uri uri = CalendarUris.calendarsUri();
		String[] projection = new String[] {
				CalendarUris.idColumn,
				CalendarUris.nameColumn,
				CalendarUris.eventIdColumn
		};
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		// With no rows the cursor cannot move to a first row, so an empty list comes back.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return list;
		}

		// The loop starts from the row that moveToFirst selected and advances once per pass, so it
		// reads exactly getCount rows.
		for (int i = 0; i < cursor.getCount(); i++) {
			// Indexes 0, 1 and 2 follow the order of the projection array above.
			int id = cursor.getInt(0);
			String name1 = cursor.getString(1);
			String name2 = cursor.getString(2);
			// A third value equal to the name is passed to DeviceCalendar as null.
			if (name2 != null && name2.equals(name1))
				name2 = null;
			DeviceCalendar item = new DeviceCalendar(name1, id, name2);
			Track.me("Dev", "Calendar: %s", item);
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
}
