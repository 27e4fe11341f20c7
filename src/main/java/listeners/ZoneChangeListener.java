package listeners;

import java.util.TimeZone;

public interface ZoneChangeListener {
	void onZoneChanged(TimeZone oldZone, TimeZone newZone);
}
