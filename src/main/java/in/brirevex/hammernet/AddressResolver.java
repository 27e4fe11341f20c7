/*
 * Works with network interfaces through a replaceable wrapper around the static NetworkInterface
 * calls. It turns a MAC string into a BigInteger, finds the interface whose hardware address
 * equals it, and reads the first IPv4 address of a named interface.
 */
package in.brirevex.hammernet;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AddressResolver {

	public static final int MAX_INPUT_LENGTH = 128;
	private final transient SystemNetworkLookup interfaces;

	/**
	 * Accepts 12 hex digits in either case, with optional colon, dot, space or dash separators,
	 * and at most 17 characters (six pairs plus five separators). Anything else, or a blank
	 * string, returns null.
	 */
	public static BigInteger parseMacAddress(final String macAddrStr) {

		BigInteger macAddr = null;

		String macStr = StringUtils.isNotBlank(macAddrStr) && macAddrStr.length() <= 17 ? macAddrStr.replaceAll("[:\\.\\s-]", "").toLowerCase() : null;

		if (macStr != null && !macStr.matches("[0-9a-f]{12}")) {
			macStr = null;
		}

		if (StringUtils.isNotBlank(macStr)) {
			final char[] tokens = macStr.toCharArray();
			final byte[] bytes = new byte[6];

			for (int i = 0; i < bytes.length; i++) {
				final int b = i * 2;

				bytes[i] = Integer.decode("0x" + tokens[b] + tokens[b + 1]).byteValue();
			}

			// BigInteger reads the six bytes as a signed big-endian number, so a leading byte of
			// 80 hex or above gives a negative value. findInterfaceName builds its values the same
			// way, so equal bytes still compare equal.
			macAddr = new BigInteger(bytes);
		}

		return macAddr;
	}

	public AddressResolver() {

		this(new SystemNetworkLookup());
	}

	protected AddressResolver(final SystemNetworkLookup interfaces) {

		this.interfaces = interfaces;
	}

	/**
	 * Returns the host address of the first address on the interface that is an instance of
	 * addrClass. It returns null when the name is blank, is longer than 128 characters, is
	 * unknown, or has no such address.
	 */
	protected String findAddressOfType(final String networkInterface, final Class addrClass) throws SocketException {

		String address = null;
		final NetworkInterface iface = StringUtils.isNotBlank(networkInterface) && networkInterface.length() <= MAX_INPUT_LENGTH ? this.interfaces.getByName(
				networkInterface)
				: null;

		if (iface != null && addrClass != null) {
			final Enumeration<InetAddress> enumAddrs = iface.getInetAddresses();

			InetAddress currentAddr;

			while (enumAddrs.hasMoreElements()) {
				currentAddr = enumAddrs.nextElement();

				if (currentAddr != null && addrClass.isInstance(currentAddr)) {
					address = currentAddr.getHostAddress();

					break;
				}
			}
		}

		return address;
	}

	public String getIpv4Address(final String networkInterface) throws SocketException {

		return this.findAddressOfType(networkInterface, Inet4Address.class);
	}

	/**
	 * Returns the name of the first interface whose hardware address matches. It returns null for
	 * a null MAC, a null enumeration or no match.
	 */
	public String findInterfaceName(final BigInteger macAddress) throws SocketException {

		String interfaceName = null;

		final Enumeration<NetworkInterface> allInterfaces = this.interfaces.getAllInterfaces();

		if (macAddress != null && allInterfaces != null) {
			NetworkInterface iface;

			while (allInterfaces.hasMoreElements()) {
				iface = allInterfaces.nextElement();

				try {
					final byte[] macBytes = iface.getHardwareAddress();

					if (macBytes != null) {
						final BigInteger fMacAddr = new BigInteger(macBytes);

						if (fMacAddr.equals(macAddress)) {
							interfaceName = iface.getName();

							break;
						}
					}
				} catch (final SocketException sox) {
					// skip interfaces whose hardware address cannot be read
				}
			}
		}

		return interfaceName;
	}

	/**
	 * The protected constructor takes one of these, so a subclass can replace the lookups.
	 */
	protected static class SystemNetworkLookup {

		protected NetworkInterface getByName(final String name) throws SocketException {

			return NetworkInterface.getByName(name);
		}

		protected Enumeration<NetworkInterface> getAllInterfaces() throws SocketException {

			return NetworkInterface.getNetworkInterfaces();
		}
	}
}
