/*
 * Supplies the ads implementation as an IAdsCore, building a new AdsCore on every call.
 */
package app.ads;

import com.jalnetor.ads.AdsCore;
import com.jalnetor.ads.IAdsCore;

public class AdsFactory {

	public static IAdsCore createAds() {
		return new AdsCore();
	}
}
