/*
 * Declares a final class in this package with no declared members.
 */
package com.quanelix.application.adapters;

public final class EmptyAdapterHelper {

}
