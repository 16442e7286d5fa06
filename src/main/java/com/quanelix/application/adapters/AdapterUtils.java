/*
 * Declares an empty final class with no members or behavior.
 */
package com.quanelix.application.adapters;

public final class AdapterUtils {
}
