/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * this host's IP address.
 */
package com.syrotro.ecp.framework.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class IPUtil {

	private IPUtil() {
	}

	/**
	 * @return the address of the local host name; when that is a loopback address, the first IPv4
	 *         address of an interface that is up and not loopback (else the loopback address); null
	 *         when nothing can be found
	 */
	public static String getHostIP() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			if (!local.isLoopbackAddress()) {
				return local.getHostAddress();
			}
			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nic.isUp() || nic.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(nic.getInetAddresses())) {
					if (addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
			return local.getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}
}
