package m1;

import java.util.TimeZone;

/**
 * Told when the user picks another time zone for an event; the listener moves the event's start
 * and end so they keep their wall-clock meaning in the new zone.
 */
public interface TimeZoneChangeListener {
	void onTimeZoneChanged(TimeZone oldZone, TimeZone newZone);
}
