package com.teltalio.util;

import android.content.Context;

import com.teltalio.union.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device facts the request classes send or check: network state, the device's IP address and its
 * CPU name.
 */
public class ApplicationUtil {

	/** True when the active network is connected. */
	public static boolean NetWorkIsAlive(Context context) {
		// Any network type other than -1 counts as connected.
		return NetworkUtils.getNetworkType(context) != -1;
	}

	/**
	 * The first IPv4 address of an interface that is up and not the loopback, read from the
	 * device's own interfaces (no request is made); "127.0.0.1" when there is none.
	 */
	public static String GetNetIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when the device reports no interfaces.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are skipped. The address check also drops loopback addresses
					// on interfaces that are not the loopback.
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Every failure ends in the fallback, so the result is never null.
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/**
	 * The CPU name from /proc/cpuinfo ("Hardware", "Processor" or "model name"), else
	 * android.os.Build.HARDWARE.
	 */
	public static String getCpuName() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// A colon above index 0 skips lines without a key, including the blank lines
				// between CPU blocks.
				if (colon > 0) {
					String key = line.substring(0, colon).trim();
					// The first line with any of the three keys wins, so the order of lines in the
					// file decides which name is returned.
					if (key.equals("Hardware") || key.equals("Processor") || key.equals("model name")) {
						return line.substring(colon + 1).trim();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached when the file cannot be read or none of the keys appears.
		return android.os.Build.HARDWARE;
	}
}
