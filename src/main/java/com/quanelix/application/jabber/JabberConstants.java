/*
 * Final class that declares no members and cannot be subclassed.
 */
package com.quanelix.application.jabber;

public final class JabberConstants {
}
