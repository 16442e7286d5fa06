/*
 * Declares an empty final class that has no members.
 */
package com.quanelix.application;

public final class AppHelper {
}
