package io.gitee.huangjianbo.supos.openapi.core.tools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;

public final class InetUtils {

    /**
     * Returns the first non-loopback site-local address of an interface that is up, else
     * InetAddress.getLocalHost(), else the loopback address, so the result is never null.
     */
    public static InetAddress getLocalHostLANAddress() {
        try {
            // Interfaces and addresses are taken in the order the platform lists them, so with
            // several LAN addresses that order picks the result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.isSiteLocalAddress()) {
                        return address;
                    }
                }
            }
        } catch (Exception ignored) {
            // falls back to the local host below
        }
        // Also reached when the interface scan throws, including when getNetworkInterfaces returns
        // null.
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }
}
