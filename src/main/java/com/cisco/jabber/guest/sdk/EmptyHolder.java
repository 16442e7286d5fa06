/*
 * A final class with no members, fields or behavior.
 */
package com.cisco.jabber.guest.sdk;

public final class EmptyHolder {

}
