/*
 * Final class that declares no fields, constructors or methods.
 */
package com.quanelix.application.utils;

public final class FingerprintConstants {
}
