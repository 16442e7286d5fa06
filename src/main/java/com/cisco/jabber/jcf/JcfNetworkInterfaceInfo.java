/*
 * Answers questions about the device's network interfaces through java.net.NetworkInterface: it
 * finds one by name, returns its first IPv4 address, checks whether it is up, or checks whether
 * any non-loopback interface is up with a non-link-local address. The by-name methods reach the
 * interface through getInterfaceByName. Each method catches every exception and returns a default
 * (null, an empty string or false) rather than throwing.
 */
package com.cisco.jabber.jcf;

import androidx.annotation.Keep;

import com.cisco.jabber.guest.sdk.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class JcfNetworkInterfaceInfo {
    private static final String TAG = "JcfNetworkInterfaceInfo";

    /**
     * Returns the first interface whose name equals ifName while ignoring case, so "WLAN0" matches
     * "wlan0". It returns null when there are no interfaces, no match, a null ifName
     * (equalsIgnoreCase(null) is false) or any exception.
     */
    private static NetworkInterface getInterfaceByName(String ifName) {
        NetworkInterface networkInterface = null;
        Log.i(TAG,"getInterfaceByName() ifName : " + ifName);

        try {
            // look up the interface whose name matches the given one
            Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();

            // A null enumeration is treated as having no interfaces.
            if (interfaceEnumeration == null) {
                return null;
            }

            List<NetworkInterface> interfaceList = Collections.list(interfaceEnumeration);

            for (NetworkInterface netint : interfaceList) {
                String name = netint.getName();
                if (name.equalsIgnoreCase(ifName))  {
                    Log.i(TAG,"getInterfaceByName() found an interface that matches the given name");
                    return netint;
                }
            }

            Log.i(TAG,"getInterfaceByName() A match for the interface name wasn't found.");
        }
        catch (Exception e) {
            // all exceptions return null
            return networkInterface;
        }
        // networkInterface is never reassigned, so reaching this line always yields null.
        return networkInterface;
    }

    // return the first ipv4 address
    public static String getInterfaceIPv4Address(String ifName) {
        // The empty string is the result when the interface is missing, has no IPv4 address, or an
        // exception is thrown.
        String interfaceIpAddress = "";
        Log.i(TAG,"getInterfaceIPv4Address() ifName : " + ifName);

        try {
            NetworkInterface ni = getInterfaceByName(ifName);

            if (ni != null) {
                // Addresses are checked in the order getInetAddresses yields them, so the first
                // IPv4 address wins.
                List<InetAddress> inetAddressList = Collections.list(ni.getInetAddresses());

                for (InetAddress address : inetAddressList) {
                    String currentAddr = address.getHostAddress();
                    // Logs the whole address list on every pass, not just the current address.
                    Log.d(TAG,"getInterfaceIPv4Address() Interface : " + ifName + " has address: " + inetAddressList);

                    // return the IPv4 address
                    if (currentAddr.indexOf(':') < 0) {
                        Log.d(TAG,"getInterfaceIPv4Address() Interface has IPv4 address, returning it");
                        return currentAddr;
                    }
                }
            }
            else {
                Log.i(TAG, "getInterfaceIPv4Address() Interface name not found.");
            }
        }
        catch (Exception e) {
            // return the default of an empty string
            // in case of an exception
            return interfaceIpAddress;
        }
        return interfaceIpAddress;
     }

    /**
     * True only when the named interface exists and isUp reports it up. A missing interface, a
     * down interface or an exception (isUp can throw SocketException) gives false.
     */
    public static boolean isNetworkInterfaceAvailable(String ifName) {
        boolean found = false;

        Log.i(TAG,"isNetworkInterfaceAvailable() ifName : " + ifName);

        try {
            NetworkInterface ni = getInterfaceByName(ifName);

            if (ni != null) {
                if (ni.isUp()) {
                    Log.i(TAG,"isNetworkInterfaceAvailable() The interface: " + ifName + " is up");
                    return true;
                }
                else {
                    Log.i(TAG,"isNetworkInterfaceAvailable() The interface: " + ifName + " is NOT up");
                    return false;
                }
            }
            else {
                Log.i(TAG,"isNetworkInterfaceAvailable() The interface: " + ifName + " inot found.");
            }
        }
        catch (Exception e) {
            // all exceptions return false
            return found;
        }

        // Reached only when the interface was not found; found is still false here.
        return found;
    }

    /**
     * Logs at debug level how many addresses the interface has, then the host text of each
     * address.
     */
    private static void printAllAddressesForInterface(NetworkInterface netint) {
        List<InetAddress> inetAddressList = Collections.list(netint.getInetAddresses());
        String name = netint.getName();
        int size = inetAddressList.size();
        Log.d(TAG,"printAllAddressesForInterface() Interface " + name + " has " + size + " addresses");

        for (InetAddress address : inetAddressList) {
            Log.d(TAG,"printAllAddressesForInterface() Interface with name: " + name + " has address: " + address.getHostAddress());
        }
    }
    
    /**
     * True at the first non-loopback interface that is up and has at least one address that is not
     * link-local. An interface with no addresses never qualifies, and a null enumeration or any
     * exception gives false.
     */
    public static boolean isNetworkInterfaceAvailable() {
        boolean found = false;
        Log.i(TAG,"isNetworkInterfaceAvailable() looking for available interfaces");

        try {
            Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();

            if (interfaceEnumeration == null) {
                return false;
            }

            List<NetworkInterface> interfaceList = Collections.list(interfaceEnumeration);

            for (NetworkInterface netint : interfaceList) {
                if (netint.isLoopback()) {
                    // ignore loopback interface
                    Log.i(TAG,"isNetworkInterfaceAvailable() Interface is loopback, ignoring.");
                    continue;
                }

                // Look for an interface that is up and has an address that is not link local.
                List<InetAddress> inetAddressList = Collections.list(netint.getInetAddresses());
                for (InetAddress address : inetAddressList) {
                    if (netint.isUp() && !address.isLinkLocalAddress()) {
                        Log.i(TAG,"isNetworkInterfaceAvailable() found an non loopback interface: " + netint.getName() + ""
                            + " that is Up with a non-linklocal address: " + address.getHostAddress());
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            // all exceptions return false
            return found;
        }
        return found;
    }

}
