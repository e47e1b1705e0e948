// Stand-in for the host map app: network helpers.
package com.atakmap.comms;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class k {

    /** This device's IPv4 address on its first interface that is up and not loopback; loopback if none. */
    public static String a() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return InetAddress.getLoopbackAddress().getHostAddress();
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // the interfaces cannot be read: fall back to loopback
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
