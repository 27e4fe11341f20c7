/*
 * Reads the device's last known location and resolves it to a postal code through the GeoNames
 * findNearbyPostalCodes web service, storing both in AdsPreferences. activate starts one
 * background read of the location. It then starts a background zip query, but only if the stored
 * zip is over a week old and the last attempt was over an hour ago. Every query attempt stamps
 * zipQueryDate, even when it fails, so retries are throttled to one per hour.
 */
package com.jalnetor.ads.postal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZipService {
	private LocationManager _locationManager;
	/**
	 * Set by the background location read when it starts, so later activate calls skip that read.
	 */
	private boolean _locationWasRead;

	@Inject
	public ZipService(Context context) {
		_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Builds the request from the coordinates and returns the first postal code in the reply, or
	 * null when none is listed; the stream is closed even when parsing throws.
	 */
	private String getPostalCode(double latitude, double longitude) throws MalformedURLException, IOException, XmlPullParserException {
		String request = String.format("http://ws.geonames.org/findNearbyPostalCodes?lat=%s&lng=%s", latitude, longitude);

		URL url = new URL(request);
		URLConnection conn = url.openConnection();
		conn.setDoOutput(true);

		InputStream is = conn.getInputStream();
		try {
			return parseResponse(is);
		} finally {
			is.close();
		}
	}

	/**
	 * A zip is obsolete when none was stored or it was saved over a week ago; 604800000 ms is 7 ×
	 * 24 × 3600 × 1000.
	 */
	private boolean isZipObsolete(AdsPreferences preferences) {
		Date zipDate = preferences.zipDate();
		if (zipDate == null)
			return true;

		long delta = DateUtils.delta(DateUtils.now(), preferences.zipDate());
		// one week
		long maxDelta = 604800000L;
		return delta > maxDelta;
	}

	private static String parseResponse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(is, null);

		FindNearbyPostalCodesResponse xml = new FindNearbyPostalCodesResponse();
		xml.processDocument(xpp);

		ArrayList<String> postalCodes = xml.getPostalCodes();
		if (postalCodes.size() == 0)
			return null;

		return postalCodes.get(0);
	}

	/**
	 * Prefers the GPS provider's last fix. Otherwise it returns the first non-null fix in
	 * getAllProviders order, or null; no fresh fix is requested.
	 */
	private Location queryLocation() {
		Location location = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			List<String> providers = _locationManager.getAllProviders();
			for (String provider : providers) {
				location = _locationManager.getLastKnownLocation(provider);
				if (location != null)
					break;
			}
		}
		return location;
	}

	/**
	 * Coordinates are narrowed to float; this does not commit, so callers must.
	 */
	private void set(AdsPreferences preferences, Location location) {
		preferences.latitude((float) location.getLatitude());
		preferences.longitude((float) location.getLongitude());
		preferences.locationTime(location.getTime());
		preferences.locationProvider(location.getProvider());
	}

	/**
	 * For example, a zip eight days old with an attempt 30 minutes ago is skipped. With no
	 * previous attempt the delta is Long.MAX_VALUE, so the one-hour (3600000 ms) check passes.
	 */
	private boolean shouldQueryZipCode() {
		AdsPreferences preferences = AdsPreferences.get();
		if (!isZipObsolete(preferences))
			return false;

		long delta = timeSinceLastZipQuery(preferences);
		// one hour
		long maxDelta = 3600000L;
		return delta > maxDelta;
	}

	private long timeSinceLastZipQuery(AdsPreferences preferences) {
		if (preferences.zipQueryDate() == null)
			return Long.MAX_VALUE;

		return DateUtils.delta(DateUtils.now(), preferences.zipQueryDate());
	}

	/**
	 * The location read and the zip query run on separate threads with no ordering between them,
	 * and both write the same preferences.
	 */
	public void activate() {
		if (!_locationWasRead) {
			ThreadUtils.startThreadFor(getClass(), new Runnable() {
				@Override
				public void run() {
					try {
						_locationWasRead = true;

						Location location = queryLocation();
						saveLocation(location);
					} catch (Exception e) {
						Track.it(e);
					}
				}
			});
		}
		// Checked on the calling thread, whether or not the location read above was started.
		if (!shouldQueryZipCode())
			return;

		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					queryZipCode();
				} catch (Exception e) {
					Track.it(e);
				}
			}
		});
	}

	/**
	 * The finally block records the outcome whatever happened. A found location is saved, and a
	 * found zip updates zipCode, zipDate and zipQueryDate. Otherwise only zipQueryDate advances,
	 * so shouldQueryZipCode waits an hour before retrying.
	 */
	protected void queryZipCode() {
		Location location = null;
		String zipCode = null;

		try {
			location = queryLocation();

			if (location != null) {
				Track.it(String.format("location, latitude = %s, longitude = %s", location.getLatitude(), location.getLongitude()), "Zip");
				zipCode = getPostalCode(location.getLatitude(), location.getLongitude());
				Track.it("postalCode " + zipCode, "Zip");
			} else {
				Track.it("The location is null", "Zip");
			}
		} catch (Exception e) {
			Track.it(e);
		} finally {
			AdsPreferences preferences = AdsPreferences.get();
			Date date = DateUtils.now();

			if (location != null)
				set(preferences, location);

			if (zipCode != null) {
				preferences.zipCode(zipCode);
				preferences.zipDate(date);
				preferences.zipQueryDate(date);
				preferences.commit();
			} else {
				preferences.zipQueryDate(date);
				preferences.commit();
			}
		}
	}

	/**
	 * A null location is ignored; otherwise the fix is stored and committed at once.
	 */
	protected void saveLocation(Location location) {
		if (location == null)
			return;
		AdsPreferences preferences = AdsPreferences.get();
		set(preferences, location);
		preferences.commit();
	}

}
