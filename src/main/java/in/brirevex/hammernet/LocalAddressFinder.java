/*
 * Finds the device's local IPv4 address in three steps. It reads the Wi-Fi MAC from WifiManager,
 * matches it to a network interface through AddressResolver, and asks the resolver for that
 * interface's IPv4 address.
 */
package in.brirevex.hammernet;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.math.BigInteger;
import java.net.SocketException;

public class LocalAddressFinder {

	private final transient Context context;
	private final transient AddressResolver resolver;

	/**
	 * Passes no interface name, so only the Wi-Fi match can yield an address.
	 */
	public static String findLocalAddress(final Context context) throws SocketException {

		return LocalAddressFinder.findLocalAddressOn(context, null);
	}

	public static String findLocalAddressOn(final Context context, final String interfaceName) throws SocketException {

		return new LocalAddressFinder(context).getAddressForInterface(interfaceName);
	}

	public LocalAddressFinder(final Context context) {

		this(context, new AddressResolver());
	}

	public LocalAddressFinder(final Context context, final AddressResolver resolver) {

		this.context = context;
		this.resolver = resolver;
	}

	public String getLocalAddress() throws SocketException {

		return this.getAddressForInterface(null);
	}

	/**
	 * The Wi-Fi interface wins: iface is used only when no interface matched the Wi-Fi MAC. When
	 * both are blank, the method returns null without a lookup. devAddress holds an interface
	 * name.
	 */
	public String getAddressForInterface(final String iface) throws SocketException {

		final String devAddress = this.getInterfaceAddress();

		String ifaceName = devAddress;
		if (StringUtils.isBlank(devAddress)) {
			ifaceName = iface;
		}

		return StringUtils.isNotBlank(ifaceName) ? this.resolver.getIpv4Address(ifaceName) : null;
	}

	public String getInterfaceAddress() throws SocketException {

		String ifaceName = null;
		final BigInteger macAddr = this.getWifiMacAddress();

		if (macAddr != null) {
			ifaceName = this.resolver.findInterfaceName(macAddr);
		}

		return StringUtils.isNotBlank(ifaceName) ? ifaceName : null;
	}

	/**
	 * Returns null when the Wi-Fi service, its connection info or the MAC string is missing, or
	 * when parseMacAddress rejects the string.
	 */
	public BigInteger getWifiMacAddress() {

		String macStr = null;
		final WifiManager wmger = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wInfo = wmger != null ? wmger.getConnectionInfo() : null;

		if (wInfo != null) {
			macStr = wInfo.getMacAddress();
		}

		return StringUtils.isNotBlank(macStr) ? AddressResolver.parseMacAddress(macStr) : null;
	}

}
